/* Stand-in for Niagara's javax.baja.ui.BTextField: a text field that keeps its text. */
package javax.baja.ui;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BTextField extends BWidget
{
  public BTextField(String text) { this.text = text; }
  /**
   * Columns and editable flag are ignored here; Niagara's field keeps both.
   */
  public BTextField(String text, int visibleColumns, boolean editable) { this(text); }

  public String getText() { return text; }
  public void setText(String text) { this.text = text; }

  public void setVisibleColumns(int n) { }

  public static final Type TYPE = Sys.loadType(BTextField.class);
  public Type getType() { return TYPE; }

  private String text;
}
