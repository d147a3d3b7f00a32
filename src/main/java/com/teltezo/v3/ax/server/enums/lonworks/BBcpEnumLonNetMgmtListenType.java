package com.teltezo.v3.ax.server.enums.lonworks;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Two-value frozen enum. Ordinal 0 is servicePin and 1 is deviceTableUpdate.
 */
public final class BBcpEnumLonNetMgmtListenType
    extends BFrozenEnum
{
    public static final int SERVICE_PIN = 0;
    public static final int DEVICE_TABLE_UPDATE = 1;

    /**
     * Built from the int constants and declared before TYPE, so both exist before Sys.loadType
     * runs.
     */
    public static final BBcpEnumLonNetMgmtListenType servicePin = new BBcpEnumLonNetMgmtListenType(SERVICE_PIN);
    public static final BBcpEnumLonNetMgmtListenType deviceTableUpdate = new BBcpEnumLonNetMgmtListenType(DEVICE_TABLE_UPDATE);


/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  /**
   * Get the <code>Type</code> for this object.
   * @return the Type object of this class
   */
  public final Type getType() { return TYPE; }
  /**
   * This <code>Type</code> for instances of BBcpEnumLonNetMgmtListenType.
   * <code>BBcpEnumLonNetMgmtListenType.TYPE</code> is equivalent to <code>Sys.loadType(BBcpEnumLonNetMgmtListenType.class)</code>.
   */
  public static final Type TYPE = Sys.loadType(BBcpEnumLonNetMgmtListenType.class);


////////////////////////////////////////////////////////////////
// Factory methods
////////////////////////////////////////////////////////////////

  /**
   * Get the enumerated value which corresponds to the specified ordinal.
   * @param ordinal The ordinal value to be resolved.
   * @return The resolved value.
   */
  public static final BBcpEnumLonNetMgmtListenType make(int ordinal)
  {
    // Any ordinal other than 0 or 1 resolves to neither instance.
    return (BBcpEnumLonNetMgmtListenType)servicePin.getRange().get(ordinal, false);
  }

  /**
   * Get the enumerated value with the specified tag.
   * @param name The name of the enumerated value to return.
   * @return The resolved value.
   */
  public static final BBcpEnumLonNetMgmtListenType make(String name)
  {
    return (BBcpEnumLonNetMgmtListenType)servicePin.getRange().get(name);
  }

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

   /**
    * Private Constructor
    * @param ordinal the ordinal
    */
   private BBcpEnumLonNetMgmtListenType(int ordinal)
   {
      // Private, so servicePin and deviceTableUpdate are the only instances.
      super(ordinal);
   }
}
