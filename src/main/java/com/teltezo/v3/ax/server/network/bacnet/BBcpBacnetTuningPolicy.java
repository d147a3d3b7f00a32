/*
 * Extends the BACnet tuning policy with three boolean write flags and a modify action, and lets
 * callers suspend the minimum write time for ten seconds. suspendMinWriteTime stores a deadline in
 * Clock ticks. getMinWriteTime reports zero until that deadline passes, then returns the
 * configured value and clears the deadline. Both methods update the deadline under one lock, which
 * the constructor creates.
 */
package com.teltezo.v3.ax.server.network.bacnet;

import com.teltezo.v3.ax.server.util.BcpBacnetUtil;

import javax.baja.bacnet.point.BBacnetTuningPolicy;
import javax.baja.sys.Action;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Clock;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBcpBacnetTuningPolicy 
  extends BBacnetTuningPolicy
{
  /**
   * Each flag is a property with flags 0 and default false, read and written through the typed
   * accessors below.
   */
  public static final Property  writeOnStart = newProperty(0, false, null);
  public static final Property  writeOnUp = newProperty(0, false, null);
  public static final Property  writeOnEnabled = newProperty(0, false, null);
  public static final Action    enableModify = newAction(4, null);
  
  public final static String BCP_POLICY_NAME = "BcpPolicy";
  private final static BRelTime zero = BRelTime.make(0L);
  
  /**
   * Deadline in Clock ticks; 0 means no suspension is active.
   */
  private long suspendedMinWriteTimeDelay = 0;
  private Object lock = null;
  
  private void initLock()
  {
    lock = new Object();
  }
  
  public boolean getWriteOnStart()
  {
    return getBoolean(writeOnStart);
  }
  
  public void setWriteOnStart(boolean v)
  {
    setBoolean(writeOnStart, v, null);
  }

  public boolean getWriteOnUp()
  {
    return getBoolean(writeOnUp);
  }
  
  public void setWriteOnUp(boolean v)
  {
    setBoolean(writeOnUp, v, null);
  }
  
  public boolean getWriteOnEnabled()
  {
    return getBoolean(writeOnEnabled);
  }
  
  public void setWriteOnEnabled(boolean v)
  {
    setBoolean(writeOnEnabled, v, null);
  }
  
  public void enableModify()
  {
    invoke(enableModify, null, null);
  }
  
  public void doEnableModify()
  {
    // The value is always false, so this action is a fixed call into setupPolicyWrite with this
    // policy.
    boolean        modifyEnabled = false;
    BcpBacnetUtil.setupPolicyWrite(this, modifyEnabled);
  }
  
  /**
   * Returns zero while the minimum write time is suspended,
   * otherwise the configured minimum write time.
   */
  public BRelTime getMinWriteTime()
  {
    // This unlocked check keeps the unsuspended path free of locking; the deadline is tested again
    // under the lock before it is cleared.
    if(suspendedMinWriteTimeDelay > 0)
    {
      // Stays zero while the deadline has not passed, so a caller inside the window gets a zero
      // minimum write time.
      BRelTime restore = zero;
      synchronized(lock)
      {
        if((suspendedMinWriteTimeDelay > 0) && 
           (Clock.ticks() > suspendedMinWriteTimeDelay))
        {
          // Example: a suspension at tick 50000 gives deadline 60000. A call at 55000 returns
          // zero, and one at 60001 returns the configured time and resets the deadline to 0.
          restore = super.getMinWriteTime();
          suspendedMinWriteTimeDelay = 0;
        }
        else if(suspendedMinWriteTimeDelay == 0)
        {
          // Another caller already cleared the suspension.
          restore = super.getMinWriteTime();
        }
      }

      return restore;
    }
    else
    {
      return super.getMinWriteTime();
    }
  }
  
  /**
   * Suspends the minimum write time, if one is configured.
   */
  public void suspendMinWriteTime()
  {
    // A configured time of zero leaves the deadline untouched. Calling again inside the window
    // pushes the deadline further out.
    if(super.getMinWriteTime().getMillis() > 0)
    {
      synchronized(lock)
      {
        // suspend for ten seconds
        suspendedMinWriteTimeDelay = Clock.ticks() + 10*1000;
      }
    }
  }

  //////////////////////////////////////////////////////////////
  // Class
  //////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBcpBacnetTuningPolicy.class);

  //////////////////////////////////////////////////////////////
  // Constructor
  //////////////////////////////////////////////////////////////

  /**
   * Zero arg constructor.
   */
  public BBcpBacnetTuningPolicy()
  {
    // The lock must exist before getMinWriteTime or suspendMinWriteTime synchronize on it.
    initLock();
  }
}
