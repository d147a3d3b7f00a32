package com.teltezo.v3.ax.server.tree;

import com.teltezo.v3.ax.server.enums.BBcpEnumTreeRoot;
import com.teltezo.v3.ax.server.util.BcpLonworksUtil;

import javax.baja.lonworks.BLocalLonDevice;
import javax.baja.lonworks.BLonDevice;
import javax.baja.lonworks.BLonDeviceFolder;
import javax.baja.lonworks.BLonNetwork;
import javax.baja.sys.BComponent;

/**
 * Parsed tree request: flags default to false and are set only when their exact, case-sensitive
 * token is in the options array, plus the root, vendor filter and start handle that the accept
 * methods use.
 */
public class TreeOptions
{
// General options
  public boolean n                = false;  // Return device names (BCP device naming) instead of Teee addresses
  public boolean h                = false;  // Include hash values for referenced points
  public boolean s                = false;  // Include the status of the hash attribute
  public boolean p                = false;  // Include the profile of the referenced point
  public boolean pts              = false;  // Include the fullName of referenced point
  public boolean loc              = false;  // Include program ID as default 
  public boolean ptsd             = false;  // Include the units of the point and for enums include ord,value,text triple (;-separated)
  public boolean bcp              = false;  // Include only the BCS devices in the tree

// Lonworks specific options
  public boolean dom              = false;  // Include the domain ID of the device
  public boolean sub              = false;  // Include the subnet ID of the device
  public boolean nod              = false;  // Include the node ID of the device
  public boolean pid              = false;  // Include the program ID - if teee; UPID with selector - if file
  public boolean nid              = false;  // Include the unique node ID of the device
  public boolean com              = false;  // Include the comm parameters for device (domain id, transceiver)
  public boolean nst              = false;  // Include the node state of the device
  public boolean lmo              = false;  // Include the layer 6 manager status of the device
  public boolean init             = false;  // Force lon device to initialize before returning any information
  public boolean syn              = false;  // Return only hash after first full population of the tree
  public boolean v3en             = false;  // Return only components enabled for v3 Job engine
  public boolean lev              = false;  // Return developer specfied lex from Lonworks device
  public boolean ifn              = false;  // Return bcsIfName of variables on device
  protected String[] filterVendor;          // Vendor specific tree
  public BBcpEnumTreeRoot treeRoot;         // Starting location in tree
  public boolean acceptLocalDevice;         // Accept the local device
  public String startPointHandle;           // Starting handle for tree navigation

  /**
   * Second pass over the same token array for the Lonworks flags; unknown tokens are ignored and
   * repeated tokens are harmless.
   */
  private final void AddLonTreeOptions(String options[], String[] filterVendor, BBcpEnumTreeRoot treeRoot, boolean acceptLocalDevice, String startPointHandle)
    {
      for (int i = 0; i < options.length; i++)
        {
          if ( options[i].equals("dom") ) dom                = true;
          if ( options[i].equals("sub") ) sub                = true;
          if ( options[i].equals("nod") ) nod                = true;
          if ( options[i].equals("pid") ) pid                = true;
          if ( options[i].equals("nid") ) nid                = true;
          if ( options[i].equals("com") ) com                = true;
          if ( options[i].equals("nst") ) nst                = true;
          if ( options[i].equals("lmo") ) lmo                = true;
          if ( options[i].equals("lev") ) lev                = true;
          if ( options[i].equals("v3en") ) v3en              = true;
          if ( options[i].equals("syn") ) syn                = true;
          if ( options[i].equals("init")) init               = true;
          if ( options[i].equals("ifn") ) ifn = true;
        }
    }

  public boolean lonAcceptNetwork(BComponent c)
    {
      if    ( c.getType().is(BLonNetwork.TYPE) && isLonTeee((BComponent)c) ) return true;
      return false;
    }

  public boolean lonAcceptLocalDevice(BComponent c)
    {
      // An accepted local device is not accepted outright; the acceptLocalDevice setting decides.
      if ( c.getType().is(BLocalLonDevice.TYPE) && isLonTeee((BComponent)c) ) return acceptLocalDevice;
      return false;
    }

  public boolean lonAcceptFolder(BComponent c)
    {
      if    ( c.getType().is(BLonDeviceFolder.TYPE)  && isLonTeee((BComponent)c) ) return true;
      return false;
    }

  public boolean lonAcceptDevice(BComponent c)
    {
      // Local devices are refused here, so they can only enter the tree through
      // lonAcceptLocalDevice.
      if (c.getType().is(BLocalLonDevice.TYPE) ) return false;
      if ( c.getType().is(BLonDevice.TYPE) && isLonTeee((BComponent)c) )
        {
          // Only the AllLonworksBcpDevices root drops devices that are not BCP devices; the other
          // accepted roots keep every Lonworks device.
          if (treeRoot.equals(BBcpEnumTreeRoot.AllLonworksBcpDevices)) 
            {
              if (!BcpLonworksUtil.isBcpDevice(c)) return false;
            }
          return true;
        }
      return false;
    }

  /**
   * The result depends only on treeRoot: the four roots that cover Lonworks give true, and any
   * other root hides the whole Lonworks branch. treeRoot must be set, or equals throws
   * NullPointerException.
   */
  private final boolean isLonTeee(BComponent c)
    {
      if (treeRoot.equals(BBcpEnumTreeRoot.AllDevices) 
      || treeRoot.equals(BBcpEnumTreeRoot.AllLonworksDevices) 
      || treeRoot.equals(BBcpEnumTreeRoot.AllLonworksBcpDevices) 
      || treeRoot.equals(BBcpEnumTreeRoot.FromStart))
        {
          return true;
        }
      return false;
    }
    
// Accepts the device if its manufacturer is in the vendor filter
  public boolean lonAcceptDeviceManufacturer(BComponent c)
    {
      // A null or empty filter accepts every device.
      if (filterVendor == null || filterVendor.length == 0)  return true;
      String key = "";

      BLonDevice bc = (BLonDevice)c;
      // The key is "l" plus the manufacturer ordinal of the program ID, e.g. ordinal 5 gives "l5",
      // so filter entries must use that form. c must be a BLonDevice or the cast throws.
      key = "l"+String.valueOf(bc.getDeviceData().getProgramId().getMfgId().getOrdinal());
      for (int i = 0; i < filterVendor.length; i++)
        {
          if (filterVendor[i].equals(key)) return true;
        }
      return false;
    }

  /**
   * Leaves every flag false and treeRoot null, so treeRoot must be assigned before any accept
   * method runs.
   */
  public TreeOptions()
    {
    }
    
  /**
   * options must not be null; the filterVendor array is kept by reference.
   */
  public TreeOptions(String options[], String[] filterVendor, BBcpEnumTreeRoot treeRoot, boolean acceptLocalDevice, String startPointHandle)
    {
      this.filterVendor      = filterVendor;
      this.treeRoot          = treeRoot;
      this.acceptLocalDevice = acceptLocalDevice;
      this.startPointHandle  = startPointHandle;

      for (int i = 0; i < options.length; i++)
        {
          if ( options[i].equals("n") )          n            = true;
          if ( options[i].equals("h") )          h            = true;
          if ( options[i].equals("s") )          s            = true;
          if ( options[i].equals("p") )          p            = true;
          if ( options[i].equals("pts") )        pts          = true;
          if ( options[i].equals("ptsd") )       ptsd         = true;
          if ( options[i].equals("loc") ) loc = true;
          if ( options[i].equals("bcp") )        bcp          = true;
        }
      AddLonTreeOptions(options, filterVendor, treeRoot, acceptLocalDevice, startPointHandle);
    }

}
