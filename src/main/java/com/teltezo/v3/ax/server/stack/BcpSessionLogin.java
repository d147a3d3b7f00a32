/*
 * Session login that authenticates against the authenticator of the registered BCP service, then
 * marks itself authenticated and records the returned user name; if authentication throws, neither
 * the flag nor the name is changed.
 */
package com.teltezo.v3.ax.server.stack;

import com.teltezo.v3.ax.server.services.BBcpService;
import com.teltezo.v3.ax.server.services.IPermissionHolder;

import javax.baja.security.AuthenticationException;
import javax.baja.sys.Sys;

public class BcpSessionLogin extends BcpLogin
{
	public String authenticate(final String authenticationString) throws AuthenticationException
	{
		String userName = ((BBcpService) Sys.getService(BBcpService.TYPE)).getAuthenticator()
				.authenticate(authenticationString);
		this.setAuthenticated(true);
		this.setUserName(userName);
		return userName;
	}

	public BcpSessionLogin()
	{
		super();
	}

	public BcpSessionLogin(final IPermissionHolder permissionHolder)
	{
		super(permissionHolder);
	}
}
