/* The host's part of the bcsv3 example: builds a station that holds the module and starts it the way Niagara does. */
package host;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;

import com.teltezo.v3.ax.server.devices.BBcpSupportDevice;
import com.teltezo.v3.ax.server.devices.bacnet.BBcpBacnetDevice;
import com.teltezo.v3.ax.server.devices.lonworks.BBcpLonworksDevice;
import com.teltezo.v3.ax.server.network.bacnet.BBcpBacnetNetwork;
import com.teltezo.v3.ax.server.network.lonworks.BBcpLonNetwork;
import com.teltezo.v3.ax.server.services.BBcpService;
import com.tridium.fox.sys.BFoxService;
import com.tridium.platform.BPlatformServiceContainer;
import com.tridium.platform.BSystemPlatformService;

import javax.baja.bacnet.datatypes.BBacnetAddress;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.datatypes.BBacnetUnsigned;
import javax.baja.bacnet.enums.BBacnetBinaryPv;
import javax.baja.driver.BDriverContainer;
import javax.baja.job.BJobService;
import javax.baja.lonworks.datatypes.BNeuronId;
import javax.baja.lonworks.datatypes.BProgramId;
import javax.baja.lonworks.datatypes.BSubnetNode;
import javax.baja.lonworks.enums.BLonNvDirection;
import javax.baja.naming.BOrd;
import javax.baja.security.BPassword;
import javax.baja.security.BPermissions;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BFloat;
import javax.baja.sys.BStation;
import javax.baja.sys.BString;
import javax.baja.sys.Sys;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;
import javax.baja.util.BServiceContainer;

import standin.bacnet.SimDevice;
import standin.bacnet.SimNet;
import standin.lonworks.LonChannel;
import standin.lonworks.LonStandInDevice;

public final class ExampleStation
{
  public static final String USER = "admin";
  public static final String PASSWORD = "Bcp-Example1";

  /** Services (users, jobs, platform, Fox, WizardService on the port) and Drivers. */
  public static BStation build(int port)
  {
    BStation station = new BStation();
    BServiceContainer services = new BServiceContainer();
    station.add("Services", services);

    BUserService users = new BUserService();
    BUser admin = new BUser();
    admin.setPassword(BPassword.make(PASSWORD));
    admin.setPermissions(BPermissions.all);
    users.add(USER, admin);
    services.add("UserService", users);
    services.add("JobService", new BJobService());
    BPlatformServiceContainer platform = new BPlatformServiceContainer();
    platform.add("SystemPlatformService", new BSystemPlatformService());
    services.add("PlatformServices", platform);
    BFoxService fox = new BFoxService();
    fox.setTunnelingEnabled(true); // BCP clients may tunnel to the stations Fox knows: this one, on loopback
    services.add("FoxService", fox);
    BBcpService wizard = new BBcpService();
    wizard.setPort(port);
    services.add("WizardService", wizard);

    BDriverContainer drivers = new BDriverContainer();
    station.add("Drivers", drivers);
    BBcpBacnetNetwork bacnet = new BBcpBacnetNetwork();
    BBcpBacnetDevice controller = new BBcpBacnetDevice();
    controller.setAddress(new BBacnetAddress(BACNET_NETWORK, new byte[] { BACNET_MAC }));
    controller.getConfig().getDeviceObject().setObjectId(BBacnetObjectIdentifier.make(DEVICE, BACNET_INSTANCE));
    bacnet.add("Controller", controller);
    drivers.add("BacnetNetwork", bacnet);
    SimNet.clear();
    SimNet.add(bacnetController());

    BBcpLonNetwork lon = new BBcpLonNetwork();
    BBcpLonworksDevice lonController = new BBcpLonworksDevice();
    lonController.getDeviceData().setNeuronId(LON_NEURON_ID);
    lonController.getDeviceData().setProgramId(LON_PROGRAM_ID);
    lonController.getDeviceData().setSubnetNodeId(BSubnetNode.make(LON_SUBNET, LON_NODE));
    lon.add("LonController", lonController);
    drivers.add("LonNetwork", lon);
    LonChannel.of(lon).attach(lonController(lon));
    return station;
  }

