package com.teltezo.v3.ax.server.controls.bacnet;

import javax.baja.control.BEnumWritable;
import javax.baja.control.util.BEnumOverride;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Action;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BLink;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BBcpBacnetEnumWritable is an enum writable point whose commands are
 * coordinated with the support of its BACnet proxy extension.
 */

public class BBcpBacnetEnumWritable extends BEnumWritable {
  
    /**
     * Type registered with the framework; getType must return this same instance.
     */
    public static final Type TYPE = Sys.loadType(BBcpBacnetEnumWritable.class);
    
    public Type getType()
    {
      return TYPE;
    }
    
    /**
     * Overridden to create the proxy.
     */
    public void started() throws Exception
    {
      super.started();
      // The proxy is created after the inherited start completes.
      BcpWritableSupport.createProxy(this);
    }
    
    /**
     * Overridden to set the sync flag
     */
    public void atSteadyState()
    {
      // A full refresh with no link added or removed. Unlike the boolean point, minimum times are
      // left alone here.
      BcpWritableSupport.refreshProxySyncFlag(this, null, null);
    }
    
    /**
     * Overridden to pass property changes to the writable support
     *   while running at steady state.
     */
    public void changed(Property property, Context context)
    {
      super.changed(property, context);
      // Changes made during load or startup, or while the point is stopped, are not passed on.
      if (Sys.getStation() != null && Sys.atSteadyState() && isRunning())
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
      // Only link slots affect the sync flag. The new link is read from the slot, which already
      // exists.
      if (Sys.getStation() != null && Sys.atSteadyState() && property.getType().is(BLink.TYPE))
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
      if (Sys.getStation() != null && Sys.atSteadyState() && property.getType().is(BLink.TYPE))
      {
        // the slot is already gone, so use the removed value
        BcpWritableSupport.refreshProxySyncFlag(this, null, (BLink)value);
      }
    }
    
    /**
     * Overridden to mark a write pending on the proxy support
     *   if the sync is enabled.
     */
    public void doEmergencyOverride(BDynamicEnum value)
    {
      // The proxy ext must implement IBcpBacnetProxyExt, or this cast throws ClassCastException.
      IBcpBacnetProxyExt thisProxy = (IBcpBacnetProxyExt)this.getProxyExt();
      BcpWritableExtSupport support = thisProxy.getSupport();
      if (support.isSyncEnabled())
      {
        // Called before taking the lock, so it does not wait behind a write or decode in progress.
        support.suspendMinWriteTimeCond();
        synchronized(support)
        {
          // The flag is set before the command runs, so the proxy skips read-driven executes until
          // writeOk or writeFail calls writeComplete. The nested onExecute takes the same lock
          // again on this thread, which Java allows.
          support.setWritePending(true);
          super.doEmergencyOverride(value);
        }
      }
      else
      {
        super.doEmergencyOverride(value);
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
    public void doOverride(BEnumOverride value)
    {
      IBcpBacnetProxyExt thisProxy = (IBcpBacnetProxyExt)this.getProxyExt();
      BcpWritableExtSupport support = thisProxy.getSupport();
      if (support.isSyncEnabled())
      {
        support.suspendMinWriteTimeCond();
        synchronized(support)
        {
          support.setWritePending(true);
          super.doOverride(value);
        }
      }
      else
      {
        super.doOverride(value);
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
    public void doSet(BDynamicEnum value)
    {
      IBcpBacnetProxyExt thisProxy = (IBcpBacnetProxyExt)this.getProxyExt();
      BcpWritableExtSupport support = thisProxy.getSupport();
      if (support.isSyncEnabled())
      {
        support.suspendMinWriteTimeCond();
        synchronized(support)
        {
          support.setWritePending(true);
          // For a rest parent device the value goes to in16 instead of the inherited set, with or
          // without sync.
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
      IBcpBacnetProxyExt thisProxy = (IBcpBacnetProxyExt)this.getProxyExt();
      BcpWritableExtSupport support = thisProxy.getSupport();
      if (support.isSyncEnabled())
      {
        // Same lock as the commands and the proxy write, so executes never overlap a coordinated
        // write.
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
     * Overridden to return current in16 value if action is set
     *   and the parent is a rest device.
     */
    public BValue getActionParameterDefault(Action action)
    {
      // Only the set action on a rest parent device defaults to the current in16 value.
      if (BcpWritableSupport.isRestParentDevice(this) && action == set)
      {
        return getIn16().getValueValue();
      }
      return  super.getActionParameterDefault(action);
    }
}
