/*
 * Base for launching an external wizard program against a device and for testing the connection to
 * the server service that program uses. launchDeviceWizard asks the subclass registry for the
 * command, checks the start context, the service and the host, then starts the program with the
 * server address, port, authentication code and device handle as arguments. testLaunchWizard opens
 * a TCP socket to the service port and runs a short request/reply exchange over it. Each step adds
 * a TestResult to a shared Array, and the collected results are shown together. Throughout these
 * tests, a true boolean means failure.
 */
package com.teltezo.v3.ax.server.ui.bacnet;

import com.teltezo.v3.ax.server.api.ByteArray;
import com.teltezo.v3.ax.server.enums.BBcpEnumDatabaseServiceIdentifier;
import com.teltezo.v3.ax.server.enums.BBcpEnumErrorCode;
import com.teltezo.v3.ax.server.enums.BBcpEnumSyncAction;
import com.teltezo.v3.ax.server.enums.lonworks.BBcpEnumLonworksConfirmedServiceChoice;
import com.teltezo.v3.ax.server.services.BBcpService;
import com.teltezo.v3.ax.server.stack.BcpDecode;
import com.teltezo.v3.ax.server.stack.BcpEncode;
import com.teltezo.v3.ax.server.stack.BcpLogin;
import com.teltezo.v3.ax.server.util.BcpClientUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.Socket;

import javax.baja.driver.BDevice;
import javax.baja.io.ByteBuffer;
import javax.baja.naming.BHost;
import javax.baja.naming.BIpHost;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.ui.BWidget;
import javax.baja.util.Array;
import javax.baja.util.BUnrestrictedFolder;
import javax.baja.util.Lexicon;

