/*
 * Static helpers link BCP server requests to the BACnet driver. They resolve device handles, read
 * property values from the station database as ASN-encoded bytes, find devices by network number
 * and MAC address, build addresses, classify control points by their proxy object type, and adjust
 * tuning policy flags. Handle and argument problems are reported as BcpException with a
 * BBcpEnumErrorCode. The address searches instead return null when no device matches.
 */
package com.teltezo.v3.ax.server.util;

import com.teltezo.v3.ax.server.BcpServerParameters;
import com.teltezo.v3.ax.server.api.ByteArray;
import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.devices.bacnet.BBcpBacnetDevice;
import com.teltezo.v3.ax.server.enums.BBcpEnumErrorCode;
import com.tridium.bacnet.asn.AsnUtil;
import com.tridium.bacnet.stack.BBacnetStack;
import com.tridium.bacnet.stack.client.BBacnetClientLayer;
import com.tridium.bacnetws.BBacnetWsNetwork;

import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.BBacnetDeviceFolder;
import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.bacnet.BBacnetObject;
import javax.baja.bacnet.datatypes.BBacnetAddress;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.datatypes.BBacnetPropertyReference;
import javax.baja.bacnet.enums.BBacnetPropertyIdentifier;
import javax.baja.bacnet.export.BIBacnetExportObject;
import javax.baja.bacnet.export.BLocalBacnetDevice;
import javax.baja.bacnet.io.BBacnetComm;
import javax.baja.bacnet.io.PropertyValue;
import javax.baja.bacnet.io.RejectException;
import javax.baja.bacnet.point.BBacnetProxyExt;
import javax.baja.bacnet.point.BBacnetTuningPolicy;
import javax.baja.control.BControlPoint;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.log.Log;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BModule;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.util.Array;
import javax.baja.util.Version;

/**
 * Generic functions related to BACnet devices / BCBP points.
 */

public class BcpBacnetUtil
{
  public static boolean isBacnetNetwork(BDeviceNetwork n)
  {
    // Reports true for either the standard BACnet network type or the BACnet WS network type, and
    // false for every other network.
    boolean isBacnetDevice = false;
    
    if (n.getType().is(BBacnetNetwork.TYPE))
    {
      isBacnetDevice = true;
    }
    else
    {
      if (n.getType().is(BBacnetWsNetwork.TYPE))
      {
        isBacnetDevice = true;
      }
    }
    
    return isBacnetDevice;
  }

