package lib.undo.bar;

/** Layouts constants. */
public final class Layouts {
  /** Undo bar layout. */
  public static final int undobar = 2131492993;
}
