/*
 * Invokes an action at a path below the object handle and returns its encoded result in rsp_value.
 */
package com.teltezo.v3.ax.server.api.database.server;

import com.teltezo.v3.ax.server.datatypes.BcpException;

public class ExecuteAction extends BcpTransactionServerDatabase {

  public String req_bcpObjectHandle;
  // path of the action
  public String req_path;
  public String req_objectValue;
  public String rsp_value;

  public void process() throws BcpException
  {
    // The handle is lowercased before lookup, as in the other handle-based transactions here.
    req_bcpObjectHandle = req_bcpObjectHandle.toLowerCase();

    rsp_value= new BcpDatabaseObjectManager(req_bcpObjectHandle).executeAction(req_path,req_objectValue);
  }

}