  /**
   * The LonWorks controller the network talks to, commissioned in the network's domain: nvs and config property files as in
   * its template (install files lonworks/templates/9FFFFF0A01040401.xdt).
   */
  static LonStandInDevice lonController(BBcpLonNetwork lon)
  {
    byte[] rwCps = new byte[25];
    rwCps[0] = 0x02; rwCps[1] = 0x58;  // maxSendTime 60.0 s
    rwCps[3] = 0x0A;                   // minSendTime 1.0 s
    rwCps[16] = 0x69; rwCps[17] = 3; rwCps[18] = 2; // nvType of nvoValue: SNVT_temp_p, signed short, 2 bytes
    LonStandInDevice d = new LonStandInDevice(LON_NEURON_ID, LON_PROGRAM_ID)
      .addNv(0, "nviRequest", 92, BLonNvDirection.input, new byte[3])
      .addNv(1, "nviSetpoint", 105, BLonNvDirection.input, new byte[] { 0x08, 0x34 })            // 21.00 °C
      .addNv(2, "nvoSpaceTemp", 105, BLonNvDirection.output, new byte[] { 0x08, (byte)0xCA })   // 22.50 °C
      .addNv(3, "nviOccCmd", 109, BLonNvDirection.input, new byte[] { 0 })
      .addNv(4, "nvoHeatOut", 81, BLonNvDirection.output, new byte[] { 0x1F, 0x40 })            // 40 %
      .addNv(5, "nvoValue", 105, BLonNvDirection.output, new byte[2])
      .addNv(6, "nciSndHrtBt", 107, BLonNvDirection.input, new byte[] { 0x02, 0x58 })
      .addNv(7, "nviModify", 0, BLonNvDirection.input, new byte[7])
      .addNv(8, "nvoVariables", 0, BLonNvDirection.output, new byte[] { 0, (byte)0xD2, 0, 0, 0x32, 0, 0, 0 }) // 21.0, 5.0, off
      .addNv(9, "nvoAirFlow", 161, BLonNvDirection.output, new byte[] { 0, 0x64 })                  // 100 l/s
      .addNv(10, "nvoFlowSetpoint", 161, BLonNvDirection.output, new byte[] { 0, 0x78 })            // 120 l/s
      .setChangeable(5, true)
      .setFile(1, rwCps)
      .setFile(2, new byte[] { 1, 4, 4 })  // devMajVer, devMinVer, maxNvLength of nvoValue
      .setFile(3, scheduleFile())
      .setSelfDoc("&3.4@0Node,8500Controller")
      .setAliasCount(4)
      .setNvUpdateHandler(ExampleStation::lonApplication);
    d.setAddress(lon.getLonNetmgmt().getDomainId(), LON_SUBNET, LON_NODE);
    return d;
  }

  /**
   * The controller's schedule file (file 3; geometry in the SCHEDULE element of its .xdi), 0xFF where erased. Calendar units (10 entries of
   * 9 bytes: type 0 date, 1 date range, 2 week-and-day; dates as year-1900, month, day, weekday 1 = Monday .. 7 = Sunday, 0xFF = any) from 0;
   * schedule units of 579 bytes from 360: effective range, Monday..Sunday with 6 time values (hour, minute, second, hundredths, tag, value
   * little-endian; tag 0 = none), 4 special events (period: 0 + calendar entry or 1 + calendar instance; 4 time values; priority), default.
   * Calendar 1: December 25 of any year, July 20-31 2026, the first Monday of September. Schedule 1 (boolean): true 08:00-17:00 Monday to
   * Friday, false all day on calendar 1's days. Schedule 2 (enumerated, occupancy): occupied 06:30-18:00, standby 18:00-22:00 Monday to
   * Friday, default unoccupied.
   */
  static byte[] scheduleFile()
  {
    byte[] f = new byte[31420];
    java.util.Arrays.fill(f, (byte)0xFF);
    put(f, 0, 0, 0xFF, 12, 25, 0xFF);
    put(f, 9, 1, 126, 7, 20, 1, 126, 7, 31, 5);
    put(f, 18, 2, 9, 1, 1);
    for (int day = 0; day < 7; day++)
    {
      put(f, 360 + 8 + day * 54, 0, 0, 0, 0, 0, 0, 0, 0, 0);
      put(f, 939 + 8 + day * 54, 0, 0, 0, 0, 0, 0, 0, 0, 0);
      if (day > 4) continue;
      put(f, 360 + 8 + day * 54 + 9, 8, 0, 0, 0, 1, 1, 0, 0, 0, 17, 0, 0, 0, 0, 0, 0, 0, 0);
      put(f, 939 + 8 + day * 54 + 9, 6, 30, 0, 0, 9, 0, 0, 0, 0, 18, 0, 0, 0, 9, 3, 0, 0, 0, 22, 0, 0, 0, 0, 0, 0, 0, 0);
    }
    put(f, 360 + 386, 1, 1, 0, 0x80, 1);
    put(f, 360 + 396, 0, 0, 0, 0, 1, 0, 0, 0, 0);
    put(f, 360 + 432, 16);
    put(f, 360 + 574, 1, 0, 0, 0, 0);
    put(f, 939 + 574, 9, 1, 0, 0, 0);
    return f;
  }

  private static void put(byte[] f, int offset, int... bytes)
  {
    for (int i = 0; i < bytes.length; i++) f[offset + i] = (byte)bytes[i];
  }

  /**
   * The controller's application: an update of nviModify (point type 1 numeric or 2 boolean, index, mode 0 auto or 1 manual, value)
   * sets that variable of nvoVariables and its mode.
   */
  public static void lonApplication(LonStandInDevice d, int nvIndex, byte[] v)
  {
    if (nvIndex != 7) return;
    int value = ((v[3] & 0xFF) << 24) | ((v[4] & 0xFF) << 16) | ((v[5] & 0xFF) << 8) | (v[6] & 0xFF);
    byte[] vars = d.getNvValue(8);
    if (v[0] == 1 && (v[1] == 1 || v[1] == 2))
    {
      int at = 3 * (v[1] - 1);
      vars[at] = (byte)(value >> 8);
      vars[at + 1] = (byte)value;
      vars[at + 2] = v[2];
    }
    else if (v[0] == 2 && v[1] == 1)
    {
      vars[6] = (byte)value;
      vars[7] = v[2];
    }
    else return;
    d.setNvValue(8, vars);
  }

