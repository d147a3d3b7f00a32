package com.teltezo.v3.ax.server.enums.bacnet;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Frozen enum of BACnet confirmed service choice numbers. Each ordinal is the number a confirmed
 * request carries, so changing one changes which service it names.
 */
public final class BBcpEnumBacnetConfirmedServiceChoice
   extends BFrozenEnum
{
   /**
    * Ordinals are sparse: 1-3, 5, 8-11, 13 and 19 have no constant. The instances below repeat
    * these numbers as literals, so both lists must change together.
    */
   public static final int ACKNOWLEDGE_ALARM = 0;
   public static final int GET_ENROLLMENT_SUMMARY = 4;
   public static final int ATOMIC_READ_FILE = 6;
   public static final int ATOMIC_WRITE_FILE = 7;
   public static final int READ_PROPERTY = 12;
   public static final int READ_PROPERTY_MULTIPLE = 14;
   public static final int WRITE_PROPERTY = 15;
   public static final int WRITE_PROPERTY_MULTIPLE = 16;
   public static final int DEVICE_COMMUNICATION_CONTROL = 17;
   /**
    * This is 18 here but 4 in the unconfirmed service choice enum, so the two PRIVATE_TRANSFER
    * constants are not interchangeable.
    */
   public static final int PRIVATE_TRANSFER = 18;
   public static final int REINITIALIZE_DEVICE = 20;

   /**
    * Declared above TYPE, so Java's textual static initialization creates these before
    * Sys.loadType runs.
    */
   public static final BBcpEnumBacnetConfirmedServiceChoice acknowledgeAlarm = new BBcpEnumBacnetConfirmedServiceChoice(0);
   public static final BBcpEnumBacnetConfirmedServiceChoice getEnrollmentSummary = new BBcpEnumBacnetConfirmedServiceChoice(4);
   public static final BBcpEnumBacnetConfirmedServiceChoice atomicReadFile = new BBcpEnumBacnetConfirmedServiceChoice(6);
   public static final BBcpEnumBacnetConfirmedServiceChoice atomicWriteFile = new BBcpEnumBacnetConfirmedServiceChoice(7);
   public static final BBcpEnumBacnetConfirmedServiceChoice readProperty = new BBcpEnumBacnetConfirmedServiceChoice(12);
   public static final BBcpEnumBacnetConfirmedServiceChoice readPropertyMultiple = new BBcpEnumBacnetConfirmedServiceChoice(14);
   public static final BBcpEnumBacnetConfirmedServiceChoice writeProperty = new BBcpEnumBacnetConfirmedServiceChoice(15);
   public static final BBcpEnumBacnetConfirmedServiceChoice writePropertyMultiple = new BBcpEnumBacnetConfirmedServiceChoice(16);
   public static final BBcpEnumBacnetConfirmedServiceChoice deviceCommunicationControl = new BBcpEnumBacnetConfirmedServiceChoice(17);
   public static final BBcpEnumBacnetConfirmedServiceChoice privateTransfer = new BBcpEnumBacnetConfirmedServiceChoice(18);
   public static final BBcpEnumBacnetConfirmedServiceChoice reinitializeDevice = new BBcpEnumBacnetConfirmedServiceChoice(20);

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
   * This <code>Type</code> for instances of BBcpEnumBacnetConfirmedServiceChoice.
   * <code>BBcpEnumBacnetConfirmedServiceChoice.TYPE</code> is equivalent to <code>Sys.loadType(BBcpEnumBacnetConfirmedServiceChoice.class)</code>.
   */
  public static final Type TYPE = Sys.loadType(BBcpEnumBacnetConfirmedServiceChoice.class);


////////////////////////////////////////////////////////////////
// Factory methods
////////////////////////////////////////////////////////////////

  /**
   * Get the enumerated value which corresponds to the specified ordinal.
   * @param ordinal The ordinal value to be resolved.
   * @return The resolved value.
   */
  public static final BBcpEnumBacnetConfirmedServiceChoice make(int ordinal)
  {
    // Any instance gives the same range. An ordinal such as 5 resolves to none of the instances
    // above.
    return (BBcpEnumBacnetConfirmedServiceChoice)atomicReadFile.getRange().get(ordinal, false);
  }

  /**
   * Get the enumerated value with the specified tag.
   * @param name The name of the enumerated value to return.
   * @return The resolved value.
   */
  public static final BBcpEnumBacnetConfirmedServiceChoice make(String name)
  {
    return (BBcpEnumBacnetConfirmedServiceChoice)atomicReadFile.getRange().get(name);
  }

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

   /**
    * Private Constructor
    * @param ordinal the ordinal
    */
   private BBcpEnumBacnetConfirmedServiceChoice(int ordinal)
   {
      // Private, so the instances declared in this class are the only ones.
      super(ordinal);
   }

}
