package com.teltezo.v3.ax.server.comm.lonworks;

/**
**
** Represents a commandId by an underlying integer,
** unique in its enumeration.
**
*/
public class LonCommandId
{
/**
 * @return an integer value, read only and unique in the enumeration
 */
  public int getOrdinal() { return(ordinal); }

/**
 *  compares ordinals to determine equality
 *  @return boolean result
 */
  public boolean equals(LonCommandId commandId) { return(commandId.getOrdinal() == ordinal ? true : false); }

//////////////////////////////////////////////////////////////////
// enumerated commandIds
//////////////////////////////////////////////////////////////////

  static public LonCommandId COMMAND_GET_MODELS = new LonCommandId(0);
  /**
   * The ordinal is the command id that BBcpLonworksDeviceCommandParameters stores and compares
   * when decoding, so each constant needs a distinct value.
   */
  static public LonCommandId COMMAND_ASSIGN_MODEL = new LonCommandId(1);
  static public LonCommandId COMMAND_GET_COMMANDS = new LonCommandId(2);

//////////////////////////////////////////////////////////////////
// private constructors
//////////////////////////////////////////////////////////////////
  private void initFields()
  {
    ordinal   = -1;
  }


   /**
    * The constructor is private, so only the constants above exist. The -1 from initFields is
    * always overwritten by the given ordinal.
    */
   private LonCommandId(int ordinal)
   {
     initFields();
     this.ordinal = ordinal;
   }

//////////////////////////////////////////////////////////////////
// private instance fields
//////////////////////////////////////////////////////////////////

  private int    ordinal;              // distinct in enumeration

}
