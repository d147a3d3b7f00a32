/*
 * Builds the list of BACnet command applications from the Windows registry and looks entries up in
 * it. make reads the vendor subkeys under the driver's Wizards\Vendors key and takes each vendor
 * id from the last path segment. Every application subkey becomes a BacnetCommandElement whose
 * target-id key is that subkey's own last segment. The getCommand overloads then scan the list in
 * order and return the first element with the wanted vendor id whose key matches either a pattern
 * or an exact string, or null if none does.
 */
package com.teltezo.v3.ax.server.comm.bacnet;

import com.teltezo.v3.ax.server.comm.ElementArray;
import com.teltezo.v3.ax.server.comm.IElement;
import com.teltezo.v3.ax.server.ui.WinReg;

import javax.baja.log.Log;
import javax.baja.util.Array;
import javax.baja.util.TextUtil;

public class BacnetCommandElementArray extends ElementArray
{

   /**
    * Driver segment spliced into both registry paths read by make.
    */
   private static final String driver= "bacnet";

   private static final Log log = Log.getLog("bcsv3.ui");

   /**
    * @return list of BacnetCommandElement registered in the registry
    */
   public static BacnetCommandElementArray make()
   {
      // result
      Array result= new Array(bacnetCommandElementClass != null ? bacnetCommandElementClass : (bacnetCommandElementClass = classForName("[Lcom.teltezo.v3.ax.server.comm.bacnet.BacnetCommandElement;", false)));

      // check if 64 bit
      boolean is64bit=false;
      // The presence of the ProgramFiles(x86) variable is taken as the sign of 64-bit Windows;
      // only then, and only if the plain path yields no vendors, is the Wow6432Node path tried.
      if (System.getenv("ProgramFiles(x86)") != null) {
         is64bit = true;
      }
      log.trace("64 bit : "+ is64bit);

      String[] vendorKeys= null;

      // try 32 bit
      vendorKeys= WinReg.getSubKeys("HKEY_LOCAL_MACHINE\\SOFTWARE\\BCS Building Control Services\\"+ driver + "\\Wizards\\Vendors");
      log.trace("vendorKeys lenght (1st try): "+ vendorKeys.length);
      // try 64 bit
      if (is64bit && vendorKeys.length==0)
      {
         vendorKeys= WinReg.getSubKeys("HKEY_LOCAL_MACHINE\\SOFTWARE\\Wow6432Node\\BCS Building Control Services\\"+ driver + "\\Wizards\\Vendors");
         log.trace("vendorKeys lenght (2nd try): "+ vendorKeys.length);
      }

      // enumerate vendors
      for (int i=0; i<vendorKeys.length; i++)
      {
         String vendorKey= vendorKeys[i].trim();
         // The vendor id is the numeric last segment, so ...\Vendors\42 gives 42; a non-numeric
         // segment makes Integer.parseInt throw NumberFormatException out of make.
         int vendorId= parseSuffixIndex(vendorKey);
         String vendorName= WinReg.read(vendorKey, "VendorName");
         log.trace("*** Vendor : "+ vendorName+", "+ vendorId);

         // enumerate applications
         String[] applications= WinReg.getSubKeys(vendorKey);
         for (int ii=0; ii<applications.length; ii++)
         {
            String appKey = applications[ii].trim();

            String[] keys = TextUtil.split(applications[ii].trim(),'\\');
            // This last segment becomes the element's target-id key, the pattern that isCompatible
            // checks later.
            String key= keys[keys.length -1];

            String applicationPath= WinReg.read(appKey, "ApplicationPath");
            String applicationName= WinReg.read(appKey, "ApplicationName");

            String sIpControlers= WinReg.read(appKey, "IpControllers");
            // IpControllers defaults to true when read returns null; any value other than "true",
            // ignoring case, gives false.
            boolean ipControllers= true;
            if (sIpControlers != null)
               ipControllers= sIpControlers.equalsIgnoreCase("true");
            
            log.trace("  Application: "+ applicationName+", "+ applicationPath+", "+ (ipControllers));

            BacnetCommandElement bCommand= new BacnetCommandElement
            (vendorId,
             vendorName,
             key,
             applicationName,
             applicationPath, ipControllers
            );

            result.add(bCommand);
         }
      }

      // trim
      return new BacnetCommandElementArray((BacnetCommandElement[]) result.trim());
   }

