package com.teltezo.v3.ax.server.services.lonworks;

import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/*
Settings for wiresheet layout options.
*/
public class BWiresheetLayoutSettings
  extends BStruct
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "enable"

  /**
   * Slot for the {@code enable} property.
   * @see #getEnable
   * @see #setEnable
   */
  public static final Property enable = newProperty(0, false, null);

  /**
   * Get the {@code enable} property.
   * @see #enable
   */
  public boolean getEnable() { return getBoolean(enable); }

  /**
   * Set the {@code enable} property.
   * @see #enable
   */
  public void setEnable(boolean v) { setBoolean(enable, v, null); }

  //endregion Property "enable"

  //region Property "force"

  /**
   * Slot for the {@code force} property.
   * @see #getForce
   * @see #setForce
   */
  public static final Property force = newProperty(0, false, null);

  /**
   * Get the {@code force} property.
   * @see #force
   */
  public boolean getForce() { return getBoolean(force); }

  /**
   * Set the {@code force} property.
   * @see #force
   */
  public void setForce(boolean v) { setBoolean(force, v, null); }

  //endregion Property "force"

  //region Property "defaultBlockWidth"

  /**
   * Slot for the {@code defaultBlockWidth} property.
   * @see #getDefaultBlockWidth
   * @see #setDefaultBlockWidth
   */
  public static final Property defaultBlockWidth = newProperty(0, 8, null);

  /**
   * Get the {@code defaultBlockWidth} property.
   * @see #defaultBlockWidth
   */
  public int getDefaultBlockWidth() { return getInt(defaultBlockWidth); }

  /**
   * Set the {@code defaultBlockWidth} property.
   * @see #defaultBlockWidth
   */
  public void setDefaultBlockWidth(int v) { setInt(defaultBlockWidth, v, null); }

  //endregion Property "defaultBlockWidth"

  //region Property "defaultMarginX"

  /**
   * Slot for the {@code defaultMarginX} property.
   * @see #getDefaultMarginX
   * @see #setDefaultMarginX
   */
  public static final Property defaultMarginX = newProperty(0, 5, null);

  /**
   * Get the {@code defaultMarginX} property.
   * @see #defaultMarginX
   */
  public int getDefaultMarginX() { return getInt(defaultMarginX); }

  /**
   * Set the {@code defaultMarginX} property.
   * @see #defaultMarginX
   */
  public void setDefaultMarginX(int v) { setInt(defaultMarginX, v, null); }

  //endregion Property "defaultMarginX"

  //region Property "defaultMarginY"

  /**
   * Slot for the {@code defaultMarginY} property.
   * @see #getDefaultMarginY
   * @see #setDefaultMarginY
   */
  public static final Property defaultMarginY = newProperty(0, 2, null);

  /**
   * Get the {@code defaultMarginY} property.
   * @see #defaultMarginY
   */
  public int getDefaultMarginY() { return getInt(defaultMarginY); }

  /**
   * Set the {@code defaultMarginY} property.
   * @see #defaultMarginY
   */
  public void setDefaultMarginY(int v) { setInt(defaultMarginY, v, null); }

  //endregion Property "defaultMarginY"

  //region Property "defaultBlockOffsetX"

  /**
   * Slot for the {@code defaultBlockOffsetX} property.
   * @see #getDefaultBlockOffsetX
   * @see #setDefaultBlockOffsetX
   */
  public static final Property defaultBlockOffsetX = newProperty(0, 2, null);

  /**
   * Get the {@code defaultBlockOffsetX} property.
   * @see #defaultBlockOffsetX
   */
  public int getDefaultBlockOffsetX() { return getInt(defaultBlockOffsetX); }

  /**
   * Set the {@code defaultBlockOffsetX} property.
   * @see #defaultBlockOffsetX
   */
  public void setDefaultBlockOffsetX(int v) { setInt(defaultBlockOffsetX, v, null); }

  //endregion Property "defaultBlockOffsetX"

  //region Property "customBlockWidth"

  /**
   * Slot for the {@code customBlockWidth} property.
   * @see #getCustomBlockWidth
   * @see #setCustomBlockWidth
   */
  public static final Property customBlockWidth = newProperty(0, 15, null);

  /**
   * Get the {@code customBlockWidth} property.
   * @see #customBlockWidth
   */
  public int getCustomBlockWidth() { return getInt(customBlockWidth); }

  /**
   * Set the {@code customBlockWidth} property.
   * @see #customBlockWidth
   */
  public void setCustomBlockWidth(int v) { setInt(customBlockWidth, v, null); }

  //endregion Property "customBlockWidth"

  //region Property "customMarginX"

  /**
   * Slot for the {@code customMarginX} property.
   * @see #getCustomMarginX
   * @see #setCustomMarginX
   */
  public static final Property customMarginX = newProperty(0, 8, null);

  /**
   * Get the {@code customMarginX} property.
   * @see #customMarginX
   */
  public int getCustomMarginX() { return getInt(customMarginX); }

  /**
   * Set the {@code customMarginX} property.
   * @see #customMarginX
   */
  public void setCustomMarginX(int v) { setInt(customMarginX, v, null); }

  //endregion Property "customMarginX"

  //region Property "customMarginY"

  /**
   * Slot for the {@code customMarginY} property.
   * @see #getCustomMarginY
   * @see #setCustomMarginY
   */
  public static final Property customMarginY = newProperty(0, 12, null);

  /**
   * Get the {@code customMarginY} property.
   * @see #customMarginY
   */
  public int getCustomMarginY() { return getInt(customMarginY); }

  /**
   * Set the {@code customMarginY} property.
   * @see #customMarginY
   */
  public void setCustomMarginY(int v) { setInt(customMarginY, v, null); }

  //endregion Property "customMarginY"

  //region Property "customBlockOffsetX"

  /**
   * Slot for the {@code customBlockOffsetX} property.
   * @see #getCustomBlockOffsetX
   * @see #setCustomBlockOffsetX
   */
  public static final Property customBlockOffsetX = newProperty(0, 15, null);

  /**
   * Get the {@code customBlockOffsetX} property.
   * @see #customBlockOffsetX
   */
  public int getCustomBlockOffsetX() { return getInt(customBlockOffsetX); }

  /**
   * Set the {@code customBlockOffsetX} property.
   * @see #customBlockOffsetX
   */
  public void setCustomBlockOffsetX(int v) { setInt(customBlockOffsetX, v, null); }

  //endregion Property "customBlockOffsetX"

  //region Property "customBlockOffsetY"

  /**
   * Slot for the {@code customBlockOffsetY} property.
   * @see #getCustomBlockOffsetY
   * @see #setCustomBlockOffsetY
   */
  public static final Property customBlockOffsetY = newProperty(0, 2, null);

  /**
   * Get the {@code customBlockOffsetY} property.
   * @see #customBlockOffsetY
   */
  public int getCustomBlockOffsetY() { return getInt(customBlockOffsetY); }

  /**
   * Set the {@code customBlockOffsetY} property.
   * @see #customBlockOffsetY
   */
  public void setCustomBlockOffsetY(int v) { setInt(customBlockOffsetY, v, null); }

  //endregion Property "customBlockOffsetY"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  /**
   * Two parallel sets of layout values, default and custom, with the flags enable and force both
   * false by default. The defaults are: block width 8 against 15, X margin 5 against 8, Y margin 2
   * against 12, and X block offset 2 against 15. Only the custom set has a Y block offset,
   * defaulting to 2.
   */
  public static final Type TYPE = Sys.loadType(BWiresheetLayoutSettings.class);

  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}
