/* Stand-in for Niagara's com.tridium.lonworks.ui.ServicePinMonitor: attached to a device manager while a commission or
   replace job waits for a service pin; it keeps the manager and the job. */
package com.tridium.lonworks.ui;

import javax.baja.job.BJob;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.workbench.mgr.BAbstractManager;

public class ServicePinMonitor extends BWidget
{
  public ServicePinMonitor(BAbstractManager manager, BJob job) { this.job = job; }

  public BJob getJob() { return job; }

  public static final Type TYPE = Sys.loadType(ServicePinMonitor.class);
  public Type getType() { return TYPE; }

  private final BJob job;
}
