/* Stand-in for Niagara's javax.baja.ui.BDialog: a dialog window. Nothing is shown and nothing blocks: where a person
   would choose a button, the configurable static answer is taken. */
package javax.baja.ui;

import java.util.function.Consumer;
import javax.baja.gx.BImage;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.event.BWindowEvent;

public class BDialog extends BWidgetShell
{
  public static final BImage WARNING_ICON = BImage.make("module://icons/x32/warning.png");
  public static final BImage QUESTION_ICON = BImage.make("module://icons/x32/question.png");

  /**
   * The button chosen where a person would answer: 1 ok, 2 cancel, 4 yes, 8 no. 0 (default) or a button the
   * dialog does not offer takes its first affirmative button (ok, else yes).
   */
  public static volatile int answer;

  /** What the person does before answering: gets each dialog that opens (or the content of a static dialog). */
  public static volatile Consumer<BWidget> onOpen;

  public BDialog(BWidget owner, String title, boolean modal) { }

  public BDialog(BWidget owner, String title, boolean modal, BWidget content)
  {
    this(owner, title, modal);
    setContent(content);
  }

  public void setContent(BWidget content) { setChildWidget("content", content); }
  public BWidget getContent() { return getChildWidget("content"); }

  public void setDefaultButton(BButton b) { defaultButton = b; }

  public void setBoundsCenteredOnOwner() { }
  public void setResizable(boolean b) { }

  /** Shows the dialog: unless the answer is cancel or no, the default button is pressed. Returns at once. */
  public void open()
  {
    person(this);
    int a = answer;
    if (a != 2 && a != 8 && defaultButton != null) defaultButton.invokeAction();
  }

  public void close() { }

  public void windowClosing(BWindowEvent event) { close(); }

  /** A dialog with the given buttons (bits 1 ok, 2 cancel, 4 yes, 8 no); returns the button chosen. */
  public static int open(BWidget owner, String title, Object content, int buttons) { return open(owner, title, content, buttons, null); }

  public static int open(BWidget owner, String title, Object content, int buttons, BImage icon)
  {
    if (content instanceof BWidget) person((BWidget)content);
    return answer(buttons);
  }

  /** Yes (4) or no (8). */
  public static int confirm(BWidget owner, String title, Object content) { return open(owner, title, content, 4 | 8, null); }

  protected static void person(BWidget w)
  {
    Consumer<BWidget> p = onOpen;
    if (p != null) p.accept(w);
  }

  public static void message(BWidget owner, String text) { show("message", null, text); }

  public static void error(BWidget owner, String text) { show("error", null, text); }

  public static void error(BWidget owner, String title, Object message) { show("error", title, message); }

  public static void error(BWidget owner, String title, Object message, Object details) { show("error", title, message + (details != null ? " (" + details + ")" : "")); }

  protected static int answer(int buttons)
  {
    int a = answer;
    if (a != 0 && (a & buttons) != 0) return a;
    if ((buttons & 1) != 0) return 1;
    if ((buttons & 4) != 0) return 4;
    return Integer.lowestOneBit(buttons);
  }

  /** A message dialog: printed, and its text shown to the person as a label. */
  private static void show(String kind, String title, Object text)
  {
    System.out.println("[dialog " + kind + "] " + (title != null ? title + ": " : "") + text);
    person(new BLabel(String.valueOf(text)));
  }

  public static final Type TYPE = Sys.loadType(BDialog.class);
  public Type getType() { return TYPE; }

  private BButton defaultButton;
}
