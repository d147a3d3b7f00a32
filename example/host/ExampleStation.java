/* The host's part of the bcsv3 example: builds a station that holds the module and starts it the way Niagara does. */
package host;

import java.io.File;
import java.net.URL;

import com.teltezo.v3.ax.server.devices.bacnet.BBcpBacnetDevice;
import com.teltezo.v3.ax.server.network.bacnet.BBcpBacnetNetwork;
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
import javax.baja.security.BPassword;
import javax.baja.security.BPermissions;
import javax.baja.sys.BFloat;
import javax.baja.sys.BStation;
import javax.baja.sys.BString;
import javax.baja.sys.Sys;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;
import javax.baja.util.BServiceContainer;

import standin.bacnet.SimDevice;
import standin.bacnet.SimNet;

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
    services.add("FoxService", new BFoxService());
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
    return station;
  }

  /** The BACnet controller the network talks to: a setpoint, an occupancy input and the application index. */
  static SimDevice bacnetController()
  {
    SimDevice d = new SimDevice(BACNET_INSTANCE, BACNET_NETWORK, new byte[] { BACNET_MAC }, 364);
    d.getDeviceObject().set(77, BString.make("Controller")).set(70, BString.make("ECB-203"));
    d.addCommandable(2, 1, "Setpoint", BFloat.make(21f));
    d.addObject(3, 1, "Occupancy").set(85, BBacnetBinaryPv.active);
    d.addObject(19, 0, "Application").set(85, BBacnetUnsigned.make(1));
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
