/*
 * Answers a request for the peers linked to one network variable of a device. It resolves the
 * device from the request's handle and finds the variable by index. It then asks LinkManager for
 * the variable's source or destination link nodes and copies each node into four parallel response
 * arrays.
 */
package com.teltezo.v3.ax.server.api.lonworks.server;

import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.datatypes.BcpLonException;
import com.teltezo.v3.ax.server.devices.lonworks.Components;
import com.teltezo.v3.ax.server.devices.lonworks.LinkManager;
import com.teltezo.v3.ax.server.devices.lonworks.LinkNode;
import com.teltezo.v3.ax.server.enums.BBcpEnumLinkNodeType;
import com.teltezo.v3.ax.server.util.BcpLonworksUtil;

import javax.baja.lonworks.BLonDevice;
import javax.baja.lonworks.BNetworkVariable;
import javax.baja.util.Array;

public class ConfirmedRequest_nvLinkGetNodes extends BcpTransactionServerLonworksConfirmedDevice {

  /////////////////////
  // REQUEST 
  /////////////////////
  
  public Integer req_nvIndex;
  public BBcpEnumLinkNodeType req_peerNodeType;

  /////////////////////
  // RESPONSE
  /////////////////////

  public String []rsp_peerDeviceHandle;
  public Integer []rsp_peerSubnetId;
  public Integer []rsp_peerNodeId;
  public Integer []rsp_peerNvIndex;

  public ConfirmedRequest_nvLinkGetNodes() { }

  ////////////////////
  // METHODS
  ////////////////////

  public void initResponseFields() { 
    initClassResponseFields(); 
  }

  public void process()
    throws BcpLonException, BcpException {

    BLonDevice lonDevice = BcpLonworksUtil.getLonDeviceFromHandle(req_deviceHandle);
    // A null result is not treated as an error; it leads to the else branch below, so the response
    // still carries four non-null, empty arrays.
    BNetworkVariable nv = Components.findNv(lonDevice, req_nvIndex.intValue(), true);

    if (nv != null) {

      LinkManager linkManager = new LinkManager();
      Array linkNodes;

      // Only the source value selects source nodes; every other node type falls through to the
      // destination lookup.
      if(req_peerNodeType.equals(BBcpEnumLinkNodeType.source))
        linkNodes = LinkManager.getSourceNodes(lonDevice, nv, false);
      else
        linkNodes = linkManager.getDestinationNodes(lonDevice, nv, false);
        
      // The cast requires the Array to hold LinkNode elements; trim yields an array sized to the
      // node count, so two links give length 2.
      LinkNode[] nodes = (LinkNode[]) linkNodes.trim();
      int nodesNr = nodes.length;

      LinkNode peer;

      rsp_peerDeviceHandle = new String[nodesNr];
      rsp_peerSubnetId = new Integer[nodesNr];
      rsp_peerNodeId = new Integer[nodesNr];
      rsp_peerNvIndex = new Integer[nodesNr];

      // Index i in all four arrays describes the same peer, so rsp_peerSubnetId[i] belongs with
      // rsp_peerDeviceHandle[i].
      for (int i = 0; i < nodesNr; i++) {
        peer = nodes[i];
        
        rsp_peerDeviceHandle[i] = (String)peer.getLonDevice().getHandle();
        rsp_peerSubnetId[i] = new Integer(peer.getNodeAddress().getSubnetId());
        rsp_peerNodeId[i] = new Integer(peer.getNodeAddress().getNodeId());
        rsp_peerNvIndex[i] = new Integer(peer.getNv().getNvIndex());
      }

    } else {
      rsp_peerDeviceHandle = new String[0];
      rsp_peerSubnetId = new Integer[0];
      rsp_peerNodeId = new Integer[0];
      rsp_peerNvIndex = new Integer[0];
    }

  }
}
