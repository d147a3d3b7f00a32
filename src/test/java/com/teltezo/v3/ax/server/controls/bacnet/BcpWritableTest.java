package com.teltezo.v3.ax.server.controls.bacnet;

import static com.teltezo.v3.ax.server.TestStation.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;


import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.teltezo.v3.ax.server.TestStation;
import com.teltezo.v3.ax.server.devices.BCreatePointsParameters;
import com.teltezo.v3.ax.server.devices.bacnet.BBcpBacnetDevice;
import com.teltezo.v3.ax.server.network.bacnet.BBcpBacnetTuningPolicy;
import com.tridium.bacnet.asn.AsnUtil;

import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.bacnet.point.BBacnetProxyExt;
import javax.baja.control.BNumericWritable;
import javax.baja.control.util.BNumericOverride;
import javax.baja.driver.point.BTuningPolicy;
import javax.baja.naming.BOrd;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BDouble;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BFacets;
import javax.baja.sys.BFloat;
import javax.baja.sys.BLink;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BValue;
import javax.baja.sys.Flags;
import javax.baja.sys.Sys;
import javax.baja.units.BUnit;

import standin.bacnet.SimDevice;
import standin.bacnet.SimObject;

/** The BCP writable "Setpoint" (device object AV 1) made by createPoints, its commands and its sync with the device. */
class BcpWritableTest
{
  BBcpBacnetDevice controller;
  BBcpBacnetNumericWritable setpoint;
  SimObject av;

  @BeforeEach
  void start() throws Exception
  {
    TestStation.start("bacnetWritable");
    controller = (BBcpBacnetDevice)BOrd.make("slot:/Drivers/BacnetNetwork/Controller").get(Sys.getStation());
    controller.getBcpParameters().processAndVerifyProxies(BCreatePointsParameters.makeNoLog());
    setpoint = (BBcpBacnetNumericWritable)BOrd.make("slot:/Drivers/BacnetNetwork/Controller/points/Setpoints/Setpoint").get(Sys.getStation());
    av = ((SimDevice)standin.bacnet.SimNet.findByInstance(1001)).getObject(2, 1);
    waitFor(() -> out() == 21);
  }

  double out() { return ((BStatusNumeric)setpoint.getStatusValue()).getValue(); }

  /** The device's value at a level of the priority array (17: relinquish default); NaN for NULL. */
  double device(int level)
  {
    try
    {
      BValue v = AsnUtil.fromAsn(level == 17 ? av.read(104, -1) : av.read(87, level))[0];
      return v instanceof BFloat ? ((BFloat)v).getDouble() : Double.NaN;
    }
    catch (Exception e) { throw new RuntimeException(e); }
  }

  static BNumericOverride override(double v)
  {
    BNumericOverride o = new BNumericOverride();
    o.setValue(v);
    return o;
  }

  /** Override writes priority 8 of the device and auto relinquishes it; set writes the relinquish default. */
  @Test
  void commandsReachTheDevice() throws Exception
  {
    setpoint.invoke(BNumericWritable.override, override(25), null);
    waitFor(() -> device(8) == 25.0);
    waitFor(() -> out() == 25);
    setpoint.invoke(BNumericWritable.auto, null, null);
    waitFor(() -> Double.isNaN(device(8)));
    waitFor(() -> out() == 21);
    setpoint.invoke(BNumericWritable.set, BDouble.make(22), null);
    waitFor(() -> device(17) == 22.0);
    waitFor(() -> out() == 22);
    assertTrue(Double.isNaN(device(16)), "auto only relinquishes level 8");
  }

  /** A level the device holds comes back into the point's input of that level; its relinquish default into fallback. */
  @Test
  void deviceLevelsMirroredIntoInputs() throws Exception
  {
    av.write(85, -1, AsnUtil.toAsn(BFloat.make(19f)), 10);
    av.set(85, BFloat.make(20f));
    waitFor(() -> setpoint.get("in10") != null && !((BStatusNumeric)setpoint.get("in10")).getStatus().isNull()
      && ((BStatusNumeric)setpoint.get("in10")).getValue() == 19);
    waitFor(() -> setpoint.getFallback().getValue() == 20);
    waitFor(() -> out() == 19);
  }

