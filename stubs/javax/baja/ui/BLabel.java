/* Stand-in for Niagara's javax.baja.ui.BLabel: a text (or image) label; it keeps its text, drawing properties are not kept. */
package javax.baja.ui;

import javax.baja.gx.BBrush;
import javax.baja.gx.BFont;
import javax.baja.gx.BImage;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.enums.BHalign;

public class BLabel extends BWidget
{
  public BLabel(String text) { this.text = text; }
  public BLabel(BImage image) { this(""); }
  public BLabel(String text, BHalign halign) { this(text); }
  public BLabel(String text, BFont font, BHalign halign) { this(text); }

  public String getText() { return text; }
  public void setText(String text) { this.text = text; }

  public void setFont(BFont font) { }
  public void setForeground(BBrush brush) { }

  public static final Type TYPE = Sys.loadType(BLabel.class);
  public Type getType() { return TYPE; }

  private String text;
}
