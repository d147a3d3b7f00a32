/* Stand-in for Niagara's javax.baja.gx.Graphics: the drawing surface handed to renderers; nothing is drawn here. */
package javax.baja.gx;

public abstract class Graphics
{
  public abstract void setBrush(BBrush brush);
  public void setBrush(BColor color) { setBrush(color.toBrush()); }
  public abstract void drawImage(BImage image, double x, double y);
  public abstract void strokeRect(double x, double y, double w, double h);
}