  public static byte[] getBacnetProperyValueFromDatabase(String deviceHandle, BBacnetObjectIdentifier objectId,
                                                    int propertyId, int arrayIndex) throws BcpException
  {
    // Only an array index of 0xFFFFFFFF, which is -1 as an int, is accepted. Any other index is
    // rejected before the handle is even resolved.
    if (arrayIndex != 0xFFFFFFFF)
    {
      throw new BcpException(BBcpEnumErrorCode.invalidRequestArgument);
    }
    
    // local device handle is an empty string
    if (deviceHandle.equals(""))
    {
      deviceHandle = (String) BBacnetNetwork.bacnet().getLocalDevice().getHandle();
    }

    BComponent o = null;
    try
    {
      // Any failure during the lookup, whatever its cause, is reported as invalidDeviceHandle.
      o = BcpDatabaseUtil.getComponentFromHandle(deviceHandle);
    }
    catch (Exception e)
    {
      throw new BcpException(BBcpEnumErrorCode.invalidDeviceHandle);
    }
    
    // Remote devices are read from their configured objects, and local devices through
    // readProperty. A component of any other type ends as invalidDeviceHandle at the bottom of the
    // method.
    if (o.getType().is(BBacnetDevice.TYPE))
    {
      log.trace("getBacnetProperyValueFromDatabase: Bacnet device");
      
      BBacnetDevice device = (BBacnetDevice) o;
      
      // get Bacnet object
      BBacnetObject obj = device.getConfig().lookupBacnetObject(objectId);
      if (obj == null)
      {
        throw new BcpException(BBcpEnumErrorCode.invalidRequestArgument);
      }
      
      // get property name by property id
      String propName = BBacnetPropertyIdentifier.make(propertyId).getTag();
      
      // The property is first looked up as a slot named by the identifier's tag, for example the
      // tag that BBacnetPropertyIdentifier.make gives for the requested id.
      BValue propVal = obj.get(propName);
      
      // When the tag name matches no slot, the property is looked up by its integer "pId" facet.
      // Slots without that facet are skipped and the first match wins. If neither search matches,
      // the request is reported as invalidRequestArgument.
      if (propVal == null)
      {
        //  attempt to locate by the "pId" facet
        Property[] props = obj.getPropertiesArray();
        
        for(int i=0; i<props.length; i++)
        {
          BFacets facet = props[i].getFacets();
          BObject obj2 = facet.get("pId");
          if (obj2 == null) continue;
          if (((BInteger)obj2).getInt() == propertyId)
          {
            propVal = obj.get(props[i]);
            log.trace("Found property by id");
            break;
          }
        }
      }
      
      if (propVal == null)
      {
        throw new BcpException(BBcpEnumErrorCode.invalidRequestArgument);
      }
      
      log.trace("ASN converting: " 
                + propName
                + ", device=" + device.getName()
                + ", obj=" + obj.getName()
                + ", id=" + propertyId
                + ", value= " + propVal);
      
      // The slot value is encoded by AsnUtil here. The local-device branch instead returns the
      // bytes that readProperty already produced.
      return AsnUtil.toAsn(propVal);
    }
    else if (o.getType().is(BLocalBacnetDevice.TYPE))
    {
      log.trace("getBacnetProperyValueFromDatabase: Local Bacnet device");
      
      BLocalBacnetDevice device = (BLocalBacnetDevice) o;
    
      // Given the check at the top, the reference always carries the array index 0xFFFFFFFF.
      BBacnetPropertyReference prop = new BBacnetPropertyReference(propertyId, arrayIndex);

      PropertyValue propVal = null;
      
      try
      {
        // object type 8 is the device object
        if (objectId.getObjectType() == 8)
        {
          log.trace("Object device");
          propVal = device.readProperty(prop);
        }
        else
        {
          log.trace("Not Object device");
          BIBacnetExportObject obj = device.lookupBacnetObject(objectId);
          if (obj == null)
          {
            throw new BcpException(BBcpEnumErrorCode.invalidRequestArgument);
          }
          propVal = obj.readProperty(prop);
        }
      }
      catch(RejectException e)
      {
        // A RejectException from either read path is printed and reported as databaseServiceError.
        e.printStackTrace();
        throw new BcpException(BBcpEnumErrorCode.databaseServiceError);
      }
      
      return propVal.getPropertyValue();
    }
    
    throw new BcpException(BBcpEnumErrorCode.invalidDeviceHandle);
  }
  
  /**
   * Get a reference to the BACnet comm.
   * 
   * @return Reference to BACnet comm.
   */
  
  public final static BBacnetComm comm()
    throws BcpException
  {
    BBacnetNetwork network = getBacnetNetwork();
    // The network's comm is cast to BBacnetStack, so comm() and client() depend on that comm being
    // a stack instance.
    BBacnetStack stack = (BBacnetStack)network.getBacnetComm();

    return ((BBacnetComm)stack);
  }

  /**
   * Get the BACNet client layer of the provided stack.
   * 
   * @return Reference to BACnet comm client.
   */
  public final static BBacnetClientLayer client()
    throws BcpException
  {
    // Goes through comm(), so the network lookup and stack cast happen on every call.
    BBacnetStack stack = (BBacnetStack)comm();

    return (stack.getClient());
  }

  /**
   * Get a reference to the BACnet network.
   * 
   * @return Reference to BACnet network.
   */
  
  public static BBacnetNetwork getBacnetNetwork()
    throws BcpException
  {
    return BBacnetNetwork.bacnet();
  }
  
