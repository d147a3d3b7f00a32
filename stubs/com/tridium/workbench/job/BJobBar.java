/* Stand-in for Niagara's com.tridium.workbench.job.BJobBar: a bar that follows a job (its progress and state). */
package com.tridium.workbench.job;

import javax.baja.job.BJob;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public class BJobBar extends BWidget
{
  public void load(BJob job) { this.job = job; }

  public BJob getJob() { return job; }

  public static final Type TYPE = Sys.loadType(BJobBar.class);
  public Type getType() { return TYPE; }

  private volatile BJob job;
}
