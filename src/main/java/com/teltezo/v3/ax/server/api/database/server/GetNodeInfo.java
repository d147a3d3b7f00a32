package com.teltezo.v3.ax.server.api.database.server;

import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.enums.BBcpEnumErrorCode;
import com.teltezo.v3.ax.server.enums.BBcpEnumObjectType;
import com.teltezo.v3.ax.server.util.BcpDatabaseUtil;

import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.driver.BDevice;
import javax.baja.driver.BDeviceFolder;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.lonworks.BLonNetwork;
import javax.baja.sys.BComponent;
import javax.baja.sys.BStation;

/**
 *  Service readNodeInfo
 *  Retrieves information about a node (object).
 */
public class GetNodeInfo extends BcpTransactionServerDatabase {
  /*-
   {
   class GetNodeInfo
     {
     properties
       {
       req_handle          : String                 // Handle of node
       rsp_objectType      : BBcpEnumObjectType     // Type of node
       rsp_objectName      : String                 // Name of node
       rsp_objectPath      : String                 // Path of object below the network
       rsp_networkName     : String                 // Name of network
       rsp_networkHandle   : String                 // Handle of network (when applicable)
       rsp_parentHandle    : String                 // Handle of nodes parent
       rsp_localDeviceHandle : String               // Handle of the networks local device (When applicable)
       }
    }
  }-*/

  public String req_handle;
  public BBcpEnumObjectType rsp_objectType;
  public String rsp_objectName;
  public String rsp_objectPath;
  public String rsp_networkName;
  public String rsp_networkHandle;
  public String rsp_parentHandle;
  public String rsp_localDeviceHandle;

  @Override
  public void process() throws BcpException {
    req_handle = req_handle.toLowerCase();

    BComponent comp = BcpDatabaseUtil.getComponentFromHandle(req_handle);
    rsp_objectName = comp.getName();

    if (comp.getType().is(BDevice.TYPE)) {
      rsp_objectType = BBcpEnumObjectType.device;
      processNetworkComponent(comp, ((BDevice) comp).getNetwork());
    } else if (comp.getType().is(BDeviceFolder.TYPE)) {
      rsp_objectType = BBcpEnumObjectType.folder;
      processNetworkComponent(comp, ((BDeviceFolder) comp).getNetwork());
    } else if (comp.getType().is(BDeviceNetwork.TYPE)) {
      rsp_objectType = BBcpEnumObjectType.network;
      processNetworkComponent(comp, ((BDeviceNetwork) comp).getNetwork());
    } else if (comp.getType().is(BStation.TYPE)) {
      rsp_objectType = BBcpEnumObjectType.system;
      rsp_objectName = ((BStation) comp).getStationName();
      rsp_parentHandle = "";
      rsp_networkName = "";
      rsp_networkHandle = "";
      rsp_localDeviceHandle = "";
      rsp_objectPath = "";
    } else {
      throw new BcpException(BBcpEnumErrorCode.invalidRequestArgument);
    }
  }

  private final void processNetworkComponent(BComponent comp, BDeviceNetwork network) throws BcpException {
    rsp_parentHandle = comp.getParent().asComponent().getHandle().toString();

    rsp_networkName = network.getName();
    rsp_networkHandle = network.getHandle().toString();

    if (network.getType().is(BBacnetNetwork.TYPE)) {
      rsp_localDeviceHandle = ((BBacnetNetwork) network).getLocalDevice().getHandle().toString();
    } else if (network.getType().is(BLonNetwork.TYPE)) {
      rsp_localDeviceHandle = ((BLonNetwork) network).getLocalLonDevice().getHandle().toString();
    } else {
      throw new BcpException(BBcpEnumErrorCode.invalidNetworkHandle);
    }

    String deviceSlotPath = comp.getSlotPath().toString();

    // Strip everything up to and including the second '/'
    int index = deviceSlotPath.indexOf('/');
    index = deviceSlotPath.indexOf('/', index + 1);

    rsp_objectPath = deviceSlotPath.substring(index + 1);
  }

}
