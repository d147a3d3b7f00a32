/*
 * Base for database service transactions. execute reads the request, calls the subclass's process,
 * and then either fills the response header with ok and writes the response, or writes an error
 * frame when process throws BcpException. AuthenticationException is rethrown as it is, and any
 * other exception becomes an IOException. The service identifier written in replies is derived
 * from the concrete subclass's class name.
 */
package com.teltezo.v3.ax.server.api.database.server;

import com.teltezo.v3.ax.server.api.BcpTransactionServer;
import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.enums.BBcpEnumDatabaseServiceIdentifier;
import com.teltezo.v3.ax.server.enums.BBcpEnumErrorCode;
import com.teltezo.v3.ax.server.enums.BBcpEnumServiceClass;
import com.teltezo.v3.ax.server.stack.BcpEncode;

import java.io.IOException;

import javax.baja.io.ByteBuffer;
import javax.baja.security.AuthenticationException;
import javax.baja.util.TextUtil;

public abstract class BcpTransactionServerDatabase extends BcpTransactionServer
{
  public BBcpEnumServiceClass			rsp_serviceClass;
  public BBcpEnumDatabaseServiceIdentifier rsp_serviceIdentifier;		//Depends on service class
  public BBcpEnumErrorCode			    rsp_code;

  /**
   * Subclasses read their req_ fields and fill their rsp_ fields here, reporting protocol errors
   * as BcpException.
   */
  public abstract void process() throws BcpException;

  public boolean execute() throws Exception
  {
    super.execute();
    try
    {
     try
      {
       //Read the request.
        readRequestBuffer();
        //invoke process
        process(); // throws exceptions
      }

      catch(BcpException b)
      {
        // An error reply still counts as a handled transaction, so true is returned after the
        // error frame is written.
        log.trace("Sending error message to client: "+b.getErorCode().getTag());
        // These two codes are expected outcomes, so no stack trace is printed for them.
        if(!b.getErorCode().equals(BBcpEnumErrorCode.listFolderError) &&
        !b.getErorCode().equals(BBcpEnumErrorCode.incompatibleVersion))
        b.printStackTrace();
        writeDatabaseError(b.getErorCode());
        return(true);
      }
      //Init the response header.
      initResponseHeader();
      //write the response in the buffer.
      writeResponse();
      return true;
    }
   catch(AuthenticationException e)
   {
      throw e;
   }
   catch(Exception o)
   {
      o.printStackTrace();
      throw new IOException();
   }
  }



  protected BBcpEnumDatabaseServiceIdentifier getEnumDatabaseServiceIdentifier()
  {
    String tag = getDatabaseTransactionIdentifierName();
    // For a subclass named ...server.GetChallenge, the last '_' piece is the whole class name,
    // getClassName gives "GetChallenge", and decapitalize gives "getChallenge". That tag is then
    // looked up in the enum's range, which authenticate is used only to reach.
    return ((BBcpEnumDatabaseServiceIdentifier)BBcpEnumDatabaseServiceIdentifier.authenticate.getRange().get(TextUtil.decapitalize(TextUtil.getClassName(tag))));
  }

  //Gets the last '_'-separated part of the class name.
  private final String getDatabaseTransactionIdentifierName()
  {
    String[] ss = TextUtil.split(this.getClass().getName(), '_');
    return ss[ss.length - 1];
  }

  public void initResponseHeader()
  {
    rsp_serviceClass 		    = BBcpEnumServiceClass.database;
    rsp_serviceIdentifier   = getEnumDatabaseServiceIdentifier();
    rsp_code 				        = BBcpEnumErrorCode.ok;
  }

  private final void writeDatabaseError(BBcpEnumErrorCode error_)
  {
    writeDatabaseError(getResponseBuffer(), getEnumDatabaseServiceIdentifier(), error_);
  }

  public static void writeDatabaseError(ByteBuffer b_, BBcpEnumDatabaseServiceIdentifier serviceIdentifier , BBcpEnumErrorCode error_)
  {
    log.trace("writeDatabaseError, code= "+error_);
    // Order on the wire is service class, service identifier, then error code. The method is
    // static so it can be called without a transaction instance.
    BcpEncode.write(b_, BBcpEnumServiceClass.database);
    BcpEncode.write(b_, serviceIdentifier);
    BcpEncode.write(b_, error_);
  }
}