  public static BBacnetDevice lookupDeviceByAddress(BBacnetAddress addr)
    throws BcpException
  {
    BBacnetDevice[] devices = getBacnetNetwork().getDeviceList();
    for(int i=0; i<devices.length; i++)
    {
      BBacnetAddress devAddr = devices[i].getAddress();
      // A device matches when both its network number and its MAC address equal those of addr. The
      // first match in getDeviceList order wins, and null means no device matched.
      if (  (devAddr.getNetworkNumber() != addr.getNetworkNumber())
         || (!devAddr.getMacAddress().equals(addr.getMacAddress()))
         )
      {
        continue;
      }
      return devices[i];
    }
    return null;
  }
  
  
  public static BBacnetDevice searchDevice(BBacnetAddress addr, BComponent comp)
  {
    // Checks the direct children in order and descends into each device folder as it is reached. A
    // match inside an earlier folder is therefore returned before a device listed later at this
    // level. Children that are neither devices nor folders are skipped.
    BComponent[] comps = (BComponent[])comp.getChildren(
      (componentArrayClass == null ? (componentArrayClass = loadClass("[Ljavax.baja.sys.BComponent;", false)) : componentArrayClass));
    for (int i = 0; i < comps.length; i++)
    {
      if ((comps[i] instanceof BBacnetDevice))
      {
        BBacnetAddress daddr = ((BBacnetDevice)comps[i]).getAddress();
        if ((daddr.getNetworkNumber() != addr.getNetworkNumber()) || (!daddr.getMacAddress().equals(addr.getMacAddress())))
        {
          continue;
        }
        return (BBacnetDevice)comps[i];
      }
      if ((comps[i] instanceof BBacnetDeviceFolder))
      {
        BBacnetDevice device = searchDevice(addr, comps[i]);
        if (device != null)
        {
          return device;
        }
      }
    }

    return null;
  }

  /**
   * Get a reference to the BACNet client side BACNet stack object.
   * 
   * @return Reference to BACnet client side stack.
   */
  
  public final static BBacnetClientLayer stackClient()
    throws BcpException
  {
    return (client());
  }

  /**
   * Create a BACnet address.
   * 
   * @param networkNumber Network number. In case of 0xffff the global broadcast address is returned.
   * @param macAddress Mac address.
   * @return New {@link BBacnetAddress}.
   */
  
  public static BBacnetAddress getBacnetAddress(int networkNumber, ByteArray macAddress)
  {
    byte[] barrM = macAddress.getBytes();
    
    // A network number of 0xffff returns the global broadcast constant and ignores the MAC.
    // Otherwise an empty MAC is passed as null, so network 5 with no MAC bytes builds new
    // BBacnetAddress(5, null).
    switch(networkNumber)
    {
      case 0xffff:
      {
        return BBacnetAddress.GLOBAL_BROADCAST_ADDRESS;
      }
      default:
      {
        if (barrM.length == 0) barrM = null;
        return new BBacnetAddress(networkNumber, barrM);
      }
    }
  }
  
  public static void findBcpDevices(BComponent c, javax.baja.util.Array arr)
  {
    // Walks the properties of c, adds each BBcpBacnetDevice to arr, and recurses only into device
    // folders. Devices nested under any other kind of component are not collected.
    SlotCursor ct = c.getProperties();
    while(ct.next())
    {
      Property p = ct.property();
      if (p.getType().is(BBcpBacnetDevice.TYPE))
      {
        arr.add((BBcpBacnetDevice)c.get(p));
      }
      else if (p.getType().is(BBacnetDeviceFolder.TYPE))
      {
        findBcpDevices(c.get(p).asComponent(), arr);
      }
    }
  }
  
  public static BBacnetDevice getBcpDeviceFromHandle(String deviceHandle)
    throws BcpException
  {
    BBacnetDevice device = null;
    
    try
    {
      device = (BBacnetDevice) BcpDatabaseUtil.getComponentFromHandle(deviceHandle);
    
      // A device counts only if it has the slot named by BCP_BACNET_DEVICE_SUPPORT_NAME. The
      // exception thrown here, a failed cast and a failed lookup are all caught below and rethrown
      // as invalidDeviceHandle.
      if (device.get(BcpServerParameters.BCP_BACNET_DEVICE_SUPPORT_NAME) == null)
      {
        throw new BcpException(BBcpEnumErrorCode.invalidDeviceHandle);
      }
    }
    catch (Exception ex)
    {
      throw new BcpException(BBcpEnumErrorCode.invalidDeviceHandle);
    }
    return device;
  }
  
  /**
   * Return the vendor ID of the Device with the given handle.
   * 
   * @param deviceHandle Handle of the Device for which the vendor ID should be returned.
   * @return The Vendor ID for the BACnet device with the given handle.
   * @throws BcpException If error.
   */
  public static int getVendorId(String deviceHandle)
    throws BcpException
  {
    int vendorId = 0;
    
    // An empty handle yields 0 without any lookup. Lookup failures are not caught in this method.
    if (deviceHandle.equals("") == false)
    {
      BBacnetDevice device = (BBacnetDevice) BcpDatabaseUtil.getComponentFromHandle(deviceHandle);
      vendorId = device.getVendorId();     
    }
    
    return(vendorId);
  }
  
