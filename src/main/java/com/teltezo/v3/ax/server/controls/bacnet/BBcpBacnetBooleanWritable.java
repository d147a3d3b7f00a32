package com.teltezo.v3.ax.server.controls.bacnet;

import javax.baja.control.BBooleanWritable;
import javax.baja.control.util.BOverride;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BIcon;
import javax.baja.sys.BLink;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BBcpBacnetBooleanWritable is a boolean writable point whose commands are
 * coordinated with the support of its BACnet proxy extension.
 */
public class BBcpBacnetBooleanWritable extends BBooleanWritable {

    /**
     * Type registered with the framework; getType must return this same instance.
     */
    public static final Type TYPE = Sys.loadType(BBcpBacnetBooleanWritable.class);
    
    public Type getType()
    {
      return TYPE;
    }

    /**
     * Overridden to create the proxy and, when started at steady state,
     *   disable the minimum times.
     */
    public void started() throws Exception
    {
      super.started();
      BcpWritableSupport.createProxy(this);
      // Only a point started after the station reaches steady state comes here. Points present at
      // startup get disableMinTimes from stationStarted instead.
      if (Sys.atSteadyState())
      {
        disableMinTimes();
      }
    }
    
    /**
     * Overridden to set the sync flag
     */
    public void stationStarted() throws Exception
    {
      super.stationStarted();
      disableMinTimes(); // every time, always disable
      // Null for both links means a full refresh, with no link just added or removed.
      BcpWritableSupport.refreshProxySyncFlag(this, null, null);
    }
    
    /**
     * Overridden to pass property changes to the writable support
     *   while running at steady state.
     */
    public void changed(Property property, Context context)
    {
      super.changed(property, context);
      // Changes made while the station loads or starts, or while the point is stopped, are not
      // passed to the support.
      if (Sys.getStation() != null && Sys.atSteadyState() && 
        isRunning() )
      {
        BcpWritableSupport.executeChanged(this, property, context);
      }
    }
    
    /**
     * Overridden to set the sync flag.
     */
    public void added(Property property, Context context)
    {
      super.added(property, context);
      // Only link slots affect the sync flag. The new slot is already present, so get(property)
      // returns the link.
      if (Sys.getStation() != null && Sys.atSteadyState() && 
          property.getType().is(BLink.TYPE))
      {
        BcpWritableSupport.refreshProxySyncFlag(this, (BLink)get(property), null);
      } 
    }
    
    /**
     * Overridden to set the sync flag.
     */
    public void removed(Property property, BValue value, Context context)
    {
      super.removed(property, value, context);
      if (Sys.getStation() != null && Sys.atSteadyState() && 
          property.getType().is(BLink.TYPE))
      {
        // the slot is already gone, so use the removed value
        BcpWritableSupport.refreshProxySyncFlag(this, null, (BLink)value);
      }
    }
    
    /**
     * Overridden to mark a write pending on the proxy support
     *   if the sync is enabled.
     */
    public void doEmergencyActive()
    {
      // The proxy ext must implement IBcpBacnetProxyExt, or this cast throws ClassCastException.
      // The shown proxy exts create their support in the constructor, so it is not null.
      IBcpBacnetProxyExt thisProxy = (IBcpBacnetProxyExt)this.getProxyExt();
      BcpWritableExtSupport support = thisProxy.getSupport();
      if (support.isSyncEnabled())
      {
        // Called before taking the lock, so it does not wait for a write or decode in progress on
        // the support.
        support.suspendMinWriteTimeCond();
        synchronized(support)
        {
    	  // The flag is set before the command runs, so the proxy's executePoint skips read
    	  // updates until writeOk or writeFail calls writeComplete. The proxy write,
    	  // fromEncodedValue and onExecute lock the same support object. Java monitors are
    	  // reentrant, so a nested onExecute on this thread does not block.
    	  support.setWritePending(true);
    	  super.doEmergencyActive();
        }
      }
      else
      {
        super.doEmergencyActive();
      }
    }

    /**
     * Overridden to mark a write pending on the proxy support
     *   if the sync is enabled.
     */
    public void doEmergencyInactive()
    {
      IBcpBacnetProxyExt thisProxy = (IBcpBacnetProxyExt)this.getProxyExt();
      BcpWritableExtSupport support = thisProxy.getSupport();
      if (support.isSyncEnabled())
      {
        support.suspendMinWriteTimeCond();
        synchronized(support)
        {
    	  support.setWritePending(true);
    	  super.doEmergencyInactive();
        }
      }
      else
      {
        super.doEmergencyInactive();
      }
    }

    /**
     * Overridden to mark a write pending on the proxy support
     *   if the sync is enabled.
     */
    public void doEmergencyAuto()
    {
      IBcpBacnetProxyExt thisProxy = (IBcpBacnetProxyExt)this.getProxyExt();
      BcpWritableExtSupport support = thisProxy.getSupport();
      if (support.isSyncEnabled())
      {
        support.suspendMinWriteTimeCond();
        synchronized(support)
        {
    	  support.setWritePending(true);
    	  super.doEmergencyAuto();
        }
      }
      else
      {
        super.doEmergencyAuto();
      }
    }

