package com.teltezo.v3.ax.server.enums.bacnet;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Frozen enum of BACnet unconfirmed service choice numbers, the value that names the service in an
 * unconfirmed request.
 */
public final class BBcpEnumBacnetUnconfirmedServiceChoice
   extends BFrozenEnum
{

   /**
    * Ordinals 2, 3 and 5 have no constant. PRIVATE_TRANSFER is 4 here but 18 in the confirmed
    * service choice enum, so never mix the int constants of the two classes.
    */
   public static final int I_AM = 0;
   public static final int I_HAVE = 1;
   public static final int PRIVATE_TRANSFER = 4;
   public static final int TIME_SYNCHRONIZATION = 6;
   public static final int WHO_HAS = 7;
   public static final int WHO_IS = 8;
   public static final int UTC_TIME_SYNCHRONIZATION = 9;

   /**
    * The literal ordinals must match the constants above. Declared before TYPE, so they are built
    * before Sys.loadType runs.
    */
   public static final BBcpEnumBacnetUnconfirmedServiceChoice iAm = new BBcpEnumBacnetUnconfirmedServiceChoice(0);
   public static final BBcpEnumBacnetUnconfirmedServiceChoice iHave = new BBcpEnumBacnetUnconfirmedServiceChoice(1);
   public static final BBcpEnumBacnetUnconfirmedServiceChoice privateTransfer = new BBcpEnumBacnetUnconfirmedServiceChoice(4);
   public static final BBcpEnumBacnetUnconfirmedServiceChoice timeSynchronization = new BBcpEnumBacnetUnconfirmedServiceChoice(6);
   public static final BBcpEnumBacnetUnconfirmedServiceChoice whoHas = new BBcpEnumBacnetUnconfirmedServiceChoice(7);
   public static final BBcpEnumBacnetUnconfirmedServiceChoice whoIs = new BBcpEnumBacnetUnconfirmedServiceChoice(8);
   public static final BBcpEnumBacnetUnconfirmedServiceChoice utcTimeSynchronization = new BBcpEnumBacnetUnconfirmedServiceChoice(9);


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
   * This <code>Type</code> for instances of BBcpEnumBacnetUnconfirmedServiceChoice.
   * <code>BBcpEnumBacnetUnconfirmedServiceChoice.TYPE</code> is equivalent to <code>Sys.loadType(BBcpEnumBacnetUnconfirmedServiceChoice.class)</code>.
   */
  public static final Type TYPE = Sys.loadType(BBcpEnumBacnetUnconfirmedServiceChoice.class);


////////////////////////////////////////////////////////////////
// Factory methods
////////////////////////////////////////////////////////////////

  /**
   * Get the enumerated value which corresponds to the specified ordinal.
   * @param ordinal The ordinal value to be resolved.
   * @return The resolved value.
   */
  public static final BBcpEnumBacnetUnconfirmedServiceChoice make(int ordinal)
  {
    // iAm only serves as a way into the shared range. An ordinal of 2, 3 or 5 resolves to no
    // instance here.
    return (BBcpEnumBacnetUnconfirmedServiceChoice)iAm.getRange().get(ordinal, false);
  }

  /**
   * Get the enumerated value with the specified tag.
   * @param name The name of the enumerated value to return.
   * @return The resolved value.
   */
  public static final BBcpEnumBacnetUnconfirmedServiceChoice make(String name)
  {
    return (BBcpEnumBacnetUnconfirmedServiceChoice)iAm.getRange().get(name);
  }

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

   /**
    * Private Constructor
    * @param ordinal the ordinal
    */
   private BBcpEnumBacnetUnconfirmedServiceChoice(int ordinal)
   {
      // Private, so the seven instances above are the only ones.
      super(ordinal);
   }
}
