/*
 * Deletes the named file or folder, recursively when requested, and leaves error reporting to
 * BcpDbFileUtil.
 */
package com.teltezo.v3.ax.server.api.database.server;

import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.util.BcpDbFileUtil;

public class DeleteFileFolder extends BcpTransactionServerDatabase {

  public String req_fileName;
  public boolean req_recursive;

  public void process() throws BcpException
  {

    BcpDbFileUtil.delete(req_fileName, req_recursive);
  }

}