    /**
     * Overridden to mark a write pending on the proxy support
     *   if the sync is enabled.
     */
    public void doActive(BOverride override)
    {
      IBcpBacnetProxyExt thisProxy = (IBcpBacnetProxyExt)this.getProxyExt();
      BcpWritableExtSupport support = thisProxy.getSupport();
      if (support.isSyncEnabled())
      {
        support.suspendMinWriteTimeCond();
        synchronized(support)
        {
    	  support.setWritePending(true);
    	  super.doActive(override);
        }
      }
      else
      {
        super.doActive(override);
      }
    }

    /**
     * Overridden to mark a write pending on the proxy support
     *   if the sync is enabled.
     */
    public void doInactive(BOverride override)
    {
      IBcpBacnetProxyExt thisProxy = (IBcpBacnetProxyExt)this.getProxyExt();
      BcpWritableExtSupport support = thisProxy.getSupport();
      if (support.isSyncEnabled())
      {
        support.suspendMinWriteTimeCond();
        synchronized(support)
        {
    	  support.setWritePending(true);
    	  super.doInactive(override);
        }
      }
      else
      {
        super.doInactive(override);
      }
    }

    /**
     * Overridden to mark a write pending on the proxy support
     *   if the sync is enabled.
     */
    public void doAuto()
    {
      IBcpBacnetProxyExt thisProxy = (IBcpBacnetProxyExt)this.getProxyExt();
      BcpWritableExtSupport support = thisProxy.getSupport();
      if (support.isSyncEnabled())
      {
        support.suspendMinWriteTimeCond();
        synchronized(support)
        {
    	  support.setWritePending(true);
    	  super.doAuto();
        }
      }
      else
      {
        super.doAuto();
      }
    }

    /**
     * Overridden to mark a write pending if the sync is enabled and
     *   to set in16 when the parent is a rest device.
     */
    public void doSet(BBoolean value)
    {
      IBcpBacnetProxyExt thisProxy = (IBcpBacnetProxyExt)this.getProxyExt();
      BcpWritableExtSupport support = thisProxy.getSupport();
      if (support.isSyncEnabled())
      {
        support.suspendMinWriteTimeCond();
        synchronized(support)
        {
    	  support.setWritePending(true);
    	  // For a rest parent device the value goes to in16 and the inherited set is not run. Both
    	  // branches follow this rule.
    	  if (BcpWritableSupport.isRestParentDevice(this))
    	  {
    	    BcpWritableSupport.setIn16(this, value);
    	  }
    	  else
    	  {
    	    super.doSet(value);
    	  }
        }
      }
      else
      {
        if (BcpWritableSupport.isRestParentDevice(this))
        {
          BcpWritableSupport.setIn16(this, value);
        }
        else
        {
          super.doSet(value);
        }
      }
    }

    /**
     * Overridden to prevent simultaneous writes if
     *   sync is enabled.
     */
    public void onExecute(BStatusValue value, Context cx)
    {
      // Uses the same lock as the commands and the proxy write, so an execute never overlaps a
      // coordinated write.
      IBcpBacnetProxyExt thisProxy = (IBcpBacnetProxyExt)this.getProxyExt();
      BcpWritableExtSupport support = thisProxy.getSupport();
      if (support.isSyncEnabled())
      {
        synchronized(support)
        {
          super.onExecute(value, cx);
        }
      }
      else
      {
        super.onExecute(value, cx);
      }
    }
    
    /**
     * Zeroes the minimum active/inactive times and marks those
     *   properties with flag bits 4 and 1, unless already done.
     */
    private final void disableMinTimes()
    {
      // Bit 4 on minActiveTime alone marks the whole block as done. Later edits to the three
      // properties are not zeroed again.
      if ((getFlags(BBooleanWritable.minActiveTime) &
           4) == 0)
      {
        setFlags(BBooleanWritable.minActiveTime,
          getFlags(BBooleanWritable.minActiveTime)|4|1);
        setFlags(BBooleanWritable.minInactiveTime,
          getFlags(BBooleanWritable.minInactiveTime)|4|1);
        setFlags(BBooleanWritable.setMinInactiveTimeOnStart,
          getFlags(BBooleanWritable.setMinInactiveTimeOnStart)|4|1);
        // Zero means no minimum on or off time is enforced.
        setMinActiveTime(BRelTime.make(0));
        setMinInactiveTime(BRelTime.make(0));
        setSetMinInactiveTimeOnStart(false);
      }
    }
    
    /**
     * Returns the inherited icon.
     */
    public BIcon getIcon()
    {
      return  super.getIcon();
    }

    /**
     * Overridden to return current in16 value if action is set
     *   and the parent is a rest device.
     */
    public BValue getActionParameterDefault(Action action)
    {
      // Only the set action on a rest parent device defaults to the current in16 value. Other
      // actions use the inherited default.
      if (BcpWritableSupport.isRestParentDevice(
        this) && action == set)
      {
        return getIn16().getValueValue();
      }
      return super.getActionParameterDefault(action);
    }
}
