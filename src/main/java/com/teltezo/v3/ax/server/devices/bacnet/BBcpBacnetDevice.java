/*
 * A BACnet device component that adds a REST status, COV subscription limit, BCP-specific point,
 * schedule and trend-log extensions, and three point-processing actions. Almost all custom
 * behaviour is delegated to the child component held in BcpParameters: the createPoints,
 * updatePoints and verifyPoints actions, vendor property lookups, vendor object type list
 * rebuilds, and model and custom type setup after an upload. Lifecycle hooks call the base device
 * first and then notify that child, except stationStarted, which rebuilds the vendor list before
 * the base class starts.
 */
package com.teltezo.v3.ax.server.devices.bacnet;

import com.teltezo.v3.ax.server.devices.BCreatePointsParameters;
import com.teltezo.v3.ax.server.enums.BBcpEnumRestStatus;
import com.teltezo.v3.ax.server.util.BcpBacnetUtil;

import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.point.BBacnetPointDeviceExt;
import javax.baja.bacnet.util.PropertyInfo;
import javax.baja.driver.history.BHistoryDeviceExt;
import javax.baja.driver.loadable.BUploadParameters;
import javax.baja.log.Log;
import javax.baja.schedule.driver.BScheduleDeviceExt;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

  public class BBcpBacnetDevice
  extends BBacnetDevice
  implements IBcpBacnetDevice
{
  /**
   * Defaults to notApplicable until something sets a REST status.
   */
  public static final Property restStatus = newProperty(65,
                                                   BBcpEnumRestStatus.notApplicable,
                                                   null);
  public BBcpEnumRestStatus getRestStatus() {
    return (BBcpEnumRestStatus)get(restStatus);
  }
  public void setRestStatus(BBcpEnumRestStatus c) {
    set(restStatus, c, null);
  }

  /**
   * Child component that carries the BCP state; the action handlers, vendor lookups and lifecycle
   * hooks below all read it through getBcpParameters().
   */
  public static final Property BcpParameters = newProperty(0,new BBcpSupportBacnetDevice(),null);
  public BBcpSupportBacnetDevice getBcpParameters() { return (BBcpSupportBacnetDevice)get(BcpParameters); }
  public void setBcpParameters(BBcpSupportBacnetDevice v) { set(BcpParameters,v,null); }

  /**
   * Limit on COV subscriptions for this device, defaulting to 8.
   */
  public static final Property maxCovSubscriptions = newProperty(0, 8, null);
  public int getMaxCovSubscriptions() {return getInt(maxCovSubscriptions); }
  public void setMaxCovSubscriptions(int n) { setInt(maxCovSubscriptions,n,null); }

  /**
   * Replaces the base points slot with the BCP extension subclass; the getter still returns the
   * base extension type, so callers needing BCP members must cast.
   */
  public static final Property points = newProperty(0,new BBcpBacnetPointDeviceExt(),null);
  public BBacnetPointDeviceExt getPoints() { return (BBacnetPointDeviceExt)get(points); }
  public void setPoints(BBacnetPointDeviceExt v) { set(points,v,null); }

  public static final Property schedules = newProperty(0,new BBcpBacnetScheduleDeviceExt(),null);
  public BScheduleDeviceExt getSchedules() { return (BScheduleDeviceExt)get(schedules); }
  public void setSchedules(BScheduleDeviceExt v) { set(schedules,v,null); }

  public static final Property trendLogs = newProperty(0,new BBcpBacnetHistoryDeviceExt(),null);
  public BHistoryDeviceExt getTrendLogs() { return (BHistoryDeviceExt)get(trendLogs); }
  public void setTrendLogs(BHistoryDeviceExt v) { set(trendLogs,v,null); }

  /**
   * Default action argument comes from BCreatePointsParameters.makeNoLog().
   */
  public static final Action createPoints = newAction(0, BCreatePointsParameters.makeNoLog(),null);
  public void createPoints(BCreatePointsParameters parameters) { invoke(createPoints, parameters, null); }

  public static final Action updatePoints = newAction(0,null);
  public void updatePoints() { invoke(updatePoints,null,null); }

  public static final Action verifyPoints = newAction(0,null);
  public void verifyPoints() { invoke(verifyPoints,null,null); }

  public static final Type TYPE = Sys.loadType(BBcpBacnetDevice.class);
  @Override
  public Type getType() { return TYPE; }

  private final static Log log = Log.getLog("bcsv3.prot");

  @Override
  public BBacnetDevice asBacnetDevice() { return this; }

  /**
   * The base device starts first, so it is initialised before the BCP parameters react.
   */
  public void started() throws Exception{
    super.started();
    getBcpParameters().deviceStarted();
  }
  
  public boolean isParentLegal(BComponent parent)
  {
    // The BACnet module compatibility check runs every time the framework tests a placement,
    // before the base class decides whether the parent is legal.
    BcpBacnetUtil.checkBacnetModuleCompatible();
    return super.isParentLegal(parent);
  }
  
  // A new vendor object types file only rebuilds the list; other changes go to the base class
  @Override
  public void changed(final Property propId, final Context ctx) {
    if (propId.getName().equals("vendorObjectTypesFile"))
        getBcpParameters().rebuildVendorObjectTypesList();
    else
        super.changed(propId, ctx);
  }

  @Override
  public void stationStarted() throws Exception {
      // The vendor object type list is built before the base station start, so it already exists
      // when the base class runs.
      getBcpParameters().rebuildVendorObjectTypesList();
      super.stationStarted();
  }

  /**
   * Order matters: the base upload reads the device first, then the model type is taken from the
   * uploaded data, and only then are custom types set up.
   */
  public void doUpload(final BUploadParameters uploadParams, final Context ctx) throws Exception {
    log.trace("------------ Bacnet device uploaded : " + getName());
    super.doUpload(uploadParams, ctx);
    getBcpParameters().initializeModelTypeFromDevice();
    getBcpParameters().initializeCustomTypes();
  }

  /**
   * The framework calls these do-methods when the matching action is invoked; each one just
   * forwards to the BCP parameters.
   */
  public void doCreatePoints(BCreatePointsParameters processParameters) { getBcpParameters().doCreatePoints(processParameters); }

  public void doUpdatePoints() { getBcpParameters().doUpdatePoints(); }

  public void doVerifyPoints() { getBcpParameters().doVerifyPoints(); }

  public PropertyInfo getVendorPropertyInfo(int vendorId, String propertyName) 
  {
    return getBcpParameters().getVendorPropertyInfo(vendorId, propertyName);
  }

  /**
   * Overload keyed by numeric property id rather than name, resolved the same way through the BCP
   * parameters.
   */
  protected PropertyInfo getVendorPropertyInfo(int vendorId, int propId) 
  {
    return getBcpParameters().getVendorPropertyInfo(vendorId, propId);
  }

}
