package com.teltezo.v3.ax.server.enums.bacnet;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Frozen enum of the BACnet APDU types. The ordinal is the value in the upper four bits of an
 * APDU's first octet, so the range is dense from 0 to 7.
 */
public final class BBcpEnumBacnetPduType
   extends BFrozenEnum
{
   public static final int CONFIRMED_REQUEST_PDU = 0;
   public static final int UNCONFIRMED_REQUEST_PDU = 1;
   public static final int SIMPLE_ACK_PDU = 2;
   public static final int COMPLEX_ACK_PDU = 3;
   public static final int SEGMENT_ACK_PDU = 4;
   public static final int ERROR_PDU = 5;
   public static final int REJECT_PDU = 6;
   public static final int ABORT_PDU = 7;

   /**
    * These literal ordinals repeat the int constants above and must stay in step with them.
    * Declared before TYPE, so they exist when Sys.loadType runs.
    */
   public static final BBcpEnumBacnetPduType confirmedRequestPdu = new BBcpEnumBacnetPduType(0);
   public static final BBcpEnumBacnetPduType unconfirmedRequestPdu = new BBcpEnumBacnetPduType(1);
   public static final BBcpEnumBacnetPduType simpleAckPdu = new BBcpEnumBacnetPduType(2);
   public static final BBcpEnumBacnetPduType complexAckPdu = new BBcpEnumBacnetPduType(3);
   public static final BBcpEnumBacnetPduType segmentAckPdu = new BBcpEnumBacnetPduType(4);
   public static final BBcpEnumBacnetPduType errorPdu = new BBcpEnumBacnetPduType(5);
   public static final BBcpEnumBacnetPduType rejectPdu = new BBcpEnumBacnetPduType(6);
   public static final BBcpEnumBacnetPduType abortPdu = new BBcpEnumBacnetPduType(7);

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
   * This <code>Type</code> for instances of BBcpEnumBacnetPduType.
   * <code>BBcpEnumBacnetPduType.TYPE</code> is equivalent to <code>Sys.loadType(BBcpEnumBacnetPduType.class)</code>.
   */
  public static final Type TYPE = Sys.loadType(BBcpEnumBacnetPduType.class);


////////////////////////////////////////////////////////////////
// Factory methods
////////////////////////////////////////////////////////////////

  /**
   * Get the enumerated value which corresponds to the specified ordinal.
   * @param ordinal The ordinal value to be resolved.
   * @return The resolved value.
   */
  public static final BBcpEnumBacnetPduType make(int ordinal)
  {
    // The range reached through confirmedRequestPdu covers all eight values. An ordinal above 7
    // maps to none of them.
    return (BBcpEnumBacnetPduType)confirmedRequestPdu.getRange().get(ordinal, false);
  }

  /**
   * Get the enumerated value with the specified tag.
   * @param name The name of the enumerated value to return.
   * @return The resolved value.
   */
  public static final BBcpEnumBacnetPduType make(String name)
  {
    return (BBcpEnumBacnetPduType)confirmedRequestPdu.getRange().get(name);
  }

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

   /**
    * Private Constructor
    * @param ordinal the ordinal
    */
   private BBcpEnumBacnetPduType(int ordinal)
   {
      // Private, so these eight are the only instances.
      super(ordinal);
   }

}
