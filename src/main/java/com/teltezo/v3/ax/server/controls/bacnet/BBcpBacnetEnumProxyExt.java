package com.teltezo.v3.ax.server.controls.bacnet;

import com.teltezo.v3.ax.server.enums.bacnet.BBcpEnumPointStatistics;

import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.bacnet.io.AsnException;
import javax.baja.bacnet.point.BBacnetEnumProxyExt;
import javax.baja.bacnet.point.BBacnetProxyExt;
import javax.baja.log.Log;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BBcpBacnetEnumProxyExt is a BACnet enum proxy extension whose writes and
 * updates are coordinated through a BcpWritableExtSupport.
 */
public class BBcpBacnetEnumProxyExt extends BBacnetEnumProxyExt implements IBcpBacnetProxyExt // is a proxy ext
{

  public static final Type TYPE = Sys.loadType(BBcpBacnetEnumProxyExt.class);
  
  public Type getType()
  {
    return TYPE;
  }
  
  /**
   * Shared by all instances of this class.
   */
  static Log log = Log.getLog("bcsv3.device");
  
  /**
   * Support instance for supported point behavior.
   */
  private BcpWritableExtSupport support;
  
  /**
   * Overridden to initialize copied devices when started
   *   at steady state.
   */
  public void started() throws Exception
  {
    super.started();
    // Only for an extension started after steady state, such as one copied or added at runtime.
    if (Sys.atSteadyState())
    {
      support.conditionalInitializeCopiedDevices();
    }
  }

  /**
   * Overridden to allow copied device points to initialize correctly.
   */
  protected void readMetaData(byte[] rsp, Context cx, BStatusValue p)
      throws AsnException 
  {
    // skip metadata when not mounted
    if (!isMounted()) return;
    // The support reads the metadata before the inherited read. filterFacets runs after it,
    // whether or not sync is enabled.
    if (support.isSyncEnabled())
    {
      // do supported metaData update first
      support.readMetaData(rsp, cx, p);
    }
    // and the actual meta data update 
    super.readMetaData(rsp, cx, p);
    support.filterFacets(p);
  }
    
  /**
   * Overridden to route prioritized writes through the support
   *   while sync is enabled.
   */
  public boolean write(Context context)
  {
    // Only prioritized writes go to the support, and only under its lock. Other writes keep the
    // inherited behavior.
    if (support.isSyncEnabled())
    {
      synchronized(support)
      {
        if (support.isPrioritizedWrite(context))
        {
          return support.write(context);
        } 
        else
        {
          return super.write(context);
        } 
      }
    }
    else
    {
      return super.write(context);
    }
  }

  /**
   * Overridden to signal completion of a supported write.
   */
  public void writeFail(String msg)
  {
    support.increment(BBcpEnumPointStatistics.writeFail);
    super.writeFail(msg);
    // The inherited failure handling runs first. Then writeComplete clears the pending write
    // started by the point's command.
    if (support.isSyncEnabled())
    {
      support.writeComplete();
    }
  }

  /**
   * Overridden to signal completion of a supported write.
   */
  public void writeOk(BStatusValue currentValue)
  {
    super.writeOk(currentValue);
    if (support.isSyncEnabled())
    {
      support.writeComplete();
    }
  }

  /**
   * Overridden to execute, while sync is enabled, only on present value
   *   or prioritized updates with no write pending.
   */
  public void executePoint()
  {
    if (support.isSyncEnabled())
    {
      // While sync is enabled, an execute runs only for a present value or prioritized update, and
      // only when no write is pending.
      if ((support.isPresentValueUpdate()||support.isPrioritizedPV()) && !support.isWritePending())
      {
        super.executePoint();
      } 
    }
    else
    {
      super.executePoint();
    }
  }

  /**
   * Overridden to pass a successful read to the support first.
   */
  public void readOk(BStatusValue currentValue)
  {
    support.increment(BBcpEnumPointStatistics.readOk);
    // Uses the one-argument isSyncEnabled, unlike the other checks in this class.
    if (support.isSyncEnabled(true))
    {
      support.readOk(currentValue);
    } 
    super.readOk(currentValue);
  }
  
  public void readFail(String cause)
  {
    support.increment(BBcpEnumPointStatistics.readFail);
    super.readFail(cause);
  }

  /**
   * Overridden to make calls to supported calls to fromEncodedValue single threaded.
   */
  public void fromEncodedValue(byte[] value, BStatus hint, Context ret)
  {
    if (support.isSyncEnabled())
    {
      synchronized(support)
      {
        // The callback context is set only for the length of the inherited decode, under the
        // support lock.
        support.setCallbackContextFromEncodedValue(ret);
        super.fromEncodedValue(value, hint, ret);
        support.resetCallbackContextFromEncodedValue(ret);
      }
    } 
    else
    {
      super.fromEncodedValue(value, hint, ret);
    }
  }

  /**
   * Overridden to delegate priority writes to the support.
   */
  public void write(BStatusValue newVal, int priority) 
  {
    // Always delegates, with no sync check.
    support.write(newVal, priority);
  }
  
  public BBacnetProxyExt asBacnetProxyExt()
  {
    return this;
  }
 
  public void bcpConvertDeviceToProxy(BStatusValue deviceValue, BStatusValue proxyValue)
  {
    // Exposes the conversion to the support through IBcpBacnetProxyExt.
    convertDeviceToProxy(deviceValue, proxyValue);
  }
  

  public BBacnetNetwork bcpGetNetwork()
  {
    return  network();
  }
  
  public Log getLogger()
  {
    return log;
  }
  
  public BcpWritableExtSupport getSupport()
  {
    return support;
  }
  
  private final void initSupport()
  {
    this.support = new BcpWritableExtSupport(this);
  }
  

	// ---------------------------------------------------------------
	// Constructor
	// ---------------------------------------------------------------

	public BBcpBacnetEnumProxyExt()
	{
	  // The support exists from construction on, so the methods above never see it null.
	  initSupport();
	}
}
