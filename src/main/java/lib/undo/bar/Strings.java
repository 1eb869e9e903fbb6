package lib.undo.bar;

/** Strings constants. */
public final class Strings {
  /** Retry button title. */
  public static final int retry = 2131689664;
  /** Undo button title. */
  public static final int undo  = 2131689679;
}
