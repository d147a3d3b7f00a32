/* Stand-in for Niagara's com.tridium.ui.theme.Theme: the look of widgets (colours, fonts, sizes). */
package com.tridium.ui.theme;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BFont;

/**
 * The colours, font and width here are fixed, whereas Niagara's Theme gives those of the Workbench
 * theme in use.
 */
public class Theme
{
  public static Widget widget() { return WIDGET; }
  public static ScrollBar scrollBar() { return SCROLL_BAR; }

  public static class Widget
  {
    public BBrush getWindowBackground() { return BColor.make("#eeeeee").toBrush(); }
    public BBrush getControlBackground() { return BColor.make("#ffffff").toBrush(); }
    public BFont getBoldText() { return BFont.make("bold sans-serif", 12); }
  }

  public static class ScrollBar
  {
    public double getFixedWidth() { return 16; }
  }

  private static final Widget WIDGET = new Widget();
  private static final ScrollBar SCROLL_BAR = new ScrollBar();
}