  /** An input below the active level is written to its level of the device, the active level stays. */
  @Test
  void lowerInputWrittenBelowTheActiveLevel() throws Exception
  {
    setpoint.invoke(BNumericWritable.override, override(25), null);
    waitFor(() -> device(8) == 25.0);
    setpoint.set("in12", new BStatusNumeric(18, BStatus.ok));
    waitFor(() -> device(12) == 18.0);
    assertEquals(25, device(8));
    setpoint.set("in12", new BStatusNumeric(0, BStatus.nullStatus));
    waitFor(() -> Double.isNaN(device(12)));
  }

  /** The writable gets its BCP proxy; a link into one of its inputs marks it as excluded from proxy sync. */
  @Test
  void linkIntoAnInputExcludesFromSync() throws Exception
  {
    assertTrue(setpoint.getProxyExt() instanceof BBcpBacnetNumericProxyExt);
    assertTrue(((IBcpBacnetProxyExt)setpoint.getProxyExt()).getSupport().isSyncEnabled());
    BNumericWritable source = new BNumericWritable();
    setpoint.getParent().asComponent().add("Source", source);
    setpoint.add("link", new BLink(source.getHandleOrd(), "out", "in10", true));
    assertTrue(Flags.isUserDefined3(setpoint.getParent(), setpoint.getPropertyInParent()));
    assertFalse(((IBcpBacnetProxyExt)setpoint.getProxyExt()).getSupport().isSyncEnabled());
    setpoint.remove("link");
    assertFalse(Flags.isUserDefined3(setpoint.getParent(), setpoint.getPropertyInParent()));
  }

  /** The network's BcpPolicy is read-only until enableModify, and its min write time is lifted after a command. */
  @Test
  void bcpPolicy() throws Exception
  {
    BBcpBacnetTuningPolicy policy = (BBcpBacnetTuningPolicy)BBacnetNetwork.bacnet().getTuningPolicies().get("BcpPolicy");
    assertFalse(policy.getWriteOnStart() || policy.getWriteOnUp() || policy.getWriteOnEnabled() || policy.getUseCov());
    assertTrue(Flags.isReadonly(policy, BTuningPolicy.writeOnStart));
    policy.enableModify();
    assertFalse(Flags.isReadonly(policy, BTuningPolicy.writeOnStart));

    policy.setMinWriteTime(BRelTime.makeSeconds(30));
    ((BBacnetProxyExt)setpoint.getProxyExt()).setTuningPolicyName("BcpPolicy");
    setpoint.invoke(BNumericWritable.override, override(24), null);
    assertEquals(0, policy.getMinWriteTime().getMillis());
    waitFor(() -> device(8) == 24.0);
  }

  /** The stat point shows the linked BACnet point's value converted from the device unit (celsius) to its own. */
  @Test
  void statPointConvertsTheLinkedValue() throws Exception
  {
    BBacnetStatPoint stat = new BBacnetStatPoint();
    stat.setFacets(BFacets.make("units", BUnit.getUnit("fahrenheit")));
    stat.setUnits(new BStatusEnum(BDynamicEnum.make(62)));
    Sys.getStation().add("Stat", stat);
    stat.add("link", new BLink(setpoint.getHandleOrd(), "out", "in", true));
    stat.execute();
    assertEquals(69.8, ((BStatusNumeric)stat.getStatusValue()).getValue(), 0.001);
  }

  /** A BCP writable placed outside a BCP device gets its proxy and does not fail; under a REST-model device set writes in16. */
  @Test
  void setUnderRestDeviceWritesIn16() throws Exception
  {
    BBcpBacnetNumericWritable loose = new BBcpBacnetNumericWritable();
    Sys.getStation().add("Loose", loose);
    assertTrue(loose.getProxyExt() instanceof BBcpBacnetNumericProxyExt);
    assertEquals(BDouble.DEFAULT, loose.getActionParameterDefault(BNumericWritable.set));

    controller.getBcpParameters().setModelType("0011223344550307");
    setpoint.invoke(BNumericWritable.set, BDouble.make(23), null);
    assertEquals(23, setpoint.getIn16().getValue());
    waitFor(() -> device(16) == 23.0);
  }
}