public abstract class BcpCommandLauncherLegacy
  extends BcpNiagaraClientLegacy
{
  /**
   * Fixed handle set once in the constructor and written into each message this class builds.
   */
  private String deviceHandle;
  
  protected BcpCommandLauncherLegacy(BComponent target, BWidget widget, Lexicon lex)
  {
    // Whatever lex is given, the superclass always receives the lexicon named bcsv3. The device
    // handle is set after super() returns.
    super(target, widget, Lexicon.make("bcsv3"));
    initDeviceHandle();
  }
  
  /**
   * Always builds the BACnet launcher, whatever the target's protocol.
   */
  public static BcpCommandLauncherLegacy make(BComponent target, BWidget widget, Lexicon lex)
  {
    return new BcpBacnetCommandLauncherLegacy(target, widget, lex);
  }
  
  public void testLaunchWizard()
  {
    log.trace("Testing launching Wizard!");
    
    boolean alternatePortFail = false;
    // The element class is resolved once and cached in testResultClass. loadClass is given the
    // array descriptor with flag false, so it returns the component type TestResult; the Array
    // must have that element type for trim() below to cast to TestResult[].
    Array testResults = new Array(testResultClass != null ? testResultClass : (testResultClass = loadClass("[Lcom.teltezo.v3.ax.server.ui.bacnet.BcpNiagaraClientLegacy$TestResult;", false)));
    alternatePortFail = testSocket(testResults);
    
    // A true result from testSocket (any failed step) selects the failure message key.
    String testResult = alternatePortFail ? "wizards.fails" : "wizards.success";
    
    displayTestResults(testResult, "", (BcpNiagaraClientLegacy.TestResult[])testResults.trim());
  }
  
  public abstract UiCommand getDeviceCommandFromRegistry(BComponent target)
    throws Exception;
  
  public abstract String getProtocolIdentifier();
  
  public void launchDeviceWizard(BComponent component)
    throws Exception
  {
    log.trace("Launching Device Wizard!");
    String wizardPath = null;
    
    // A null command means the user backed out, so the method returns without an error.
    UiCommand cmd = getDeviceCommandFromRegistry(component);
    if (cmd == null) {
      return;
    }
    wizardPath = cmd.getApplicationPath();
    
    String serverIpAddress = getServerIpAddress();
    // Starting from a target whose parent is an unrestricted folder is rejected before any service
    // lookup.
    if (target.getParent().getType().is(BUnrestrictedFolder.TYPE))
    {
      displayErrorMsg("wizards.wrongstartcontext", "");
      throw new IOException();
    }
    BBcpService service = getService(getHostQuery().toString());
    if (service == null)
    {
      displayErrorMsg("wizards.nobcpserver", "");
      throw new IOException();
    }
    BHost host = BOrd.toHost(target);
    // Only BDevice targets are pinged, and the ping happens before the host check, so a device on
    // a non-IP host is still pinged before the error below.
    if (target.getType().is(BDevice.TYPE))
    {
      log.trace("ping device");
      ((BDevice)target).ping();
    }
    // A null host and any host that is not an IP host both fail here.
    if ((host == null) || (!(host instanceof BIpHost)))
    {
      displayErrorMsg("wizards.dialupHost", "");
      throw new IOException();
    }
    // Each array entry is a separate process argument, in this order: wizard path, protocol flag
    // (for bacnet, "-bacnet"), server address, service port, authentication code, and the target's
    // own component handle (not the deviceHandle field).
    String[] cmdLine = {
      wizardPath, 
      "-" + getProtocolIdentifier(), 
      " -HostAddress=" + serverIpAddress, 
      " -ServerPort=" + service.getPort(), 
      " -AuthenticationCode=" + getCode(service), 
      " -DeviceHandle=" + target.getHandle() };
    
    log.trace("Cmd: " + new Array(cmdLine).toString());
    
    try
    {
      // exec starts the program and does not wait for it. An IOException from the start is
      // replaced by an error message and a new IOException; other exceptions pass through
      // unchanged.
      Runtime.getRuntime().exec(cmdLine);
    }
    catch (IOException ex)
    {
      displayErrorMsg("wizards.clientAppNotFound", "");
      throw new IOException();
    }
  }
  
  /**
   * Returns true when any step fails. Synchronized on the launcher, like testConnection, so
   * concurrent tests cannot interleave on the shared sequence counter.
   */
  private final synchronized boolean testSocket(Array testResults)
  {
    String serverIp = "";
    int testPort = -1;
    
    Socket socket = null;
    try
    {
      log.trace("Host query:" + getHostQuery());
      BBcpService service = getService(getHostQuery().toString());
      // A missing service is raised as an IOException so that it takes the same port-failure path
      // as a refused connection. In that case the message shows an empty IP and port -1.
      if (service == null)
        throw new IOException();
      testPort = service.getPort();
      serverIp = getServerIpAddress();
      socket = new Socket(serverIp, testPort);
    }
    catch (IOException ex)
    {
      testResults.add(new BcpNiagaraClientLegacy.TestResult(getLexicon().getText("wizards.testPort") + 
        " (IP:" + serverIp + " TCP port:" + testPort + ')', true));
      return true;
    }
    testResults.add(new BcpNiagaraClientLegacy.TestResult(getLexicon().getText("wizards.testPort") + 
      " (IP:" + serverIp + " TCP port:" + testPort + ')', false));
    try
    {
      if (socket != null)
      {
        // Runs the protocol exchange only once the port test has passed. The outcome of
        // testConnection becomes this method's result.
        boolean testFailed = testConnection(socket, testResults);
        testResults.add(new BcpNiagaraClientLegacy.TestResult(
          getLexicon().getText("wizards.testConnection"), false));
        return testFailed;
      }
      return false;
    }
    catch (Exception ex)
    {
      // Any exception during the exchange records a connection failure and falls through to return
      // true.
      testResults.add(new BcpNiagaraClientLegacy.TestResult(
        getLexicon().getText("wizards.testConnection"), true));
      ex.printStackTrace();
    }
    finally
    {
      try
      {
        // The socket is closed on every path. Errors from closing are ignored, and a socket
        // testConnection already closed is simply closed again.
        if (socket != null)
          socket.close();
      }
      catch (IOException ex) {}
    }
    return true;
  }
  
  /**
   * Runs five request/reply exchanges on the open socket: authenticate, getServerInfo,
   * setSessionSettings, ftpWrite and ftpRead. Each request is sent and its reply read before the
   * next request goes out.
   */
  private final synchronized boolean testConnection(Socket socket, Array testResults)
    throws Exception
  {
    log.trace("TestConnection");
    
    BufferedOutputStream os = new BufferedOutputStream(socket.getOutputStream());
    BufferedInputStream is = new BufferedInputStream(socket.getInputStream());
    
    BBcpService service = getService(getHostQuery().toString());
    
    // The counter restarts at 0 and is post-incremented on each send, so the five requests carry
    // sequence numbers 0 through 4.
    sequenceNumber = 0;
    ByteBuffer response = null;
    Object packet = null;
    
    packet = BcpClientUtil.createDatabaseMessage(BBcpEnumDatabaseServiceIdentifier.authenticate);
    // The authentication code comes from the same service the port test connected to.
    BcpEncode.write((ByteBuffer)packet, getCode(service));
    
    BcpClientUtil.sendMessage(os, (ByteBuffer)packet, sequenceNumber++, log);
    response = BcpClientUtil.receiveMessage(is, log);
    BBcpEnumErrorCode errorCode = BcpClientUtil.decodeReceiveDatabase(response);
    // Only the authentication reply's error code affects the result. Any code other than ok
    // records a failure and stops the exchange.
    if (!errorCode.equals(BBcpEnumErrorCode.ok))
    {
      testResults.add(new BcpNiagaraClientLegacy.TestResult(
        getLexicon().getText("wizards.testAuthentication"), true));
      return true;
    }
    testResults.add(
      new BcpNiagaraClientLegacy.TestResult(getLexicon().getText("wizards.testAuthentication"), false));
    packet = BcpClientUtil.createDatabaseMessage(BBcpEnumDatabaseServiceIdentifier.getServerInfo);
    
    BcpClientUtil.sendMessage(os, (ByteBuffer)packet, sequenceNumber++, log);
    
    response = BcpClientUtil.receiveMessage(is, log);
    // This reply and the ones after it are read but not inspected, so reaching the end without an
    // exception returns false.
    BcpClientUtil.decodeReceiveDatabase(response);
    
    packet = BcpClientUtil.createDatabaseMessage(BBcpEnumDatabaseServiceIdentifier.setSessionSettings);
    
    // The session settings are written in this fixed order after the service header.
    BcpEncode.write((ByteBuffer)packet, Boolean.TRUE);
    BcpEncode.write((ByteBuffer)packet, "Session Name");
    BcpEncode.write((ByteBuffer)packet, new Integer(3));
    
    BcpEncode.write((ByteBuffer)packet, new Integer(0));
    BcpClientUtil.sendMessage(os, (ByteBuffer)packet, sequenceNumber++, log);
    
    response = BcpClientUtil.receiveMessage(is, log);
    BcpClientUtil.decodeReceiveDatabase(response);
    
    // Both file messages target deviceHandle. The write carries the two bytes {1, 2}.
    packet = devFtpWriteMessage();
    BcpClientUtil.sendMessage(os, (ByteBuffer)packet, sequenceNumber++, log);
    response = BcpClientUtil.receiveMessage(is, log);
    
    packet = devFtpReadMessage();
    BcpClientUtil.sendMessage(os, (ByteBuffer)packet, sequenceNumber++, log);
    response = BcpClientUtil.receiveMessage(is, log);
    
    // The socket is closed here as well as in testSocket's finally block.
    socket.close();
    
    return false;
  }
  
  private final ByteBuffer devDevSyncMessage()
    throws Exception
  {
    ByteBuffer packet = BcpClientUtil.createLonworksMessage(BBcpEnumLonworksConfirmedServiceChoice.devSync);
    
    BcpEncode.write(packet, "allo");
    BcpEncode.write(packet, deviceHandle);
    BcpEncode.write(packet, 0);
    BcpEncode.write(packet, 1);
    BcpEncode.write(packet, BBcpEnumSyncAction.download);
    
    return packet;
  }
  
  private final ByteBuffer devFtpReadMessage()
    throws Exception
  {
    ByteBuffer packet = BcpClientUtil.createLonworksMessage(BBcpEnumLonworksConfirmedServiceChoice.ftpRead);
    
    BcpEncode.write(packet, "allo");
    BcpEncode.write(packet, deviceHandle);
    BcpEncode.write(packet, 0);
    BcpEncode.write(packet, 1);
    BcpEncode.write(packet, 1);
    BcpEncode.write(packet, 0);
    BcpEncode.write(packet, 100);
    
    return packet;
  }
  
  private final ByteBuffer devFtpWriteMessage()
    throws Exception
  {
    ByteBuffer packet = BcpClientUtil.createLonworksMessage(BBcpEnumLonworksConfirmedServiceChoice.ftpWrite);
    
    BcpEncode.write(packet, "allo");
    BcpEncode.write(packet, deviceHandle);
    BcpEncode.write(packet, 0);
    BcpEncode.write(packet, 1);
    BcpEncode.write(packet, 1);
    BcpEncode.write(packet, 0);
    BcpEncode.write(packet, new ByteArray(new byte[] { 1, 2 }));
    
    return packet;
  }
  
  private final ByteBuffer devNvGetMngtMessage()
    throws Exception
  {
    ByteBuffer packet = BcpClientUtil.createLonworksMessage(BBcpEnumLonworksConfirmedServiceChoice.nvGetNetMgmtInfo);
    
    BcpEncode.write(packet, "allo");
    BcpEncode.write(packet, deviceHandle);
    BcpEncode.write(packet, 0);
    BcpEncode.write(packet, 1);
    
    Integer[] list = { new Integer(6) };
    BcpEncode.write(packet, list);
    Boolean[] boolList = { Boolean.FALSE };
    BcpEncode.write(packet, boolList);
    boolList = new Boolean[] { Boolean.FALSE };
    BcpEncode.write(packet, boolList);
    
    return packet;
  }
  
  private final ByteBuffer devGetStateMessage()
    throws Exception
  {
    ByteBuffer packet = BcpClientUtil.createLonworksMessage(BBcpEnumLonworksConfirmedServiceChoice.devGetState);
    
    BcpEncode.write(packet, "allo");
    BcpEncode.write(packet, deviceHandle);
    BcpEncode.write(packet, 0);
    BcpEncode.write(packet, 1);
    
    return packet;
  }
  
  private final ByteBuffer devInitMessage(String newDeviceHandle)
    throws Exception
  {
    ByteBuffer packet = BcpClientUtil.createLonworksMessage(BBcpEnumLonworksConfirmedServiceChoice.devInit);
    
    BcpEncode.write(packet, "allo");
    BcpEncode.write(packet, deviceHandle);
    BcpEncode.write(packet, 0);
    BcpEncode.write(packet, 1);
    BcpEncode.write(packet, newDeviceHandle);
    
    return packet;
  }
  
  private final ByteBuffer emMessage()
    throws Exception
  {
    ByteBuffer packet = BcpClientUtil.createLonworksMessage(BBcpEnumLonworksConfirmedServiceChoice.emSend);
    
    BcpEncode.write(packet, "netif");
    BcpEncode.write(packet, deviceHandle);
    BcpEncode.write(packet, 12);
    BcpEncode.write(packet, 14);
    BcpEncode.write(packet, 81);
    BcpEncode.write(packet, true);
    BcpEncode.write(packet, new ByteArray(new byte[0]));
    
    return packet;
  }
  
  private final ByteBuffer cpReadMessage()
    throws Exception
  {
    ByteBuffer packet = BcpClientUtil.createLonworksMessage(BBcpEnumLonworksConfirmedServiceChoice.cpRead);
    
    BcpEncode.write(packet, "netif");
    BcpEncode.write(packet, deviceHandle);
    BcpEncode.write(packet, 12);
    BcpEncode.write(packet, 14);
    BcpEncode.write(packet, new Boolean[] { Boolean.FALSE, Boolean.FALSE, Boolean.FALSE });
    BcpEncode.write(packet, new Boolean[] { Boolean.TRUE, Boolean.TRUE, Boolean.TRUE });
    BcpEncode.write(packet, new Integer[] { new Integer(0), new Integer(2), new Integer(4) });
    BcpEncode.write(packet, new Integer[] { new Integer(2), new Integer(2), new Integer(2) });
    
    return packet;
  }
  
  private final ByteBuffer cpWriteMessage()
    throws Exception
  {
    ByteBuffer packet = BcpClientUtil.createLonworksMessage(BBcpEnumLonworksConfirmedServiceChoice.cpWrite);
    
    BcpEncode.write(packet, "netif");
    BcpEncode.write(packet, deviceHandle);
    BcpEncode.write(packet, 12);
    BcpEncode.write(packet, 14);
    BcpEncode.write(packet, new Integer[] { new Integer(0) });
    BcpEncode.write(packet, new Integer[] { new Integer(270) });
    BcpEncode.write(packet, new ByteArray[] { new ByteArray(new byte[] { 70, 71, 72 }) });
    
    return packet;
  }
  
  private final ByteBuffer nvWriteMessage()
    throws Exception
  {
    ByteBuffer packet = BcpClientUtil.createLonworksMessage(BBcpEnumLonworksConfirmedServiceChoice.nvWrite);
    
    BcpEncode.write(packet, "netif");
    BcpEncode.write(packet, deviceHandle);
    BcpEncode.write(packet, 12);
    BcpEncode.write(packet, 14);
    BcpEncode.write(packet, new Integer[] { new Integer(5) });
    BcpEncode.write(packet, new ByteArray[] { new ByteArray(new byte[] { 8, 34 }) });
    BcpEncode.write(packet, new Boolean[] { Boolean.FALSE });
    
    return packet;
  }
  
  private final ByteBuffer nvReadMessage()
    throws Exception
  {
    ByteBuffer packet = BcpClientUtil.createLonworksMessage(BBcpEnumLonworksConfirmedServiceChoice.nvRead);
    
    BcpEncode.write(packet, "netif");
    BcpEncode.write(packet, deviceHandle);
    BcpEncode.write(packet, 12);
    BcpEncode.write(packet, 14);
    BcpEncode.write(packet, new Integer[] { new Integer(5) });
    BcpEncode.write(packet, new Boolean[] { Boolean.FALSE });
    
    return packet;
  }
  
  private final synchronized boolean testConnectionDigest(Socket socket, Array testResults)
    throws Exception
  {
    log.trace("TestConnection");
    
    BufferedOutputStream os = new BufferedOutputStream(socket.getOutputStream());
    BufferedInputStream is = new BufferedInputStream(socket.getInputStream());
    
    getService(getHostQuery().toString());
    
    sequenceNumber = 0;
    ByteBuffer response = null;
    
    ByteBuffer challenge = BcpClientUtil.createDatabaseMessage(BBcpEnumDatabaseServiceIdentifier.getChallenge);
    
    BcpClientUtil.sendMessage(os, challenge, sequenceNumber++, log);
    response = BcpClientUtil.receiveMessage(is, log);
    BcpClientUtil.decodeReceiveDatabase(response);
    String chal = BcpDecode.read_string(response);
    
    String userName = "test";
    String password = "test123";
    String resp = BcpLogin.hashDigestPassword(userName, password, chal);
    
    ByteBuffer digestPacket = BcpClientUtil.createDatabaseMessage(BBcpEnumDatabaseServiceIdentifier.authenticateDigest);
    BcpEncode.write(digestPacket, userName);
    BcpEncode.write(digestPacket, resp);
    BcpClientUtil.sendMessage(os, digestPacket, sequenceNumber++, log);
    
    response = BcpClientUtil.receiveMessage(is, log);
    BBcpEnumErrorCode errorCode = BcpClientUtil.decodeReceiveDatabase(response);
    if (!errorCode.equals(BBcpEnumErrorCode.ok))
    {
      testResults.add(
        new BcpNiagaraClientLegacy.TestResult(getLexicon().getText("wizards.testAuthentication"), true));
      return true;
    }
    testResults.add(
      new BcpNiagaraClientLegacy.TestResult(getLexicon().getText("wizards.testAuthentication"), false));
    
    ByteBuffer packet = BcpClientUtil.createDatabaseMessage(BBcpEnumDatabaseServiceIdentifier.getServerInfo);
    BcpClientUtil.sendMessage(os, packet, sequenceNumber++, log);
    response = BcpClientUtil.receiveMessage(is, log);
    BcpClientUtil.decodeReceiveDatabase(response);
    
    socket.close();
    
    return false;
  }
  
  // Element type of the test result array, resolved on first use
  static Class testResultClass = null;
  
  /**
   * Loads the named class. With flag false it returns the component type, so an array descriptor
   * "[Lx;" yields class x. A ClassNotFoundException is rethrown as NoClassDefFoundError with the
   * same message.
   */
  static Class loadClass(String s, boolean flag)
  {
    try
    {
      Class c = Class.forName(s);
      if (!flag)
        c = c.getComponentType();
      return c;
    }
    catch (ClassNotFoundException classnotfoundexception)
    {
      String s1 = classnotfoundexception.getMessage();
      throw new NoClassDefFoundError(s1);
    }
  }
  
  /**
   * Called from the constructor, so the message builders always see this fixed handle.
   */
  private final void initDeviceHandle()
  {
    deviceHandle = "11b2";
  }
}
