/*
 * Issues a login challenge and a salt for the named user, and works only when the station uses
 * secured authentication. Every failure, including an empty user name, is logged and turned into
 * an AuthenticationException, so the client never receives a BcpException code from this
 * transaction.
 */
package com.teltezo.v3.ax.server.api.database.server;

import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.stack.BcpLogin;
import com.teltezo.v3.ax.server.util.BcpVersionUtil;

import javax.baja.security.AuthenticationException;

public class GetChallengeType2 extends BcpTransactionServerDatabase {

  public String req_userName;
  public String rsp_challenge;
  public String rsp_salt;

  public void process() throws BcpException
  {
    try
    {
      boolean md5 = BcpVersionUtil.isVersionSecuredAuthentication();
      if (!md5) throw new Exception("Ax version should be upgraded to allow strict authentication.");
      // The empty exception only sends an empty user name into the login-failed path.
      if(req_userName.equals("")) throw new Exception();
      BcpLogin.Challenge ch = getTransactionManager().getLogin().generateChallenge(req_userName);
      rsp_challenge = ch.getChallengeNumber();
      rsp_salt = ch.getBase64Salt();
    }
    catch (Exception ex)
    {
      log.error("Login failed: " + ex.getMessage());
      throw new AuthenticationException();

    }
  }

  protected boolean validateVersion()
  {
    return (false);
  }
}
