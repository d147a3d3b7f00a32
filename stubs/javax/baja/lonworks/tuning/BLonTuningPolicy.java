/* Stand-in for Niagara's javax.baja.lonworks.tuning.BLonTuningPolicy: tuning policy of LonWorks proxies, with the rate they are polled at. */
package javax.baja.lonworks.tuning;

import javax.baja.driver.point.BTuningPolicy;
import javax.baja.driver.util.BPollFrequency;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BLonTuningPolicy extends BTuningPolicy
{
  public static final Property pollFrequency = newProperty(0, BPollFrequency.normal, null);
  public BPollFrequency getPollFrequency() { return (BPollFrequency)get(pollFrequency); }
  public void setPollFrequency(BPollFrequency v) { set(pollFrequency, v); }

  public static final Type TYPE = Sys.loadType(BLonTuningPolicy.class);
  public Type getType() { return TYPE; }
}
