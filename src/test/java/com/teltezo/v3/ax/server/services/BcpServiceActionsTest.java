package com.teltezo.v3.ax.server.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.teltezo.v3.ax.server.BcpTestClient;
import com.teltezo.v3.ax.server.TestStation;
import com.teltezo.v3.ax.server.controls.bacnet.BBcpBacnetNumericProxyExt;
import com.teltezo.v3.ax.server.devices.bacnet.BBcpBacnetDevice;
import com.teltezo.v3.ax.server.services.lonworks.BBcpServiceLonworksSettings;
import com.teltezo.v3.ax.server.services.tunneling.BBcpTunnelingSettings;
import com.tridium.platform.BSystemPlatformService;

import javax.baja.control.BNumericWritable;
import javax.baja.lonworks.BLonNetwork;
import javax.baja.lonworks.tuning.BLonTuningPolicy;
import javax.baja.naming.BOrd;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BInteger;
import javax.baja.sys.BLong;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BStation;
import javax.baja.sys.BString;
import javax.baja.sys.BVector;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Sys;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;
import javax.baja.util.BNotification;
import javax.baja.util.BServiceContainer;

import host.ExampleStation;

/** The service's steady state, its actions, the code rotation, the licence manager (unlicensed), the load manager and selective update. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class BcpServiceActionsTest
{
  static BStation station;
  static BBcpService service;
  static BBcpBacnetDevice controller;

  /** The example on an NPM6 host, with a tunneling settings child left over from an older version. */
  @BeforeAll
  static void start() throws Exception
  {
    station = TestStation.start("serviceActions", s -> {
      BServiceContainer services = (BServiceContainer)s.get("Services");
      ((BSystemPlatformService)((javax.baja.sys.BComponent)services.get("PlatformServices")).get("SystemPlatformService"))
        .set(BSystemPlatformService.model, BString.make("NPM6-1"));
      ((BBcpService)services.get("WizardService")).add("tunnelingSettings", new BBcpTunnelingSettings());
    });
    service = BBcpService.getInstance();
    controller = (BBcpBacnetDevice)BOrd.make("slot:/Drivers/BacnetNetwork/Controller").get(station);
  }

  static File bcp(String path) { return new File(Sys.getStationHome(), "Bcp/" + path); }

  static BUser admin() { return BUserService.getService().getUser(ExampleStation.USER); }

  /** At steady state the watchdog gets the model's floor and the leftover tunneling settings are removed; no outside service is added. */
  @Test
  void steadyState()
  {
    BSystemPlatformService platform = (BSystemPlatformService)Sys.getService(BSystemPlatformService.TYPE);
    assertEquals(BRelTime.makeMinutes(3), platform.getEngineWatchdogTimeout());
    assertEquals(0, service.getChildren(BBcpTunnelingSettings.class).length);
    assertNull(service.get("WizardService_LonLegacy"));
    assertNull(service.get("RestService"));
  }

  /** resetConnections closes every BCP connection and its record; the session settings clean up device files. */
  @Test
  void resetConnections() throws Exception
  {
    assertTrue(bcp("zz98").mkdirs());
    try (BcpTestClient c = new BcpTestClient(TestStation.port()))
    {
      c.login();
      assertFalse(bcp("zz98").exists());
      assertEquals(1, service.getServerConnections().getChildren(BBcpConnectionInfo.class).length);
      service.resetConnections();
      assertTrue(c.closedByServer(5000));
      assertEquals(0, service.getNumberConnections());
      assertEquals(0, service.getServerConnections().getChildren(BBcpConnectionInfo.class).length);
      TestStation.waitForConnectionThreads();
    }
  }

  /** refreshGlobalSettings reads the station's globalSettings.xml again and hands it on; a broken file fails the action. */
  @Test
  void refreshGlobalSettings() throws Exception
  {
    File settings = bcp("system/globalSettings.xml");
    byte[] original = Files.readAllBytes(settings.toPath());
    try
    {
      Files.write(settings.toPath(), new String(original, StandardCharsets.UTF_8).replace("forceStructuredNvs=\"false\"", "forceStructuredNvs=\"true\"").getBytes(StandardCharsets.UTF_8));
      service.refreshGlobalSettings();
      assertTrue(GlobalSettings.getInstance().isLonWorks_forceStructuredNvs());
      assertTrue(service.getLonworksSettings().getForceStructuredNvs());
      Files.write(settings.toPath(), "<Settings/>".getBytes(StandardCharsets.UTF_8));
      assertThrows(BajaRuntimeException.class, () -> service.refreshGlobalSettings());
    }
    finally
    {
      Files.write(settings.toPath(), original);
      service.refreshGlobalSettings();
    }
  }

  /** cleanupDeviceFiles deletes ^Bcp folders that name no component and keeps the others and system. */
  @Test
  void cleanupDeviceFiles()
  {
    assertTrue(bcp("zz99").mkdirs());
    service.cleanupDeviceFiles();
    assertFalse(bcp("zz99").exists());
    assertTrue(bcp(controller.getHandle().toString()).isDirectory());
    assertTrue(bcp("system/buildInfo.xml").isFile());
  }

  /** Unlicensed, serviceCommand answers nothing; behind the check, command 0 gives the caller's one-time login code. */
  @Test
  void serviceCommand() throws Exception
  {
    BVector command = new BVector();
    command.add(ServiceCommand.SC_COMMAND, BInteger.make(BaseServiceCommand.COMMAND_GET_CODE));
    assertNull(service.serviceCommand(command));
    BVector reply = new BaseServiceCommand().execute(command, new BasicContext(admin()));
    long code = ((BLong)reply.get(BaseServiceCommand.SC_ARG_CODE)).getLong();
    assertEquals(ExampleStation.USER, service.getAuthenticator().authenticate(String.valueOf(code)));
  }

  /** installTemplates copies the install files over ^Bcp/system again. */
  @Test
  void installTemplates() throws Exception
  {
    File settings = bcp("system/globalSettings.xml");
    Files.delete(settings.toPath());
    service.installTemplates();
    assertTrue(settings.isFile());
  }

  /** checkServiceFault is false while the service is ok; when faulted it raises "<arg>: <fault cause>" and is true. */
  @Test
  void checkServiceFault() throws Exception
  {
    assertFalse(service.checkServiceFault(BString.make("Launch")).getBoolean());
    int port = service.getPort();
    service.setPort(1000);
    try
    {
      int raised = BNotification.getRaised().size();
      assertTrue(service.checkServiceFault(BString.make("Launch")).getBoolean());
      assertEquals("Launch: " + service.getFaultCause(), BNotification.getRaised().get(raised).get("message").toString());
    }
    finally
    {
      service.setPort(port);
    }
  }

  /** updateLicense and stationModified re-evaluate the licence: counts written, nothing licensed. */
  @Test
  void updateLicense()
  {
    BBcpServiceLicenseManager manager = service.getLicenseManager();
    manager.setDeviceCount(99);
    service.updateLicense();
    assertEquals(2, manager.getDeviceCount());
    assertFalse(manager.getWizardServiceLicensed());
    assertFalse(service.getLicensed());
    manager.setDeviceCount(99);
    BBcpService.stationModified();
    assertEquals(2, manager.getDeviceCount());
  }

  /** Behind the check, without a devicePack feature nothing is licensed; disabling and enabling station proxies; proxy recovery. */
  @Test
  @Order(1)
  void licenceManagerBehindTheCheck() throws Exception
  {
    BBcpServiceLicenseManager manager = service.getLicenseManager();
    assertTrue(Arrays.asList(manager.getAgents(null).list()).contains("bcsExternalLibs:LicenseManagerAgent"));
    BNumericWritable point = new BNumericWritable();
    BBcpBacnetNumericProxyExt ext = new BBcpBacnetNumericProxyExt();
    point.setProxyExt(ext);
    controller.getPoints().add("Counted", point);
    try
    {
      BBcpServiceLicenseManager.BcsLicenseEvaluatorResult result = (BBcpServiceLicenseManager.BcsLicenseEvaluatorResult)manager.evaluate(true);
      assertEquals(2, result.getDevCount());
      assertEquals(1, result.getPtCount());
      assertFalse(result.isWizardLicensed());

      manager.disableStationProxies();
      assertFalse(ext.getEnabled());
      assertEquals(BBoolean.TRUE, station.get(BBcpServiceLicenseManager.UNLICENSED_PROP_NAME));
      BBcpService.proxyUpdated(ext);
      assertEquals(BBoolean.TRUE, station.get(BBcpServiceLicenseManager.UNLICENSED_PROP_NAME));
      ext.setEnabled(true);
      BBcpService.proxyUpdated(ext);
      assertEquals(BBoolean.FALSE, station.get(BBcpServiceLicenseManager.UNLICENSED_PROP_NAME));
      ext.setEnabled(false);
      manager.enableStationProxies();
      assertTrue(ext.getEnabled());
      assertNull(point.get(BBcpServiceLicenseManager.UNLICENSED_PROP_NAME));
      assertNull(station.get(BBcpServiceLicenseManager.UNLICENSED_PROP_NAME));
    }
    finally
    {
      controller.getPoints().remove("Counted");
    }
  }

  /** The code changes every period and the previous one still logs in; a stopped service stops its updates. */
  @Test
  @Order(Integer.MAX_VALUE)
  void loginCodeRotation() throws Exception
  {
    BcpAuthenticator auth = BBcpService.getInstance().getAuthenticator();
    long code = BcpAuthenticator.getUserCode(admin());
    auth.new CodeUpdateTimerTask().run();
    assertEquals(ExampleStation.USER, auth.authenticate(String.valueOf(code)));
    assertTrue(code != BcpAuthenticator.getUserCode(admin()));
    auth.new CodeUpdateTimerTask().run();
    assertThrows(javax.baja.security.AuthenticationException.class, () -> auth.authenticate(String.valueOf(code)));

    Sys.stopStation();
    java.lang.reflect.Field timer = BcpAuthenticator.class.getDeclaredField("timer");
    timer.setAccessible(true);
    assertThrows(IllegalStateException.class, () -> ((Timer)timer.get(auth)).schedule(new TimerTask() { public void run() { } }, 1000));
  }

  /** Full load for the delay is an overload, announced once; reset clears it. */
  @Test
  void loadManager()
  {
    BLoadManager load = service.getServerConnections().getLoadManager();
    load.setFullLoadThreshold(0);
    load.setFullLoadDelay(BRelTime.makeSeconds(0));
    try
    {
      int raised = BNotification.getRaised().size();
      load.update();
      assertTrue(load.getCurrentOverload() && load.getDetectedOverload());
      assertTrue(load.isCpuOverload(true));
      assertEquals(raised + 1, BNotification.getRaised().size());
      assertEquals(service.lex.getText("wizards.lowcpu"), BNotification.getRaised().get(raised).get("bcpMessage").toString());
      load.reset();
      assertFalse(load.getCurrentOverload() || load.getDetectedOverload());
    }
    finally
    {
      load.setFullLoadThreshold(100);
      load.setFullLoadDelay(BRelTime.makeSeconds(40));
    }
  }

  /** The updates are tagged once done; updateAll redoes them, the OEM copy too. */
  @Test
  void selectiveUpdate() throws Exception
  {
    BSelectiveUpdate update = service.getSelectiveUpdate();
    for (int i = 0; i < 50 && update.getProcessing(); i++) Thread.sleep(100);
    List<String> tags = Arrays.asList(update.getUpdated().split(","));
    assertTrue(tags.contains("oemLicense") && tags.contains("ptuSchedules"), update.getUpdated());
    File oem = bcp("system/oems/README.txt");
    assertTrue(oem.isFile());
    Files.delete(oem.toPath());
    update.updateAll();
    assertTrue(oem.isFile());
  }

  /** A user added later also carries the BCP settings mix-in. */
  @Test
  void userConfigMixIn()
  {
    BUser user = new BUser();
    BUserService.getService().add("operator", user);
    BBcpUserConfig config = (BBcpUserConfig)user.getMixIn(BBcpUserConfig.TYPE);
    assertNotNull(config);
    assertTrue(config.toXml().contains("<BcpUserConfig enableWrite=\"true\"/>"));
  }

  /** With the service there, checkAdded refreshes the LonWorks policy; without it, a WizardService is added. */
  @Test
  @Order(Integer.MAX_VALUE - 1)
  void checkAdded() throws Exception
  {
    BLonNetwork lon = (BLonNetwork)BOrd.make("slot:/Drivers/LonNetwork").get(station);
    BLonTuningPolicy policy = (BLonTuningPolicy)lon.getTuningPolicies().get(BBcpServiceLonworksSettings.BCP_POLICY_NAME);
    policy.setWriteOnStart(true);
    BBcpService.checkAdded();
    assertFalse(policy.getWriteOnStart());

    BServiceContainer services = (BServiceContainer)service.getParent();
    services.remove("WizardService");
    BBcpService.checkAdded();
    assertTrue(services.get("WizardService") instanceof BBcpService);
  }
}
