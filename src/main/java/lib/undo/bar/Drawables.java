package lib.undo.bar;

/** Drawables constants. */
public final class Drawables {
  /** Retry button icon. */
  public static final int ic_retry = 2131231022;
  /** Undo button icon. */
  public static final int ic_undobar_undo = 2131231024;
  /** Undo bar background image. */
  public static final int undobar            = 2131231076;
  /** Default undo bar button background. */
  public static final int undobar_button          = 2131231077;
  /** Focused undo bar button background. */
  public static final int undobar_button_focused  = 2131231078;
  /** Pressed undo bar button background. */
  public static final int undobar_button_pressed  = 2131231079;
  /** Undo bar button divider image. */
  public static final int undobar_divider         = 2131231080;
}
