package com.teltezo.v3.ax.server.enums.lonworks;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Frozen enum of result codes. OK is 0, and every nonzero ordinal names some other outcome.
 */
public final class BBcpEnumLonErrorCode
   extends BFrozenEnum
{
   /**
    * Ordinals run without gaps from 0 to 18. A code appended at the end takes 19 and leaves every
    * existing number alone. Inserting one in the middle would renumber everything after it.
    */
   public static final int OK = 0;
   public static final int LON_FILE_DOES_NOT_EXIST = 1;
   public static final int NETWORK_ERROR = 2;
   public static final int STORAGE_ERROR = 3;
   public static final int NOT_INITIALIZED = 4;
   public static final int UNPROCESSED = 5;
   public static final int INVALID_XML = 6;
   public static final int LON_FILE_READ_WRITE_ERROR = 7;
   public static final int NOT_IN_DATABASE = 8;
   public static final int LON_EXPLICIT_TRANSACTION_ERROR = 9;
   public static final int BAD_ARGUMENT = 10;
   public static final int NV_LINKS_PRESENT = 11;
   public static final int PROXIES_PRESENT = 12;
   public static final int LON_LINK_ERROR = 13;
   public static final int XML_FILE_NOT_FOUND = 14;
   public static final int DEVICE_HAS_NO_PROGRAM_ID = 15;
   public static final int INVALID_LON_TYPE = 16;
   public static final int NETWORK_NOT_FOUND = 17;
   public static final int XML_FILE_NOT_RESOLVED = 18;

   /**
    * Each instance takes its ordinal from the constant above, so a constant and its instance
    * cannot drift apart. Declared before TYPE, so all nineteen exist when Sys.loadType runs.
    */
   public static final BBcpEnumLonErrorCode ok = new BBcpEnumLonErrorCode(OK);
   public static final BBcpEnumLonErrorCode lonFileDoesNotExist = new BBcpEnumLonErrorCode(LON_FILE_DOES_NOT_EXIST);
   public static final BBcpEnumLonErrorCode networkError = new BBcpEnumLonErrorCode(NETWORK_ERROR);
   public static final BBcpEnumLonErrorCode storageError = new BBcpEnumLonErrorCode(STORAGE_ERROR);
   public static final BBcpEnumLonErrorCode notInitialized = new BBcpEnumLonErrorCode(NOT_INITIALIZED);
   public static final BBcpEnumLonErrorCode unprocessed = new BBcpEnumLonErrorCode(UNPROCESSED);
   public static final BBcpEnumLonErrorCode invalidXML = new BBcpEnumLonErrorCode(INVALID_XML);
   public static final BBcpEnumLonErrorCode lonFileReadWriteError = new BBcpEnumLonErrorCode(LON_FILE_READ_WRITE_ERROR);
   public static final BBcpEnumLonErrorCode notInDatabase = new BBcpEnumLonErrorCode(NOT_IN_DATABASE);
   public static final BBcpEnumLonErrorCode lonExplicitTransactionError = new BBcpEnumLonErrorCode(LON_EXPLICIT_TRANSACTION_ERROR);
   public static final BBcpEnumLonErrorCode badArgument = new BBcpEnumLonErrorCode(BAD_ARGUMENT);
   public static final BBcpEnumLonErrorCode nvLinksPresent = new BBcpEnumLonErrorCode(NV_LINKS_PRESENT);
   public static final BBcpEnumLonErrorCode proxiesPresent = new BBcpEnumLonErrorCode(PROXIES_PRESENT);
   public static final BBcpEnumLonErrorCode lonLinkError = new BBcpEnumLonErrorCode(LON_LINK_ERROR);
   public static final BBcpEnumLonErrorCode xmlFileNotFound = new BBcpEnumLonErrorCode(XML_FILE_NOT_FOUND);
   public static final BBcpEnumLonErrorCode deviceHasNoProgramId = new BBcpEnumLonErrorCode(DEVICE_HAS_NO_PROGRAM_ID);
   public static final BBcpEnumLonErrorCode invalidLonType = new BBcpEnumLonErrorCode(INVALID_LON_TYPE);
   public static final BBcpEnumLonErrorCode networkNotFound = new BBcpEnumLonErrorCode(NETWORK_NOT_FOUND);
   public static final BBcpEnumLonErrorCode xmlFileNotResolved = new BBcpEnumLonErrorCode(XML_FILE_NOT_RESOLVED);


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
   * This <code>Type</code> for instances of BBcpEnumLonErrorCode.
   * <code>BBcpEnumLonErrorCode.TYPE</code> is equivalent to <code>Sys.loadType(BBcpEnumLonErrorCode.class)</code>.
   */
  public static final Type TYPE = Sys.loadType(BBcpEnumLonErrorCode.class);


////////////////////////////////////////////////////////////////
// Factory methods
////////////////////////////////////////////////////////////////

  /**
   * Get the enumerated value which corresponds to the specified ordinal.
   * @param ordinal The ordinal value to be resolved.
   * @return The resolved value.
   */
  public static final BBcpEnumLonErrorCode make(int ordinal)
  {
    // The range reached through ok covers all nineteen codes. An ordinal outside 0-18 resolves to
    // none of them.
    return (BBcpEnumLonErrorCode)ok.getRange().get(ordinal, false);
  }

  /**
   * Get the enumerated value with the specified tag.
   * @param name The name of the enumerated value to return.
   * @return The resolved value.
   */
  public static final BBcpEnumLonErrorCode make(String name)
  {
    // Expects a tag such as invalidXML, not the int constant name INVALID_XML.
    return (BBcpEnumLonErrorCode)ok.getRange().get(name);
  }

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

   /**
    * Private Constructor
    * @param ordinal the ordinal
    */
   private BBcpEnumLonErrorCode(int ordinal)
   {
      // Private, so the nineteen instances above are the only ones.
      super(ordinal);
   }


}
