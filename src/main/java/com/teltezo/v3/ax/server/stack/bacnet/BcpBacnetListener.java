package com.teltezo.v3.ax.server.stack.bacnet;

import com.teltezo.v3.ax.server.BcpServerParameters;
import com.teltezo.v3.ax.server.api.ByteArray;
import com.teltezo.v3.ax.server.api.bacnet.client.UnconfirmedRequestPdu_iAm;
import com.teltezo.v3.ax.server.api.bacnet.client.UnconfirmedRequestPdu_iHave;
import com.teltezo.v3.ax.server.api.bacnet.client.UnconfirmedRequestPdu_privateTransfer;
import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.enums.BBcpEnumErrorCode;
import com.teltezo.v3.ax.server.services.BBcpService;
import com.teltezo.v3.ax.server.stack.BcpConnectionListeners;
import com.teltezo.v3.ax.server.stack.BcpListener;
import com.teltezo.v3.ax.server.stack.ListenToken;
import com.teltezo.v3.ax.server.util.BcpBacnetUtil;
import com.teltezo.v3.ax.server.util.BcpDatabaseUtil;
import com.tridium.bacnet.asn.AsnUtil;
import com.tridium.bacnet.schedule.BBacnetScheduleDeviceExt;
import com.tridium.bacnet.schedule.BBacnetScheduleExport;
import com.tridium.bacnet.services.unconfirmed.IAmRequest;
import com.tridium.bacnet.services.unconfirmed.IHaveRequest;
import com.tridium.bacnet.stack.IAmListener;
import com.tridium.bacnet.stack.IHaveListener;

import java.util.Iterator;

import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.BacnetException;
import javax.baja.bacnet.datatypes.BBacnetAddress;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.datatypes.BBacnetOctetString;
import javax.baja.bacnet.datatypes.BBacnetTimeStamp;
import javax.baja.bacnet.enums.BBacnetNotifyType;
import javax.baja.bacnet.enums.BBacnetSegmentation;
import javax.baja.bacnet.enums.BCharacterSetEncoding;
import javax.baja.bacnet.io.EventNotificationListener;
import javax.baja.bacnet.io.PrivateTransferListener;
import javax.baja.schedule.BWeeklySchedule;
import javax.baja.sys.BEnum;
import javax.baja.sys.BFacets;
import javax.baja.util.TextUtil;

/**
 * Receives BACnet private transfers, event notifications, I-Am and I-Have indications. It passes
 * them to the listen tokens registered for this listener, either to a task manager or to internal
 * handling.
 */
