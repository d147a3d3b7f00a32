/*
 * Issues a login challenge for the older authentication scheme. When the debug flag is set, the
 * challenge is generated for the domain "admin". Otherwise a station using secured authentication
 * refuses with incompatibleVersion, and all others use the empty domain. incompatibleVersion is
 * rethrown so execute writes it as an error reply, while every other failure is logged and becomes
 * an AuthenticationException, which execute rethrows.
 */
package com.teltezo.v3.ax.server.api.database.server;

import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.enums.BBcpEnumErrorCode;
import com.teltezo.v3.ax.server.stack.BcpLogin;
import com.teltezo.v3.ax.server.util.BcpVersionUtil;

import javax.baja.security.AuthenticationException;

public class GetChallenge extends BcpTransactionServerDatabase {

  public String rsp_challenge;

  public void process() throws BcpException
  {
    try
    {
        BcpLogin.Challenge ch=null;
        boolean md5=BcpVersionUtil.isVersionSecuredAuthentication();
        String domain = null;
        if (BcpLogin.getDebugChallenge1())
        {
          domain="admin";
          ch = getTransactionManager().getLogin().generateChallenge(domain);
        }
        else
        {
          // This check runs only outside the debug branch, so the debug flag bypasses the
          // secured-authentication refusal.
          if(md5) throw new BcpException(BBcpEnumErrorCode.incompatibleVersion);
          domain="";
          ch = getTransactionManager().getLogin().generateChallenge(domain);
        }
      rsp_challenge=ch.getChallengeNumber();
    }
    catch (BcpException ex)
    {
      if(ex.getErorCode().equals(BBcpEnumErrorCode.incompatibleVersion))
        throw ex;
      log.error("Login failed: " + ex.getMessage());
      throw new AuthenticationException();

    }
    catch (Exception ex)
    {
      log.error("Login failed: " + ex.getMessage());
      throw new AuthenticationException();
    }
  }
  protected boolean validateVersion()
  {
    return(false);
  }
}
