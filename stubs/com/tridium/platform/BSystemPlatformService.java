/* Stand-in for Niagara's com.tridium.platform.BSystemPlatformService: the host's model, Niagara version, engine watchdog and CPU load. */
package com.tridium.platform;

import java.lang.management.ManagementFactory;
import java.lang.management.OperatingSystemMXBean;

import javax.baja.sys.BRelTime;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BSystemPlatformService extends BPlatformService
{
  /** The host's model; by default the operating system's name. */
  public static final Property model = newProperty(Flags.READONLY, System.getProperty("os.name", ""), null);
  public String getModel() { return getString(model); }

  public static final Property niagaraVersion = newProperty(Flags.READONLY, System.getProperty("niagara.version", Sys.NIAGARA_VERSION), null);
  public String getNiagaraVersion() { return getString(niagaraVersion); }

  /** How long the engine may stay unresponsive before the watchdog acts. */
  public static final Property engineWatchdogTimeout = newProperty(0, BRelTime.makeMinutes(1), null);
  public BRelTime getEngineWatchdogTimeout() { return (BRelTime)get(engineWatchdogTimeout); }
  public void setEngineWatchdogTimeout(BRelTime v) { set(engineWatchdogTimeout, v, null); }

  public static final Type TYPE = Sys.loadType(BSystemPlatformService.class);
  public Type getType() { return TYPE; }

  /** CPU usage in percent: the system load average over the number of processors, 0 where the host gives none. */
  public int getCurrentCpuUsage()
  {
    OperatingSystemMXBean os = ManagementFactory.getOperatingSystemMXBean();
    double load = os.getSystemLoadAverage();
    if (load < 0) return 0;
    return (int)Math.min(100, Math.round(100 * load / os.getAvailableProcessors()));
  }
}
