package com.teltezo.v3.ax.server.controls.lonworks;

import static com.teltezo.v3.ax.server.TestStation.saveAndLoad;
import static com.teltezo.v3.ax.server.TestStation.waitFor;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.teltezo.v3.ax.server.TestStation;
import com.teltezo.v3.ax.server.devices.BCreatePointsParameters;
import com.teltezo.v3.ax.server.devices.BVerifyPointsParameters;
import com.teltezo.v3.ax.server.devices.lonworks.BBcpLonworksDevice;
import com.teltezo.v3.ax.server.proxy.ProxyFactoryResult;

import javax.baja.control.BNumericPoint;
import javax.baja.control.BNumericWritable;
import javax.baja.control.util.BNumericOverride;
import javax.baja.naming.BOrd;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFacets;
import javax.baja.units.BUnit;

import host.ExampleStation;
import standin.lonworks.LonStandInDevice;

/** Points made from the proxy file and the internal-point writables that drive the device through nviModify. */
class LonPointsTest
{
  /**
   * Runs before every test, so the device, node, variable and handler are all fresh for each test.
   */
  @BeforeEach
  void start() throws Exception
  {
    TestStation.start("lonPoints");
    device = (BBcpLonworksDevice)BOrd.make("station:|slot:/Drivers/LonNetwork/LonController").get();
    node = device.lonComm().node(device.getNeuronIdAddress());
    ProxyFactoryResult r = device.getBcpParameters().processAndVerifyProxies(BCreatePointsParameters.makeNoLog());
    // The result's detail message becomes the failure text, so a failed creation shows which point
    // went wrong.
    assertFalse(r.isError(), r.getDetailMessage());
    variable = (BBcpNumericWritable)((BComponent)device.getPoints().get("Variables")).get("Variable1");
    modifies.clear();
    // Records a copy of the reference only for network variable 7. Every update is still passed on
    // to ExampleStation.lonApplication, so recording does not replace the node's own handling.
    node.setNvUpdateHandler((n, nv, v) -> {
      if (nv == 7) modifies.add(v);
      ExampleStation.lonApplication(n, nv, v);
    });
  }

  /** The proxy file's points, including a flow sensor and its setpoint point without facets; verify finds no error. */
  @Test
  void pointsFromProxyFile() throws Exception
  {
    BComponent points = device.getPoints();
    assertTrue(points.get("AirFlow") instanceof BNumericPoint);
    assertTrue(points.get("FlowSetpointAirFlow") instanceof BNumericWritable);
    assertEquals("Controller/nvoSpaceTemp", ((BComponent)((BComponent)points.get("Temperatures")).get("SpaceTemp")).get("proxyExt").asComponent().get("targetComp").toString());
    // The proxy file must have given Variable1 the select type tagged numVariable and select index
    // 1.
    assertEquals("numVariable", variable.getSelectType().getTag());
    assertEquals(1, variable.getSelectIndex());
    assertFalse(device.getBcpParameters().executeVerifyProxies(new BVerifyPointsParameters()).isError());
  }

  /** Set sends its frame once; override and auto go to nviModify and read back. */
  @Test
  void overrideAutoAndSet() throws Exception
  {
    variable.invoke(BNumericWritable.set, BDouble.make(18), null);
    // A fixed pause is used instead of waitFor, because waiting for a frame can't show that no
    // second one follows; after 500 ms exactly one frame must have been recorded.
    Thread.sleep(500);
    assertEquals(1, modifies.size());
    assertArrayEquals(new byte[] { 1, 1, 0, 0, 0, 0, (byte)180 }, modifies.get(0));

    variable.invoke(BNumericWritable.override, override(25.5), null);
    // Read without waiting, so the override's frame is expected to be recorded by the time invoke
    // returns.
    assertArrayEquals(new byte[] { 1, 1, 1, 0, 0, 0, (byte)255 }, modifies.get(1));
    waitFor(() -> variable.getIn8().getValue() == 25.5);

    variable.invoke(BNumericWritable.auto, null, null);
    // Only the third byte of auto's frame is checked, and then the third byte of the node's
    // variable 8.
    assertEquals(0, modifies.get(2)[2]);
    waitFor(() -> node.getNvValue(8)[2] == 0);
  }

