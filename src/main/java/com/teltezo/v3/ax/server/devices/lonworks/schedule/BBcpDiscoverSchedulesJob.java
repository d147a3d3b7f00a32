/*
 * Runs a discovery job for one Lon schedule device extension. It asks the extension for its
 * schedules and adds each result as an unnamed child of the job, logging the start and the end. A
 * failure is written to both the job log and the module log and then rethrown, so the job ends
 * failed before progress reaches 100.
 */
package com.teltezo.v3.ax.server.devices.lonworks.schedule;

import java.util.ListIterator;

import javax.baja.job.BSimpleJob;
import javax.baja.log.Log;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.util.UiLexicon;

public class BBcpDiscoverSchedulesJob extends BSimpleJob
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Type

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBcpDiscoverSchedulesJob.class);

  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  
  public BBcpDiscoverSchedulesJob() {}
  
  public BBcpDiscoverSchedulesJob(BBcpLonScheduleDeviceExt ext)
  {
    // The no-argument constructor leaves this null, so run would fail on it.
    deviceExt = ext;
  }
  
  public void run(Context cx)
    throws Exception
  {
    try
    {
      log().start(lex.getText("discover.begin"));
      
      progress(0);
        
      log().message("Reading Object properties...");
      
      // Every element is cast to BDiscoverySchedule; any other type ends the job with an
      // exception.
      ListIterator i = deviceExt.discover().listIterator();
      while (i.hasNext())
        add(null, (BDiscoverySchedule)i.next());
    }
    catch (Exception e)
    {
      log().failed(" ERROR: Unable to learn schedules in " + deviceExt.getDevice() + ": " + e);
      log.error("Unable to learn schedules in " + deviceExt.getDevice() + ": " + e, e);
      throw e;
    }
    progress(100);
    log().success(lex.getText("discover.end"));
  }
 
  public void progress(int i)
 
  {
    // Progress only moves forward. A lower or equal value sends a heartbeat instead of a setback.
    if(i > getProgress())
      super.progress(i);
    else
      heartbeat();
  }

  private BBcpLonScheduleDeviceExt deviceExt; 
  static final UiLexicon lex = new UiLexicon(BBcpDiscoverSchedulesJob.class);
  private static final Log log = Log.getLog("bcsv3.schedule"); 
  
}
