package com.teltezo.v3.ax.server.controls.bacnet;

import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.bacnet.point.BBacnetProxyExt;
import javax.baja.log.Log;
import javax.baja.status.BStatusValue;

/**
 * IBcpBacnetProxyExt is an interface used to allow multiple
 * proxy implementations (based on point object type) to have 
 * the same preamble of methods for allowing support functions 
 * use.
 *
 */
public interface IBcpBacnetProxyExt {	
	  /**
	   * index is 1..16 for inN and 17 for fallback, as passed by updateUnactiveInput.
	   */
	  public void write(BStatusValue point, int index);
	  public void bcpConvertDeviceToProxy(BStatusValue device, BStatusValue proxy);
	  public BBacnetNetwork bcpGetNetwork();
	  public BBacnetProxyExt asBacnetProxyExt();
	  /**
	   * Holds the sync state; writable points also lock on this object.
	   */
	  public BcpWritableExtSupport getSupport();
	  public Log getLogger();	  
}
