package com.teltezo.v3.ax.server.controls.lonworks;

import javax.baja.lonworks.proxy.BLonProxyExt;

/**
 * LonWorks proxy extension interface 
 * 
 *
 */
public interface IBcpLonworksProxyExt {
	
	/**
	 * Return target mode name 
	 * @return
	 */
	public String getTargetModeName();
	
	/**
	 * Set target mode name
	 */
	public void setTargetModeName(String targetModeName);
	
	/**
	 * Return proxy as the LonWorks proxy
	 */
	public BLonProxyExt asLonProxyExt();

}
