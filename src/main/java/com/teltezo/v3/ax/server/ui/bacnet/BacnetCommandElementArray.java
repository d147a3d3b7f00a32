/*
 * Builds a list of BACnet command entries from the Windows registry and looks entries up in it.
 * `make` walks each vendor subkey, then each application subkey under it, reading the vendor name,
 * application name, application path and an IP-controller flag into a `BacnetCommandElement`. The
 * `getCommand` overloads scan such an array in order and return the first entry whose vendor id
 * matches and whose target also matches, or null. The overload without an array rebuilds it from
 * the registry on every call.
 */
package com.teltezo.v3.ax.server.ui.bacnet;

import com.teltezo.v3.ax.server.comm.ElementArray;
import com.teltezo.v3.ax.server.comm.IElement;
import com.teltezo.v3.ax.server.comm.bacnet.BacnetCommandElement;
import com.teltezo.v3.ax.server.ui.WinReg;

import java.util.Arrays;
import java.util.logging.Logger;

import javax.baja.nre.util.Array;
import javax.baja.nre.util.TextUtil;

public class BacnetCommandElementArray extends ElementArray
{
  private final static String driver = "bacnet";
 
  public BacnetCommandElementArray(IElement[] elems)
  {
	  super(elems);
  }

  public static BacnetCommandElementArray make(boolean eliminateDuplicates)
  {
	// The presence of the ProgramFiles(x86) environment variable is taken as a 64-bit host; it
	// only decides whether the Wow6432Node path is tried.
	boolean is64bit = System.getenv("ProgramFiles(x86)") != null;
	log.fine("64 bit : " + is64bit);
	
	Array<BacnetCommandElement> commands = new Array<>(BacnetCommandElement.class);
	
    String[] vendorKeys = WinReg.getSubKeys("HKEY_LOCAL_MACHINE\\SOFTWARE\\BCS Building Control Services\\" +  
                                            driver + "\\Wizards\\Vendors");

    log.fine("vendorKeys lenght (1st try): " + vendorKeys.length);
    // The redirected path is read only when the normal path gave zero vendor keys, so entries are
    // never merged from both.
    if (is64bit && vendorKeys.length == 0)
    {
    	vendorKeys = WinReg.getSubKeys("HKEY_LOCAL_MACHINE\\SOFTWARE\\Wow6432Node\\BCS Building Control Services\\" +  
                               driver + "\\Wizards\\Vendors");
		log.fine("vendorKeys lenght (2nd try): " + vendorKeys.length);

    }    
    
    for (int i = 0; i < vendorKeys.length; ++i)
    {
      String  vendorKey  = vendorKeys[i].trim();
      // The vendor id is the last backslash-separated segment of the key, parsed as an integer;
      // for "...\Vendors\42" it is 42, and a non-numeric segment makes Integer.parseInt throw,
      // ending `make`.
      int vendorId = parseSuffixIndex(vendorKey);
      String vendorName = WinReg.read(vendorKey, "VendorName");
      log.fine("*** Vendor : " + vendorName + ", " + vendorId);
      String[] targetKeys = WinReg.getSubKeys(vendorKey);

      for (int j = 0; j < targetKeys.length; ++j)
      {
        String  targetKey  = targetKeys[j].trim();
        String  appName = WinReg.read(targetKey, "ApplicationName");
    	
        // Names are compared against everything collected so far, including earlier vendors, so
        // the first application with a given name in registry order is kept.
        if (eliminateDuplicates && Arrays.stream(commands.trim()).anyMatch(c -> c.getName().equals(appName))) continue;
        
        String[] targetKeyElem = TextUtil.split(targetKeys[j].trim(), '\\');
        // The last key segment becomes the target id key that the three-argument `getCommand`
        // compares against.
        String targetKeyLastElem = targetKeyElem[targetKeyElem.length - 1];
        String  appPath = WinReg.read(targetKey, "ApplicationPath");
        String ipControllers = WinReg.read(targetKey, "IpControllers");
        // A missing IpControllers value counts as true; any value other than "true", ignoring
        // case, counts as false.
        boolean isIpControllers = ipControllers == null ? true : ipControllers.equalsIgnoreCase("true");
        log.fine("  Application: " + appName + ", " + appPath + ", " + isIpControllers);
        
        BacnetCommandElement cmd = new BacnetCommandElement(vendorId, vendorName, targetKeyLastElem, appName, appPath, isIpControllers);
        commands.add(cmd);
      }
    }   
    return new BacnetCommandElementArray(commands.trim());
  }
  
  public static BacnetCommandElement getCommand(int vendorId, String targetName, String prefix)
  {
	  // Duplicates are kept here, so every registry entry takes part in the search.
	  return getCommand(make(false), vendorId, targetName, prefix);
  }
  
  public static BacnetCommandElement getCommand(BacnetCommandElementArray commands, int vendorId, String targetName, String prefix)
  {
    log.fine("Looking for :" + vendorId + ", " + vendorId + ", prefix:" + prefix);
    for (int i = 0; i < commands.size(); i++)
    {
      BacnetCommandElement cmd = (BacnetCommandElement) commands.getElems()[i];
      log.fine("Command vendor: " + cmd.getVendorId() + ", application name:" + cmd.getName());
      // The first compatible entry in registry order wins even if later ones also match.
      if (cmd.getVendorId() == vendorId && cmd.isCompatible(targetName, prefix))
      {
    	log.fine("Found compatible target");  
        return cmd;
      }
    }
    log.fine("Not found");
    return null;
  }
  
  public static BacnetCommandElement getCommand(BacnetCommandElementArray commands, int vendorId, String targetKeyLastElem)
  {
    log.fine("Looking for :" + vendorId + ", " + vendorId + ", targetKeyLastElem:" + targetKeyLastElem);
    for (int i = 0; i < commands.size(); i++)
    {
      BacnetCommandElement cmd = (BacnetCommandElement) commands.getElems()[i];
      log.fine("Command vendor: " + cmd.getVendorId() + ", application name:" + cmd.getName());
      // Unlike the prefix overload, this needs an exact match on the stored last key segment.
      if (cmd.getVendorId() == vendorId && cmd.getTargetIdKey().equals(targetKeyLastElem))
      {
    	log.fine("Found compatible target");  
        return cmd;
      }
    }
    log.fine("Not found");
    return null;
  }
  

  private static int parseSuffixIndex(String key)
  {
    return Integer.parseInt(parseSuffixString(key));
  }
  
  private static String parseSuffixString(String key)
  {
    // For "A\B\7 " the split gives "7 " as the last piece, and trimming yields "7".
    String[] s = TextUtil.split(key, '\\');
    String s1 = s[s.length - 1].trim();
    return s1;
  }
 
  private final static Logger log = Logger.getLogger("bcsv3.ui");

}