  public static void checkBacnetModuleCompatible()
  {
    BModule m = Sys.getModuleForClass(bacnetNetworkArrayClass == null
                                      ? (bacnetNetworkArrayClass = loadClass("[Ljavax.baja.bacnet.BBacnetNetwork;", false))
                                      : bacnetNetworkArrayClass);
    Version v = m.getVendorVersion();
    Version req = new Version("3.5.25.1");
    boolean compat = v.compareTo(req) >= 0;
    if (!compat)
    {
      String msg = "Bacnet module version < 3.5.25.1";
      System.out.println("************************************ ");
      System.out.println(msg);
      System.out.println("************************************ ");
      throw new RuntimeException(msg);
    }
  }
  
  public static boolean isBacnetPoint(BControlPoint cp)
  {
    return cp.getProxyExt().getType().is(BBacnetProxyExt.TYPE);
  }

  public static boolean isBacnetPriPV(BControlPoint cp)
  {
    if (!isBacnetPoint(cp)) return false;
    // When Sys.getStation() is null, the proxy extension is leased before its device facets are
    // read.
    if (Sys.getStation() == null)
      ((BBacnetProxyExt)cp.getProxyExt()).lease();
    BBoolean priPV = (BBoolean)((BBacnetProxyExt)cp.getProxyExt()).getDeviceFacets().get("priPV");
    return priPV.getBoolean();
  }
  
  public static boolean isBacnetValuePoint(BControlPoint cp)
  {
    if (!isBacnetPoint(cp)) return false;
    int objType = ((BBacnetProxyExt)cp.getProxyExt()).getObjectId().getObjectType();
    // Each of these three classifiers returns false for a non-BACnet point and otherwise compares
    // the proxy's object type with a fixed set of three codes. The value, output and input sets
    // share no code.
    return (objType == 5)||(objType == 19)||(objType == 2);
  }
  
  public static boolean isBacnetOutputPoint(BControlPoint cp)
  {
    if (!isBacnetPoint(cp)) return false;
    int objType = ((BBacnetProxyExt)cp.getProxyExt()).getObjectId().getObjectType();
    return (objType == 4)||(objType == 14)||(objType == 1);
  }
  
  public static boolean isBacnetInputPoint(BControlPoint cp)
  {
    if (!isBacnetPoint(cp)) return false;
    int objType = ((BBacnetProxyExt)cp.getProxyExt()).getObjectId().getObjectType();
    return (objType == 3)||(objType == 13)||(objType == 0);
  }
  
  public static void updateTuningPolicy(BBacnetTuningPolicy policy)
  {
    BcpDatabaseUtil.updateTuningPolicy(policy);

    // After the shared policy update, COV use is switched off and bit 0 of the useCov slot's flags
    // is set, leaving the other bits unchanged.
    policy.setUseCov(false);
    int flags = policy.getFlags(BBacnetTuningPolicy.useCov);
    flags |= 1;
    policy.setFlags(BBacnetTuningPolicy.useCov, flags);
  }

  public static void setupPolicyWrite(BBacnetTuningPolicy policy)
  {
    // Defaults to the writable case.
    setupPolicyWrite(policy, true);
  }
  
  public static void setupPolicyWrite(BBacnetTuningPolicy policy, boolean isWritable)
  {
    BcpDatabaseUtil.setupPolicyWrite(policy, isWritable);

    // Writable sets bit 0 of the useCov flags, and not writable clears it with the mask -2, which
    // is all bits except bit 0. For example, flags 3 stays 3 when writable and becomes 2 when not.
    if (isWritable)
    {
      int flags = policy.getFlags(BBacnetTuningPolicy.useCov);
      flags |= 1;
      policy.setFlags(BBacnetTuningPolicy.useCov, flags);
    }
    else
    {
      int flags = policy.getFlags(BBacnetTuningPolicy.useCov);
      flags &= -2;
      policy.setFlags(BBacnetTuningPolicy.useCov, flags);
    }
  }
  
  private static final Log log = Log.getLog("bcsv3.prot");

  static Class componentArrayClass;
  static Class bacnetNetworkArrayClass;

  /**
   * Resolves an array descriptor to its element class when forward is false, as in ScheduleLearn.
   * A missing class becomes NoClassDefFoundError.
   */
  static Class loadClass(String name, boolean forward)
  {
    try
    {
      Class c = Class.forName(name);
      if (!forward)
        c = c.getComponentType();
      return c;
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
