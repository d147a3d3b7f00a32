package com.teltezo.v3.ax.server.tree;

import com.teltezo.v3.ax.server.enums.BBcpEnumTreeRoot;

import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.BBacnetDeviceFolder;
import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.bacnet.export.BLocalBacnetDevice;
import javax.baja.sys.BComponent;

/**
 * Adds the BACnet flags and accept rules; its constructor parses the general, Lonworks and BACnet
 * tokens from one array.
 */
public class TreeOptionsV3 extends TreeOptions 
{
// Bacnet Specific Options
  public boolean bnet      = false;  // Include the Bacnet network id of the device
  public boolean mac       = false;  // Include the MAC address of the device
  public boolean did       = false;  // Include the device instance of the device
  public boolean ldid      = false;  // Include the local device id of the device
  public boolean mtyp      = false;  // Include the model type of the device
  public boolean vid       = false;  // Include the vendor identifier of the device
  public boolean mnam      = false;  // Include the model name of the device
  public boolean vnam      = false;  // Include the vendor name of the device
  public boolean bnets     = false;  // Include the device Bacnet network id status
  public boolean macs      = false;  // Include the device MAC status
  public boolean ai        = false;  // Include the application identity descriptions on third party devices

  /**
   * Exact-match pass for the BACnet tokens; the superclass tokens are ignored here, as these are
   * there.
   */
  private final void AddBacnetTreeOptions(String options[], String[] filterVendor, BBcpEnumTreeRoot treeRoot, boolean acceptLocalDevice, String startPointHandle)
    {
      for (int i = 0; i < options.length; i++)
        {
          if ( options[i].equals("bnet") ) bnet       = true;
          if ( options[i].equals("mac") )  mac        = true;
          if ( options[i].equals("bnets") ) bnets     = true;
          if ( options[i].equals("macs") )  macs      = true;
          if ( options[i].equals("ldid") ) ldid       = true;
          if ( options[i].equals("did") ) did         = true;
          if ( options[i].equals("mtyp") ) mtyp       = true;
          if ( options[i].equals("vid") ) vid         = true;
          if ( options[i].equals("mnam") ) mnam       = true;
          if ( options[i].equals("vnam") ) vnam       = true;
          if ( options[i].equals("ai") ) ai           = true;
        }
    }

  public boolean bacnetAcceptNetwork(BComponent c)
    {
      // BACnet parts show only under AllDevices, AllBacnetDevices or FromStart; the Lonworks roots
      // hide them.
      if ( c.getType().is(BBacnetNetwork.TYPE) && (
        treeRoot.equals(BBcpEnumTreeRoot.AllDevices) 
        ||  treeRoot.equals(BBcpEnumTreeRoot.AllBacnetDevices) 
        || treeRoot.equals(BBcpEnumTreeRoot.FromStart) 
        )
      ) return true;
      return false;
    }

  public boolean bacnetAcceptFolder(BComponent c)
    {
      if ( c.getType().is(BBacnetDeviceFolder.TYPE) && (
        treeRoot.equals(BBcpEnumTreeRoot.AllDevices) 
        ||  treeRoot.equals(BBcpEnumTreeRoot.AllBacnetDevices) 
        || treeRoot.equals(BBcpEnumTreeRoot.FromStart) )
      ) return true;
      return false;
    }
    
  public boolean bacnetAcceptLocalDevice(BComponent c)
    {
      // As with Lonworks, an accepted local device is only included when acceptLocalDevice is set.
      if ( c.getType().is(BLocalBacnetDevice.TYPE) &&  (
        treeRoot.equals(BBcpEnumTreeRoot.AllDevices) 
        ||  treeRoot.equals(BBcpEnumTreeRoot.AllBacnetDevices) 
        || treeRoot.equals(BBcpEnumTreeRoot.FromStart))
      )  return acceptLocalDevice;
      return false;
    }

  public boolean bacnetAcceptDevice(BComponent c)
    {
      // BACnet devices have no BCP-only check; the AllLonworksBcpDevices root excludes them
      // entirely.
      if ( c.getType().is(BBacnetDevice.TYPE)  
      && ( 
      treeRoot.equals(BBcpEnumTreeRoot.AllDevices) 
      ||  treeRoot.equals(BBcpEnumTreeRoot.AllBacnetDevices) 
      || treeRoot.equals(BBcpEnumTreeRoot.FromStart)    
      )
      ) return true;
      return false;
    }

// Accepts the device if its vendor is in the vendor filter
  public boolean bacnetAcceptDeviceManufacturer(BComponent c)
    {
      // A null or empty filter accepts every device.
      if (filterVendor == null || filterVendor.length == 0)  return true;
      String key = "";

      BBacnetDevice bc = (BBacnetDevice)c;
      // The key is "b" plus the vendor identifier, e.g. vendor 8 gives "b8", distinct from the
      // Lonworks "l8" in a shared filter. c must be a BBacnetDevice or the cast throws.
      key = "b"+String.valueOf(bc.getConfig().getDeviceObject().getVendorIdentifier());
      for (int i = 0; i < filterVendor.length; i++)
        {
          if (filterVendor[i].equals(key)) return true;
        }
      return false;
    }
 
  /**
   * treeRoot stays null until assigned.
   */
  public TreeOptionsV3()
    {
      super();
    }

  public TreeOptionsV3(String options[], String[] filterVendor, BBcpEnumTreeRoot treeRoot, boolean acceptLocalDevice, String startPointHandle)
    {
      super(options, filterVendor, treeRoot, acceptLocalDevice, startPointHandle);
      // Runs after the superclass constructor, so all three token groups are parsed.
      AddBacnetTreeOptions(options, filterVendor, treeRoot, acceptLocalDevice, startPointHandle);
    }

}
