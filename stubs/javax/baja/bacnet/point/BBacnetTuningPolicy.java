/* Stand-in for Niagara's javax.baja.bacnet.point.BBacnetTuningPolicy: a tuning policy with a poll frequency and COV settings. */
package javax.baja.bacnet.point;

import javax.baja.driver.point.BTuningPolicy;
import javax.baja.driver.util.BPollFrequency;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetTuningPolicy extends BTuningPolicy
{
  public static final Property pollFrequency = newProperty(0, BPollFrequency.normal, null);
  /** COV is not used by the stand-in: values are polled. */
  public static final Property useCov = newProperty(0, false, null);
  public static final Property useConfirmedCov = newProperty(0, true, null);
  public static final Property covSubscriptionLifetime = newProperty(0, 15, null);

  public BPollFrequency getPollFrequency() { return (BPollFrequency)get(pollFrequency); }
  public void setPollFrequency(BPollFrequency v) { set(pollFrequency, v); }
  public boolean getUseCov() { return getBoolean(useCov); }
  public void setUseCov(boolean v) { setBoolean(useCov, v); }
  public boolean getUseConfirmedCov() { return getBoolean(useConfirmedCov); }
  public void setUseConfirmedCov(boolean v) { setBoolean(useConfirmedCov, v); }
  public int getCovSubscriptionLifetime() { return getInt(covSubscriptionLifetime); }
  public void setCovSubscriptionLifetime(int v) { setInt(covSubscriptionLifetime, v); }

  public static final Type TYPE = Sys.loadType(BBacnetTuningPolicy.class);
  public Type getType() { return TYPE; }
}