   /**
    * @param vendorId
    * @param targetId
    * @param prefix
    */
   public static BacnetCommandElement getCommand(int vendorId, String targetId, String prefix)
   {
      // Rebuilds the whole list from the registry on every call, then searches it.
      return  getCommand(make(), vendorId, targetId, prefix);
   }
   
   private static final String parseSuffixString(String key)
   {
      String[] keys = TextUtil.split(key,'\\');
      String suffix=keys[keys.length -1];
      return suffix.trim();
   }
   private static final int parseSuffixIndex(String key)
   {
      return Integer.parseInt(parseSuffixString(key));
   }
   
   /**
    *
    * @param array
    * @param vendorId
    * @param targetId
    * @param prefix
    */
   public static BacnetCommandElement getCommand(BacnetCommandElementArray array, int vendorId, String targetId, String prefix)
   {
      // Linear scan in registry order; the first element that matches both the vendor id and the
      // pattern wins, so later duplicates are never returned.
      log.trace("Looking for :"+ vendorId +", "+ vendorId + ", prefix:"+ prefix);

      for (int i=0; i<array.size(); i++)
      {
         BacnetCommandElement commandItem= (BacnetCommandElement)array.getElems()[i];
         log.trace("Command vendor: "+ commandItem.getVendorId() + ", application name:" + commandItem.getName());
         if (commandItem.getVendorId() == vendorId)
         {
            if (commandItem.isCompatible(targetId, prefix))
            {
               log.trace("Found compatible target");
               return commandItem;
            }
         }
      }
      log.trace("Not found");
      return null;
   }
   
   /**
   *
   * @param array
   * @param vendorId
   * @param targetIdKeyLastElement
   */
  public static BacnetCommandElement getCommand(BacnetCommandElementArray array, int vendorId, String targetIdKeyLastElement)
  {
     log.trace("Looking for :"+ vendorId +", "+ vendorId + ", targetKeyLastElem:"+ targetIdKeyLastElement);

     for (int i=0; i<array.size(); i++)
     {
        BacnetCommandElement commandItem= (BacnetCommandElement)array.getElems()[i];
        log.trace("Command vendor: "+ commandItem.getVendorId() + ", application name:" + commandItem.getName());
        if (commandItem.getVendorId() == vendorId)
        {
           // Exact, case-sensitive comparison with the stored key, without the '.' or '*'
           // wildcards that isCompatible honours.
           if (commandItem.getTargetIdKey().equals(targetIdKeyLastElement))
           {
              log.trace("Found compatible target");
              return commandItem;
           }
        }
     }
     log.trace("Not found");
     return null;
  }


   public BacnetCommandElementArray(IElement[] elems)
   {
      super(elems);
   }

   // cached element class, resolved on first use
   static Class bacnetCommandElementClass ;

   //  /////////////////////////////////////////////////////////////////////////
   //  private static Class locator
   //  /////////////////////////////////////////////////////////////////////////

   static Class classForName(String s, boolean b)
   {
      try
      {
         // Loads the array class named by the "[L...;" descriptor and, when b is false, returns
         // its element class, which make passes to Array.
         Class c = Class.forName(s);
         // array name given: use its component type
         if (!b) c = c.getComponentType();
         return c;
      }
      catch (ClassNotFoundException e)
      {
         // convert ClassNotFoundExceptions into NoClassDefFoundErrors...
         String msg = e.getMessage();
         // A missing class surfaces as NoClassDefFoundError carrying the original message.
         throw new NoClassDefFoundError(msg);
      }
   }

}
