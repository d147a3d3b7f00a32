/*
 * Builds a network tree string from the requested root, start handle, include and vendor filters,
 * local-device flag and depth, and returns it in rsp_tree.
 */
package com.teltezo.v3.ax.server.api.database.server;

import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.enums.BBcpEnumTreeRoot;
import com.teltezo.v3.ax.server.tree.NetworkTreeV3;

public class GetNetworkTree extends BcpTransactionServerDatabase {

  public BBcpEnumTreeRoot req_treeRoot;
  public String req_startPointHandle;
  public String[] req_include;
  public String[] req_filterVendor;
  public boolean req_acceptLocalDevice;
  public int req_depth;
  public String rsp_tree;

  public void process() throws BcpException
  {
    rsp_tree=new NetworkTreeV3(req_include,req_filterVendor,req_treeRoot,req_acceptLocalDevice,req_startPointHandle,req_depth).getTreeString();
  }
}