public class BcpBacnetListener extends BcpListener implements PrivateTransferListener,
  EventNotificationListener, IAmListener, IHaveListener
{
  /**
   * Reused across callbacks: each call hands the previous iterator back to getConnectionIterator.
   */
  private Iterator listernersIterator;

  private int vendorId;


  /**
   * @see com.teltezo.v3.ax.server.stack.BcpListener#isSameStackRegistration(com.teltezo.v3.ax.server.stack.BcpListener)
   */
  protected boolean isSameStackRegistration(BcpListener registered)
  {
    // Two listeners count as the same registration only when both the service id and the vendor id
    // match.
    boolean same = false;

    if(registered instanceof BcpBacnetListener)
      if(registered.getServiceId() == getServiceId()
        && ((BcpBacnetListener)registered).getVendorId() == getVendorId())
        same = true;

    return same;
  }

  /**
   * Registers with protocol.
   *
   * @throws BcpException This exception
   */
  protected void registerWithProtocol() throws BcpException
  {
    int serviceId = getServiceId();
    log.trace("registerWithProtocol:" + serviceId);

    checkServicesSupported(serviceId);

    BcpBacnetUtil.comm().registerBacnetListener(this, serviceId);
  }

  /**
   * Unregisters from protocol.
   *
   * @throws BcpException This exception
   */
  protected void unregisterFromProtocol() throws BcpException
  {
    int serviceId = getServiceId();
    log.trace("unregisterFromProtocol:" + serviceId);
    BcpBacnetUtil.comm().unregisterBacnetListener(this, serviceId);
  }

  /**
   * Checks if service id is supported by this listener.
   *
   * @param serviceId
   *          This is supported service id.
   * @throws BcpException This exception.
   */
  private final void checkServicesSupported(int serviceId) throws BcpException
  {
    // Only service ids 18, 26, 27 and 30 can be handled by this listener
    if ((serviceId != 18)
      && (serviceId != 26)
      && (serviceId != 27)
      && (serviceId != 30))
    {
      throw new BcpException(BBcpEnumErrorCode.invalidRequestArgument);
    }
  }


  public int getVendorId()
  {
    return vendorId;
  }


 // ****************************************************************************************************
 // *****                         PrivateTransferListener Receive Methods
 // ****************************************************************************************************

  public byte[] receiveConfirmedPrivateTransfer(long vendorId, long serviceNumber, byte[] parameters,
    BBacnetAddress deviceAddr) throws BacnetException
  {
    // Only tokens without a manager are served, and only by internal handling. The loop stops at
    // the first token that handles the transfer. The reply returned is always null.
    log.trace("(((((((((((((((((((((((((");
    log.trace("receiveConfirmedPrivateTransfer, vendorId:" + vendorId + " serviceNumber:"
      + serviceNumber);
    log.trace("Received deviceNetworkNumber:" + deviceAddr.getNetworkNumber());
    log.trace("Received deviceMacAddress:" + deviceAddr.getMacAddress());

    // First, get an iterator over the current set of worker tasks using this listener...
    listernersIterator = BcpConnectionListeners.getInstance().getConnectionIterator(
      listernersIterator);
    // A null iterator means nothing is registered.
    if (listernersIterator == null)
    {
      if (log.isTraceOn())
        log.trace("Listener not initialized");
      return null; //No one has registered to handle any private transfers, so do nothing.
    }

    while(listernersIterator.hasNext()) //While there are listeners that have been subscribed to handle this private transfer event...
    {
      ListenToken lt = (ListenToken)listernersIterator.next();

      if (lt.getListener().equals(this) && lt.getManager() == null) //If is this a plugin-stack listener
      {
        try
        {
          if(executeInternalPrivateTransfer(vendorId, serviceNumber, parameters, deviceAddr))
          {
            break;
          }
        }
        catch (Exception e)
        {
          // The failure is logged and the loop moves on to the next token.
          log.message("Error while processing private transfer from device: " + e.getMessage());
          if (log.isTraceOn())
            e.printStackTrace();
        }
      }
    }
    log.trace(")))))))))))))))))))))))))");
    return null;
  }

  /**
   * A task token gets a PDU only when the sender matches its stored network number and MAC
   * address. A token without a manager triggers internal handling instead. A successful internal
   * handling breaks out of the loop, so tokens later in the iteration get nothing.
   */
  public void receiveUnconfirmedPrivateTransfer(long vendorId, long serviceNumber, byte[] parameters,
    BBacnetAddress deviceAddr) throws BacnetException
  {
    log.trace("(((((((((((((((((((((((((");
    log.trace("receiveUnconfirmedPrivateTransfer, vendorId:" + vendorId + " serviceNumber:" + serviceNumber);
    log.trace("Received deviceNetworkNumber:" + deviceAddr.getNetworkNumber());
    log.trace("Received deviceMacAddress:" + deviceAddr.getMacAddress());

    // First, get an iterator over the current set of worker tasks using this listener...
    listernersIterator = BcpConnectionListeners.getInstance().getConnectionIterator(
      listernersIterator);
    if (listernersIterator == null)
    {
      if (log.isTraceOn())
        log.trace("Listener not initialized");
      return; //No one has registered to handle any private transfers, so do nothing.
    }

    while(listernersIterator.hasNext()) //While there are listeners that have been subscribed to handle this private transfer event...
    {
      ListenToken lt = (ListenToken)listernersIterator.next();

      if (lt.getListener().equals(this)) //If is this listener
      {
        if(lt.getManager() != null) //If a task is subscribed to handle this notification
        {
          // Tokens of this listener that carry a manager are expected to be BacnetListenToken; any
          // other ListenToken type fails this cast.
          BacnetListenToken blt = (BacnetListenToken)lt;
          if(deviceAddr.equals(blt.getDeviceNetworkNumber(), blt.getDeviceMacAddress())) //If from same device...
          {
            log.trace("Processing receiveUnconfirmedPrivateTransfer");

            try
            {
              //There is a task handler, and its data we should handle it
              UnconfirmedRequestPdu_privateTransfer.make(blt.getManager(), blt.getDeviceNetworkNumber(),
                blt.getDeviceMacAddress(), (int)vendorId, (int)serviceNumber, new ByteArray(parameters)).execute();
            }
            catch (Exception e)
            {
              System.out.println("Listener error");
              e.printStackTrace();
            }
          }
        }
        else //This service itself is listening to this PrivateTransfer indication and handling it internally
        {
          try
          {
            if(executeInternalPrivateTransfer(vendorId, serviceNumber, parameters, deviceAddr))
              break;
          }
          catch (Exception e)
          {
            log.message("Error while processing private transfer from device: " + e.getMessage());
            if (log.isTraceOn())
              e.printStackTrace();
          }
        }
      }
    }
    log.trace(")))))))))))))))))))))))))");
  }


 // ****************************************************************************************************
 // *****                         Event Notification Receive Methods
 // ****************************************************************************************************

  public void receiveConfirmedEventNotification(BBacnetAddress deviceAddress, long processId,
    BBacnetObjectIdentifier initiatingObjectIdentifier, BBacnetObjectIdentifier eventObjectIdentifier,
    BBacnetTimeStamp timeStamp, long notificationClass, int priority, BEnum eventType, String messageText,
    BBacnetNotifyType notifyType, boolean ackRequired, BEnum fromState, BEnum toState, byte[] eventValues,
    BCharacterSetEncoding characterEncoding)
  {
  }

  public void receiveUnconfirmedEventNotification(BBacnetAddress deviceAddress, long processId,
    BBacnetObjectIdentifier initiatingObjectIdentifier, BBacnetObjectIdentifier eventObjectIdentifier,
    BBacnetTimeStamp timeStamp, long notificationClass, int priority, BEnum eventType, String messageText,
    BBacnetNotifyType notifyType, boolean ackRequired, BEnum fromState, BEnum toState, byte[] eventValues,
    BCharacterSetEncoding characterEncoding)
  {
  }


 // ****************************************************************************************************
 // *****                         I-Am/I-Have Receive Methods
 // ****************************************************************************************************

  public void receiveIAm(IAmRequest request, BBacnetAddress addr)
  {
    // Every task token of this listener gets the I-Am. Unlike private transfers, there is no
    // filter on the sender address, and tokens without a manager are skipped.
    log.trace("(((((((((((((((((((((((((");
    log.trace("receiveIAm (network number, mac):" + addr.getNetworkNumber() + ", "
      + addr.getMacAddress().toString());
    BBacnetObjectIdentifier deviceObjectId = request.getObjectId();
    int maxAdpu = request.getMaxAPDULengthAccepted();
    BBacnetSegmentation segSupport = request.getSegmentationSupported();
    // This vendorId is the sender's, taken from the request. It hides the field of the same name.
    int vendorId = request.getVendorId();

    // First, get an iterator over the current set of worker tasks using this listener...
    listernersIterator = BcpConnectionListeners.getInstance().getConnectionIterator(
      listernersIterator);
    if (listernersIterator == null)
    {
      if (log.isTraceOn())
        log.trace("Listener not initialized");
      return; // No one has registered to handle any WhoIs, so do nothing.
    }

    while (listernersIterator.hasNext()) // While there are listeners that have been subscribed to handle this
    // event...
    {
      ListenToken lt = (ListenToken)listernersIterator.next();

      if (lt.getListener().equals(this)) // If is this listener
      {
        if (lt.getManager() != null) // If a task is subscribed to handle this notification
        {
          try
          {
            // There is a task handler, and its data we should handle it
            UnconfirmedRequestPdu_iAm.make(lt.getManager(), addr.getNetworkNumber(),
              addr.getMacAddress().getBytes(), deviceObjectId.getInstanceNumber(), maxAdpu, segSupport,
              vendorId).execute();
          }
          catch (Exception e)
          {
            System.out.println("Listener error");
            e.printStackTrace();
          }
        }
      }
    }
    log.trace(")))))))))))))))))))))))))");

  }

  /**
   * The I-Have goes to every task token of this listener, with no filter on the sender address.
   */
  public void receiveIHave(IHaveRequest request, BBacnetAddress addr)
  {
    log.trace("(((((((((((((((((((((((((");
    log.trace("receiveIHave (network number, mac):" + addr.getNetworkNumber() + ", "
      + addr.getMacAddress().toString());
    // Despite the name, this is the identifier of the object the device reports having. The device
    // instance comes from request.getDeviceId().
    BBacnetObjectIdentifier deviceObjectId = request.getObjectId();

    // First, get an iterator over the current set of worker tasks using this listener...
    listernersIterator = BcpConnectionListeners.getInstance().getConnectionIterator(
      listernersIterator);
    if (listernersIterator == null)
    {
      if (log.isTraceOn())
        log.trace("Listener not initialized");
      return; //No one has registered to handle any WhoIs, so do nothing.
    }

    while(listernersIterator.hasNext()) //While there are listeners that have been subscribed to handle this event...
    {
      ListenToken lt = (ListenToken)listernersIterator.next();
      if (lt.getListener().equals(this)) //If is this listener
      {
        if(lt.getManager() != null) //If a task is subscribed to handle this notification
        {
          try
          {
            //There is a task handler, and its data we should handle it
            UnconfirmedRequestPdu_iHave.make(lt.getManager(), addr.getNetworkNumber(),
              addr.getMacAddress().getBytes(), request.getDeviceId().getInstanceNumber(),
              deviceObjectId.getObjectType(), deviceObjectId.getInstanceNumber(),
              request.getObjectName(), request.getEncoding()).execute();
          }
          catch (Exception e)
          {
            System.out.println("Listener error");
            e.printStackTrace();
          }
        }
      }
    }
    log.trace(")))))))))))))))))))))))))");
  }

  /**
   * Handles a private transfer inside the service. Returns true only when three things hold: the
   * vendor id is supported, the service number is the schedule update, and an export with the
   * matching object identifier was read from the device. Exceptions reach the caller, which logs
   * them.
   */
  private final boolean executeInternalPrivateTransfer(long vendorId, long serviceNumber, byte[] parameters,
    BBacnetAddress deviceAddr) throws Exception
  {
    boolean didInternalService = false;

    if(BBcpService.getBacnetSettingsInstance().isSupportedVendorId((int)vendorId))
    {
      if (serviceNumber == BcpServerParameters.SERVICE_NUMBER_SCHEDULE_UPDATE)
      {
        BBacnetDevice remoteDevice = BcpBacnetUtil.lookupDeviceByAddress(deviceAddr);
        log.trace("Schedule update indication from device: " + remoteDevice.getSlotPath().toString());

        // Stays -1 when byte 0 is neither the schedule code nor the calendar code.
        int objectType = -1;
        // The parameters must decode to values whose first item is an octet string; anything else
        // fails the cast.
        byte[] parameterBuffer = ((BBacnetOctetString)AsnUtil.fromAsn(parameters)[0]).getBytes(); //Parameters for indication specific to Schedule object
        // Byte 0 selects the object type and byte 1 the instance, so at least two bytes are
        // needed.
        if (parameterBuffer == null || parameterBuffer.length < 2)
        {
          log.trace("Schedule update indication with too few parameter bytes");
          return didInternalService;
        }

        if (parameterBuffer[0] == BcpServerParameters.SCHEDULE_OBJECT)
          objectType = 17; // BACnet schedule object type
        else if (parameterBuffer[0] == BcpServerParameters.CALENDAR_OBJECT)
          objectType = 6; // BACnet calendar object type
        // The instance is the second byte plus one; for example, a byte of 4 gives instance 5. The
        // byte is read unsigned, so 0x80 through 0xFF give instances 129 through 256.
        BBacnetObjectIdentifier objectIdentifier = BBacnetObjectIdentifier.make(objectType,
          (parameterBuffer[1] & 0xFF) + 1);
        log.trace("Parameter (lenght,value)=" + parameters.length + ", "
          + TextUtil.bytesToHexString(parameters) + " --> objectIdentifier="
          + objectIdentifier.toString(null));
        BBacnetScheduleDeviceExt scheduleExt = (BBacnetScheduleDeviceExt)remoteDevice.getSchedules();
        // The export class is resolved once and then kept in a static field.
        Class scheduleExportClass = bacnetScheduleExportClass;
        if (scheduleExportClass == null)
        {
          scheduleExportClass = bacnetScheduleExportClass = loadClass(
            "[Lcom.tridium.bacnet.schedule.BBacnetScheduleExport;", false);
        }
        BBacnetScheduleExport[] scheduleExports = (BBacnetScheduleExport[])scheduleExt.getChildren(scheduleExportClass);

        for (int i = 0; i < scheduleExports.length; i++)
        {
          BBacnetScheduleExport exportTemplate = scheduleExports[i];
          if (exportTemplate.getObjectId().equals(objectIdentifier))
          {
            log.trace("Read from device : " + exportTemplate.getSlotPath());
            // A calendar export has no weekly schedule and no facets to keep.
            BWeeklySchedule schedule = exportTemplate.getSupervisor() instanceof BWeeklySchedule ? (BWeeklySchedule)exportTemplate.getSupervisor() : null;
            // The facets are captured before readFromDevice, so they can be put back after the
            // read when the debug feature is on.
            BFacets facets = schedule == null ? null : schedule.getFacets();
            exportTemplate.readFromDevice();
            if (schedule != null && BcpDatabaseUtil.isDebugFeatureActive("enumScheduleRangeWorkaround"))
            {
              Thread.sleep(1000); // Restore the facets saved before the device read.
              schedule.setFacets(facets);
            }
            // Only the first export with a matching identifier is read.
            didInternalService = true;
            break;
          }
        }
      }
    }
    return didInternalService;
  }

  /**
   * Loads a class by name. With arr false it returns the component type, so an array name "[L...;"
   * yields the element class itself. A missing class is rethrown as NoClassDefFoundError.
   */
  static Class loadClass(String s, boolean arr)
  {
    try
    {
      Class cls;
      cls = Class.forName(s);
      if (!arr)
        cls = cls.getComponentType();
      return cls;
    }
    catch (ClassNotFoundException x)
    {
      String msg = x.getMessage();
      throw new NoClassDefFoundError(msg);
    }
  }

  static Class bacnetScheduleExportClass;

  /**
   * vendorId is used by isSameStackRegistration. serviceId is checked only at registration, in
   * registerWithProtocol, not here.
   */
  public BcpBacnetListener(int serviceId, int vendorId)
  {
    super(serviceId);
    this.vendorId = vendorId;
  }

}
