package com.teltezo.v3.ax.server.comm.bacnet;

/**
 *  Bacnet device command identifiers
 *  
 */
public class BacnetCommandId
{
   /**
    * @return command ordinal
    */
   public int getOrdinal()
   {
      return ordinal;
   }
   /**
    * Compare with other id
    * @param other
    * @return true if {this} equals {other}
    */
   public boolean equals(BacnetCommandId other)
   {
      // Compares ordinals only. As an overload rather than an override of equals(Object), it is
      // chosen only when the argument's static type is BacnetCommandId; a null other throws
      // NullPointerException.
      return (other.getOrdinal()==ordinal);
   }

   /* ********************************************************************
    * public static 
    * ********************************************************************/
   /**
    * Command ID used to get a device model. Arg is <code>""</code>. Result is a {@link BacnetModelElement}.
    */
   public static BacnetCommandId COMMAND_GET_MODEL= new BacnetCommandId(0);  
   
   /**
    * Command ID used to assign/change a device model. Arg is an encoded {@link BacnetModelElement}.
    */
   public static BacnetCommandId COMMAND_ASSIGN_MODEL= new BacnetCommandId(1);  
   
   /**
    * Command ID for the getVendorObjectFile command
    */
   public static BacnetCommandId COMMAND_GET_VENDOR_OBJECT_FILE= new BacnetCommandId(2);  
   
   /* ********************************************************************
    * private
    * ********************************************************************/
   private int ordinal;

   private final void initOrdinal()
   {
      ordinal=-1;
   }

   /**
    * The private constructor limits ids to the three constants above. Their ordinals 0, 1 and 2
    * are what travel as the command id, so they must stay distinct.
    */
   private BacnetCommandId(int value)
   {
      initOrdinal();
      ordinal= value;
   }
      
}
