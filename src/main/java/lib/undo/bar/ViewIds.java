package lib.undo.bar;

/** ViewIds constants. */
public final class ViewIds {
  /** The undobar itself. */
  public static final int _undobar =           2131296262;
  /** Undo text button. */
  public static final int undobar_button =     2131296643;
  /** Divider between message and button. */
  public static final int undobar_divider =    2131296644;
  /** Undo bar message text view. */
  public static final int undobar_message =    2131296645;
}
