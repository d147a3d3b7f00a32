/* Stand-in for Niagara's javax.baja.ui.BCheckBox: a labelled check box that keeps its selection. */
package javax.baja.ui;

import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;

public class BCheckBox extends BWidget
{
  public static final Topic actionPerformed = newTopic(0, null);

  public BCheckBox(String text) { this(text, false); }
  /**
   * Text is dropped here; Niagara's check box shows it as label.
   */
  public BCheckBox(String text, boolean selected) { this.selected = selected; }

  public boolean isSelected() { return selected; }
  public boolean getSelected() { return selected; }
  public void setSelected(boolean b) { selected = b; }

  public static final Type TYPE = Sys.loadType(BCheckBox.class);
  public Type getType() { return TYPE; }

  private boolean selected;
}