  static final BNeuronId LON_NEURON_ID = BNeuronId.make(new byte[] { 5, 1, 2, 3, 4, 5 });
  static final BProgramId LON_PROGRAM_ID = BProgramId.make(new byte[] { (byte)0x9F, (byte)0xFF, (byte)0xFF, 0x0A, 1, 4, 4, 1 });
  static final int LON_SUBNET = 1;
  static final int LON_NODE = 10;

  /** The BACnet controller the network talks to: a setpoint, an occupancy input and the application index. */
  static SimDevice bacnetController()
  {
    SimDevice d = new SimDevice(BACNET_INSTANCE, BACNET_NETWORK, new byte[] { BACNET_MAC }, 364);
    d.getDeviceObject().set(77, BString.make("Controller")).set(70, BString.make("ECB-203"));
    // MS/TP settings and the vendor property of the vendor object types file (modelCode)
    d.getDeviceObject().set(64, BBacnetUnsigned.make(127)).set(63, BBacnetUnsigned.make(1)).set(512, BString.make("ECB-203"));
    d.addCommandable(2, 1, "Setpoint", BFloat.make(21f)).set(117, BDynamicEnum.make(62)).set(28, BString.make("Room temperature setpoint"));
    d.addObject(3, 1, "Occupancy").set(85, BBacnetBinaryPv.active).set(4, BString.make("Occupied")).set(46, BString.make("Unoccupied"));
    d.addObject(19, 0, "Application").set(85, BBacnetUnsigned.make(1)).set(74, BBacnetUnsigned.make(3));
    d.addFile(1, "Configuration", "mode=standard\n".getBytes(java.nio.charset.StandardCharsets.US_ASCII));
    return d;
  }

  static final int DEVICE = 8;
  static final int BACNET_NETWORK = 1;
  static final byte BACNET_MAC = 5;
  static final int BACNET_INSTANCE = 1001;

  /** Points the station home at the folder and the shared user home at the module's install files, then starts the station. */
  public static void start(BStation station, File home) throws Exception
  {
    home.mkdirs();
    System.setProperty("niagara.stationHome", home.getAbsolutePath());
    URL buildInfo = ExampleStation.class.getClassLoader().getResource("bcp/installFiles/Bcp/system/buildInfo.xml");
    File shared = new File(buildInfo.toURI()).getParentFile().getParentFile().getParentFile().getParentFile().getParentFile();
    System.setProperty("niagara.sharedUserHome", shared.getAbsolutePath());
    Sys.startStation(station);
    installProxyFile(station);
    installLonProxyFile(station);
  }

  /** Puts the LonController's proxy file (module resource bcp/example/LonController/InternalPoints) at ^Bcp/<device handle>/InternalPoints; an existing one is kept. */
  static void installLonProxyFile(BStation station) throws Exception
  {
    BBcpLonworksDevice device = (BBcpLonworksDevice)BOrd.make("slot:/Drivers/LonNetwork/LonController").get(station);
    Path target = new File(Sys.getStationHome(), "Bcp/" + device.getHandle() + "/InternalPoints").toPath();
    if (Files.exists(target)) return;
    Files.createDirectories(target.getParent());
    try (java.io.InputStream in = ExampleStation.class.getClassLoader().getResourceAsStream("bcp/example/LonController/InternalPoints"))
    {
      Files.copy(in, target);
    }
  }

  /**
   * Puts the controller's proxy file where the wizard writes it, ^Bcp/<device handle>/InternalPoints.xml,
   * from the model file of the install files (copied into ^Bcp/system at start); an existing one is kept.
   */
  static void installProxyFile(BStation station) throws Exception
  {
    BBcpBacnetDevice controller = (BBcpBacnetDevice)BOrd.make("slot:/Drivers/BacnetNetwork/Controller").get(station);
    Path target = new File(Sys.getStationHome(), "Bcp/" + controller.getHandle() + "/" + BBcpSupportDevice.PROXY_FILE_NAME).toPath();
    if (Files.exists(target)) return;
    Files.createDirectories(target.getParent());
    Files.copy(new File(Sys.getStationHome(), "Bcp/system/bacnet/models/ECB-203/" + BBcpSupportDevice.PROXY_FILE_NAME).toPath(), target);
  }

  public static void main(String[] args) throws Exception
  {
    int port = Integer.getInteger("bcp.port", 1931);
    BStation station = build(port);
    start(station, new File("target/example-station"));
    BBcpService wizard = BBcpService.getInstance();
    System.out.println("Station started, home " + Sys.getStationHome());
    System.out.println("BCP server listening on localhost:" + wizard.getPort() + ", service " + wizard.getStatus().toString(null) + " " + wizard.getFaultCause());
    System.out.println("User " + USER + ", password " + PASSWORD + ". Stop with Ctrl-C.");
    Thread.currentThread().join();
  }
}
