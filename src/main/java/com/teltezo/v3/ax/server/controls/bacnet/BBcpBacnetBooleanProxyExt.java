package com.teltezo.v3.ax.server.controls.bacnet;

import com.teltezo.v3.ax.server.enums.bacnet.BBcpEnumPointStatistics;

import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.bacnet.io.AsnException;
import javax.baja.bacnet.point.BBacnetBooleanProxyExt;
import javax.baja.bacnet.point.BBacnetProxyExt;
import javax.baja.log.Log;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The BBcpBacnetBooleanProxyExt provides support for handling boolean BACnet
 * priority controlled data points.
 */
public class BBcpBacnetBooleanProxyExt
         extends BBacnetBooleanProxyExt
         implements IBcpBacnetProxyExt
{

  /**
   * Each instance gets its own support object.
   */
  public BBcpBacnetBooleanProxyExt()
  {
    // Each instance gets its own BcpWritableExtSupport, which is also the lock for synchronized
    // writes and decodes.
    initSupport();
  }

  public static final Type TYPE;
  static
  {
    TYPE = Sys.loadType((BBcpBacnetBooleanProxyExt.booleanProxyExtClass == null)
                        ? BBcpBacnetBooleanProxyExt.booleanProxyExtClass = classForName("[Lcom.teltezo.v3.ax.server.controls.bacnet.BBcpBacnetBooleanProxyExt;",
                                                                                        false)
                        : BBcpBacnetBooleanProxyExt.booleanProxyExtClass);
  }

  @Override
  public Type getType()
  {
    return TYPE;
  }

  public void started()
  throws Exception
        {
    super.started();

    // Copied devices are initialized only when the extension starts after the station reaches
    // steady state, so the call is skipped during station startup.
    if (Sys.atSteadyState())
    {
      support.conditionalInitializeCopiedDevices();
    }
  }


  /**
   * @param data the encoded bacnet data
   * @param cx the context
   * @param outStatusValue the status value
   * @throws AsnException
   */
  @Override
  protected void readMetaData(byte[] data, Context cx, BStatusValue outStatusValue)
  throws AsnException
            {
    // An unmounted extension ignores metadata. With sync enabled the support reads it before the
    // base class does. Facets are filtered last, so the filter sees the base class result.
    if (!isMounted()) return;
    if (support.isSyncEnabled()) support.readMetaData(data, cx, outStatusValue);

    super.readMetaData(data, cx, outStatusValue);

    support.filterFacets(outStatusValue);
  }


////////////////////////////////////////////////
// support wrappers
////////////////////////////////////////////////
  /**
   * @param cx the context
   * @return the write status
   */
  @Override
  public boolean write(Context cx)
  {
    if (support.isSyncEnabled())
    {
      // The prioritized check and the chosen write both run under the support lock, the same lock
      // fromEncodedValue holds, so a decode cannot interleave between them.
      synchronized(support)
      {
        if (support.isPrioritizedWrite(cx))
        {
          return support.write(cx);
        }

        return super.write(cx);
      }
    }

    return super.write(cx);
  }

  /**
   * @param reason the reason for the fail
   */
  @Override
  public void writeFail(String reason)
  {
    support.increment(BBcpEnumPointStatistics.writeFail);
    // The support is told the write finished only after the base class has recorded the outcome,
    // and writeOk does the same.
    super.writeFail(reason);
    if (support.isSyncEnabled()) support.writeComplete();
  }

  /**
   * @param outStatus the status for this write
   */
  @Override
  public void writeOk(BStatusValue outStatus)
  {
    super.writeOk(outStatus);
    if (support.isSyncEnabled()) support.writeComplete();
  }

  @Override
  public void executePoint()
  {
    if (support.isSyncEnabled())
    {
      // With sync enabled the point executes only for a present value update or a prioritized PV,
      // and never while a write is pending. Otherwise execution is skipped.
      if ((support.isPresentValueUpdate() || support.isPrioritizedPV()) && !support.isWritePending())
      {
        super.executePoint();
      }
    }

    else super.executePoint();
  }


  /**
   * @param outStatusValue the out status value
   */
  @Override
  public void readOk(BStatusValue outStatusValue)
  {
    support.increment(BBcpEnumPointStatistics.readOk);
    // The support sees the read value before the base class handles it.
    if (support.isSyncEnabled(true))
    {
      support.readOk(outStatusValue);
    }

    super.readOk(outStatusValue);
  }

  @Override
  public void readFail(String reason)
  {
    support.increment(BBcpEnumPointStatistics.readFail);
    super.readFail(reason);
  }

  /**
   * @param data the encoded bacnet data
   * @param outStatus the out status
   * @param cx the context
   */
  @Override
  public void fromEncodedValue(byte[] data, BStatus outStatus, Context cx)
  {
    if (support.isSyncEnabled())
    {
      synchronized(support)
      {
        // The callback context is set only for the base decode and reset afterwards. This all
        // happens under the support lock, so synchronized writes never see it.
        support.setCallbackContextFromEncodedValue(cx);
        super.fromEncodedValue(data, outStatus, cx);
        support.resetCallbackContextFromEncodedValue(cx);
      }
    }
    else super.fromEncodedValue(data, outStatus, cx);

  }

////////////////////////////////////////////////
//  IBcpBacnetProxyExt
////////////////////////////////////////////////
  /**
   * @param statusValue the value to write
   * @param priorityArray the priority
   */
  public void write(BStatusValue statusValue, int priorityArray)
  {
    // This call hands the write to the support without taking its lock.
    support.write(statusValue, priorityArray);
  }

  /**
   * @return the bacnet proxy
   */
  public BBacnetProxyExt asBacnetProxyExt()
  {
    return this;
  }

  /**
   * Public access to convertDeviceToProxy.
   *
   * @param outStatusValue the out status value
   * @param facets the target value
   */
  public void bcpConvertDeviceToProxy(BStatusValue outStatusValue, BStatusValue facets)
  {
    convertDeviceToProxy(outStatusValue, facets);
  }

  /**
   * @return the bacnet network
   */
  public BBacnetNetwork bcpGetNetwork()
  {
    return network();
  }

  /**
   * @return the support
   */
  public BcpWritableExtSupport getSupport()
  {
    return support;
  }

  /**
   * @return the log instance
   */
  public Log getLogger()
  {
    return log;
  }

////////////////////////////////////////////////
//  class lookup
////////////////////////////////////////////////
   static Class classForName(String className, boolean array)
   {
     try
       {
         Class<?> c = Class.forName(className);
         return (array) ? c : c.getComponentType();
       }
     catch (ClassNotFoundException x)
       {
        throw new NoClassDefFoundError(x.getMessage());
       }
   }

////////////////////////////////////////////////
//  private
////////////////////////////////////////////////

   private final void initSupport() { support = new BcpWritableExtSupport(this); }

////////////////////////////////////////////////
//  data area
////////////////////////////////////////////////

  /**
   * Log instance
   */
  static Log log = Log.getLog("bcsv3.device");

  /**
   * Class instance
   */
  static Class booleanProxyExtClass;

  /**
   * Instance of the support class
   */
  private BcpWritableExtSupport support;
}