  /** Each readPoint brings the node's value in: manual into in8, auto into fallback with in8 cleared. */
  @Test
  void readPointFollowsNode() throws Exception
  {
    // Each pass stores a frame in variable 8 whose second byte is raw; for example, raw 125 must
    // give 12.5 both in in8 and in out.
    for (int raw : new int[] { 100, 110, 125 })
    {
      node.setNvValue(8, new byte[] { 0, (byte)raw, 1, 0, 0x32, 0, 0, 0 });
      variable.invoke(BBcpNumericWritable.readPoint, null, null);
      assertEquals(raw / 10.0, variable.getIn8().getValue(), 1e-6);
      assertEquals(raw / 10.0, ((BStatusNumeric)variable.getOutStatusValue()).getValue(), 1e-6);
    }
    // Differs from the loop's frames in its third byte. Here raw 240 must land in fallback as 24,
    // with in8 null and the point not overridden.
    node.setNvValue(8, new byte[] { 0, (byte)240, 0, 0, 0x32, 0, 0, 0 });
    variable.invoke(BBcpNumericWritable.readPoint, null, null);
    assertTrue(variable.getIn8().getStatus().isNull());
    assertEquals(24, variable.getFallback().getValue(), 1e-6);
    assertEquals(24, ((BStatusNumeric)variable.getOutStatusValue()).getValue(), 1e-6);
    assertFalse(variable.getStatus().isOverridden());
  }

  /** A boolean variable turned on is sent as manual 1 and read back on. */
  @Test
  void booleanActive() throws Exception
  {
    BBcpBooleanWritable enable = (BBcpBooleanWritable)((BComponent)device.getPoints().get("Variables")).get("Enable");
    enable.invoke(javax.baja.control.BBooleanWritable.active, null, null);
    assertArrayEquals(new byte[] { 2, 1, 1, 0, 0, 0, 1 }, modifies.get(0));
    waitFor(() -> enable.getIn8().getValue());
  }

  /** An override made before a save and restart is released under its own index when the index changes. */
  @Test
  void restoredOverrideReleasedUnderItsIndex() throws Exception
  {
    variable.invoke(BNumericWritable.override, override(22), null);
    waitFor(() -> variable.getStatus().isOverridden());
    BComponent folder = (BComponent)variable.getParent();
    // saveAndLoad gives a reloaded copy, which replaces the original under the same name in the
    // same folder.
    BBcpNumericWritable restored = (BBcpNumericWritable)saveAndLoad(variable);
    folder.remove(variable);
    folder.add("Variable1", restored);
    waitFor(() -> restored.getStatus().isOverridden());
    // Frames sent while the restored override was being applied are dropped, so only the frame
    // caused by the index change is checked.
    modifies.clear();
    restored.setSelectIndex(2);
    waitFor(() -> !modifies.isEmpty());
    // Only the first three bytes of the first frame after the index change are compared.
    assertArrayEquals(new byte[] { 1, 1, 0 }, new byte[] { modifies.get(0)[0], modifies.get(0)[1], modifies.get(0)[2] });
  }

  /** The point's range is narrowed to the device range as given, without float rounding. */
  @Test
  void rangeNarrowedToDeviceRange() throws Exception
  {
    BBcpLonworksNumericProxyExt ext = (BBcpLonworksNumericProxyExt)variable.getProxyExt();
    // The device range is 5 to 99.9, and the point then asks for -100 to 200.
    ext.setDeviceFacets(BFacets.makeNumeric(BUnit.getUnit("celsius"), 1, 5, 99.9));
    variable.setFacets(BFacets.makeNumeric(BUnit.getUnit("celsius"), 1, -100, 200));
    // A delta of 0 means an exact match. 99.9 passed through a float comes back as about
    // 99.9000015, so such a value would fail.
    assertEquals(99.9, variable.getFacets().getd("max", 0), 0);
    assertEquals(5, variable.getFacets().getd("min", 0), 0);
  }

  static BNumericOverride override(double v)
  {
    BNumericOverride o = new BNumericOverride();
    o.setValue(v);
    return o;
  }

  BBcpLonworksDevice device;
  LonStandInDevice node;
  BBcpNumericWritable variable;
  /**
   * A CopyOnWriteArrayList, so the node's handler can add frames while the test thread reads the
   * list or polls it through waitFor.
   */
  final List<byte[]> modifies = new CopyOnWriteArrayList<>();
}
