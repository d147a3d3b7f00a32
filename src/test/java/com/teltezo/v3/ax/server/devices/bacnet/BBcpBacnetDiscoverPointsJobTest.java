/*
 * Runs a BACnet point discovery on the Controller device of a test station and checks each level
 * of the result: the device's object list, the properties of one object, the entries of an array
 * property, priority-array and facet lookups, and property metadata from getPropertyInfo before
 * and after the device's upload. Everything runs in one test because each step reuses the job and
 * the points found by the steps before it.
 */
package com.teltezo.v3.ax.server.devices.bacnet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.teltezo.v3.ax.server.TestStation;
import com.tridium.bacnet.job.BDiscoveryPoint;
import com.tridium.bacnet.job.BDiscoveryPointTable;

import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.job.BJobState;
import javax.baja.naming.BOrd;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BFloat;
import javax.baja.sys.Sys;
import javax.baja.units.BUnit;

/** The point discovery job of the BCP point extension on the example device. */
class BBcpBacnetDiscoverPointsJobTest
{
  /**
   * Linear search by property identifier that returns the first match, or null when nothing
   * matches, so a missing property shows up as a NullPointerException in the caller's assertion.
   */
  static BDiscoveryPoint find(BDiscoveryPoint[] points, String property)
  {
    for (BDiscoveryPoint p : points) if (p.getPropertyIdentifier().equals(property)) return p;
    return null;
  }

  @Test
  void discoveryListsTheDeviceObjects() throws Exception
  {
    TestStation.start("bacnetDiscovery");
    BBcpBacnetDevice controller = (BBcpBacnetDevice)BOrd.make("slot:/Drivers/BacnetNetwork/Controller").get(Sys.getStation());
    BBcpBacnetDiscoverPointsJob job = (BBcpBacnetDiscoverPointsJob)controller.getPoints().submitPointDiscoveryJob().get();
    // Polls at most 50 times at 100 ms, giving the job about five seconds; a job still running
    // after that fails the state assertion below instead of hanging the test.
    for (int i = 0; i < 50 && !job.getJobState().isComplete(); i++) Thread.sleep(100);
    assertEquals(BJobState.success, job.getJobState());
    List<String> objects = new ArrayList<>();
    for (BDiscoveryPoint p : job.getChildren(BDiscoveryPoint.class)) objects.add(p.getObjectId() + " " + p.getObjectName());
    assertEquals("[device:1001 Controller, analogValue:1 Setpoint, binaryInput:1 Occupancy, multiStateValue:0 Application, file:1 Configuration]",
      objects.toString());

    // Index 1 is the analogValue:1 Setpoint entry, given the child order asserted just above.
    BDiscoveryPoint setpoint = job.getChildren(BDiscoveryPoint.class)[1];
    BDiscoveryPoint[] properties = job.discover(setpoint).getChildren(BDiscoveryPoint.class);
    assertEquals(BFloat.make(21f), find(properties, "presentValue").getValue());
    BDiscoveryPointTable levels = job.discover(find(properties, "priorityArray"));
    assertEquals(16, levels.getChildren(BDiscoveryPoint.class).length);
    // The setpoint reports a priority array; the object with type 3 and instance 1 does not.
    assertEquals(BBoolean.TRUE, job.checkForPriorityArray(setpoint.getObjectId()));
    assertEquals(BBoolean.FALSE, job.checkForPriorityArray(BBacnetObjectIdentifier.make(3, 1)));
    assertEquals(BUnit.getUnit("celsius"), job.discoverFacets(setpoint.getObjectId()).get(BFacets.UNITS));
    assertEquals("Occupied", job.discoverFacets(BBacnetObjectIdentifier.make(3, 1)).gets(BFacets.TRUE_TEXT, ""));

    assertEquals(4, BBcpBacnetDiscoverJob.getPropertyInfo(controller, find(properties, "presentValue")).getAsnType());
    // Index 0 is the device object, and its property is looked up by the identifier string "512".
    BDiscoveryPoint vendor = find(job.discover(job.getChildren(BDiscoveryPoint.class)[0]).getChildren(BDiscoveryPoint.class), "512");
    assertNull(BBcpBacnetDiscoverJob.getPropertyInfo(controller, vendor), "no vendor object types before upload");
    // An upload with null arguments is what lets the same vendor property lookup return a name
    // afterwards.
    controller.doUpload(null, null);
    assertEquals("modelCode", BBcpBacnetDiscoverJob.getPropertyInfo(controller, vendor).getName());
  }
}
