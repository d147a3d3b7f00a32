/*
 * Holds one registered command application for a BACnet vendor: its vendor id and name, a
 * target-id key pattern, and whether it serves IP controllers. isCompatible strips a prefix from
 * the key pattern and passes the rest to matches, which compares it with a device's target id one
 * character at a time. toUiString joins the vendor name with the inherited name for display.
 */
package com.teltezo.v3.ax.server.comm.bacnet;

import com.teltezo.v3.ax.server.comm.CommandElement;
import com.teltezo.v3.ax.server.comm.IElement;

import javax.baja.log.Log;

public class BacnetCommandElement extends CommandElement
{
   private static final Log log = Log.getLog("bcsv3.ui");

   //vendorId
   private int vendorId;
   public int getVendorId(){ return vendorId;}

   //vendorName
   private String vendorName;
   public String getVendorName(){ return vendorName;}

   //targetIdKey
   private String targetIdKey;
   public String getTargetIdKey(){ return targetIdKey;}

   // ipControllers
   private boolean ipControllers;
   public boolean isIpControllers(){ return ipControllers;}   

   /**
    * @return String name to display in UI
    */
   public String toUiString() {
      return getVendorName()+ ": "+ getName();
   }

   /*
    * true if targetIdKey starts with {prefix} and the rest matches {targetId}
    */
   public boolean isCompatible(String targetId, String prefix)
   {
      boolean result= false;
      // Only keys that start with the prefix are considered; for example, key "MS.*" with prefix
      // "MS" leaves ".*" to be matched against the target id.
      if (targetIdKey.startsWith(prefix))
      {
         String key= targetIdKey.substring(prefix.length());
         result= matches(key,targetId);
      }

      log.trace("key:"+targetIdKey + ", prefix:"+ prefix +", targetId:"+ targetId + ", found:"+ result);

      return result;
   }
   
   //check if {key } matches {template}
   private final boolean matches(String key, String template)
   {
      log.trace("Matches:"+ key+ ", "+ template);
      
      // Only the template is upper-cased, so a lowercase letter in the key cannot match any letter
      // of the template.
      String templateUC= template.toUpperCase();
      for (int i=0; i<templateUC.length(); i++)
      {
         char templateChar= templateUC.charAt(i);
         
         // A key shorter than the template fails, while key characters past the template's end are
         // ignored; an empty template always matches.
         if (i>=key.length()) return false;
         
         char keyChar= key.charAt(i);
         
         // '*' accepts the rest of the template and '.' accepts any single character: key "AB*"
         // matches "abcd", "A.C" matches "axc", and "AB" fails against "abc" at i=2.
         if (keyChar=='*') return true;
         if ((keyChar=='.') || (keyChar== templateChar))
            continue;
         
         return false;
      }
      
      return true;
   }

   public BacnetCommandElement()
   {
   }

   /**
    * Constructor
    *
    * @param vendorId
    * @param vendorName
    * @param targetIdKey
    * @param applicationName
    * @param applicationPath
    * @param ipControllers
    */
   public BacnetCommandElement(int vendorId,
                               String vendorName,
                               String targetIdKey,
                               String applicationName,
                               String applicationPath
                                , boolean ipControllers
                                )
   {
      super(applicationName, applicationName, applicationPath);
      this.vendorId= vendorId;
      this.vendorName= vendorName;
      this.targetIdKey= targetIdKey;
      this.ipControllers= ipControllers;
   }


   public String encodeToString() throws Exception
   {
      return null;
   }

   public IElement decodeFromString(String arg0) throws Exception
   {
      return null;
   }

}
