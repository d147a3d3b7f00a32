/*
 * Runs a BCP test client against the station's server to check the protocol end to end. It covers
 * PBKDF2 and MD5 digest logins, refusals that close the connection, the sequence and
 * connection-limit checks, application permissions, little-endian replies, keep-alive, the
 * connection record and tunneling. One station serves the whole class, with a guest user and an
 * application that requires write permission, so tests that change service or platform settings
 * set them back in finally. The helpers assert an ok reply, derive PBKDF2-HMAC-SHA256 keys as a
 * client must, and find a user's connection record.
 */
package com.teltezo.v3.ax.server.stack;

import static com.teltezo.v3.ax.server.BcpTestClient.string;
import static com.teltezo.v3.ax.server.enums.BBcpEnumDatabaseServiceIdentifier.*;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.teltezo.v3.ax.server.BcpTestClient;
import com.teltezo.v3.ax.server.TestStation;
import com.teltezo.v3.ax.server.enums.BBcpEnumDatabaseServiceIdentifier;
import com.teltezo.v3.ax.server.enums.BBcpEnumErrorCode;
import com.teltezo.v3.ax.server.services.BAppSettings;
import com.teltezo.v3.ax.server.services.BBcpConnectionInfo;
import com.teltezo.v3.ax.server.services.BBcpService;
import com.teltezo.v3.ax.server.services.BcpAuthenticator;
import com.teltezo.v3.ax.server.services.tunneling.BBcpTunnelingState;
import com.tridium.platform.BSystemPlatformService;

import javax.baja.io.ByteBuffer;
import javax.baja.security.AuthenticationException;
import javax.baja.security.BPassword;
import javax.baja.security.BPermissions;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.Sys;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;
import javax.baja.util.BNotification;

import host.ExampleStation;

/** Framing, logins, session settings, keep-alive and tunnel, and the rules they rest on. */
class BcpProtocolTest
{
  /**
   * Shared by all tests, since the station is started once for the class.
   */
  static BBcpService service;
  static BUser guest;

  @BeforeAll
  static void start() throws Exception
  {
    TestStation.start("protocol");
    service = BBcpService.getInstance();
    guest = new BUser();
    guest.setPassword(BPassword.make("Guest-Example1"));
    BUserService.getService().add("guest", guest);
    BAppSettings restricted = new BAppSettings();
    // A user lacking w is refused this application, as the guest is in
    // applicationPermissionsAndByteOrder.
    restricted.setRequiredPermissions(BPermissions.make("w"));
    service.getWizardSettings().add("RestrictedApp", restricted);
  }

  static ByteBuffer ok(BcpTestClient c, BBcpEnumDatabaseServiceIdentifier id, Object... args) throws Exception
  {
    ByteBuffer r = c.database(id, args);
    // The service tag is the assertion message, so a failure names the request.
    assertEquals(BBcpEnumErrorCode.ok, c.error(), id.getTag());
    return r;
  }

  /**
   * The authenticate request takes the user's code written in decimal.
   */
  static String code(BUser user) throws Exception { return String.valueOf(BcpAuthenticator.getUserCode(user)); }

  static byte[] pbkdf2(String password, byte[] salt, int iterations) throws Exception
  {
    // A 256-bit key gives 32 bytes. Each digest login uses it twice: once to rebuild the stored
    // hash from the password, and once to answer the challenge.
    return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(new PBEKeySpec(password.toCharArray(), salt, iterations, 256)).getEncoded();
  }

  static BBcpConnectionInfo record(String user)
  {
    // Returns the first record whose user name matches, or null when that user has no connection.
    for (BBcpConnectionInfo i : service.getServerConnections().getChildren(BBcpConnectionInfo.class))
      if (i.getUserName().equals(user)) return i;
    return null;
  }

  /** A version too old is refused; GetChallengeType2 gives the PBKDF2 salt; the key derived from the stored hash logs in, unless the user is disabled. */
  @Test
  void loginByPbkdf2Digest() throws Exception
  {
    try (BcpTestClient c = new BcpTestClient(TestStation.port()))
    {
      // The reply holds the challenge, then the Base64 salt, and both are read in that order.
      ByteBuffer r = ok(c, getChallengeType2, ExampleStation.USER);
      String challenge = string(r);
      byte[] salt = Base64.getDecoder().decode(string(r));
      // The stored hash is PBKDF2 of the password with 10000 iterations. The answer is PBKDF2 of
      // that hash's Base64 text joined with the challenge, with 1000 iterations and the same salt,
      // so the password itself is never sent.
      String hash = Base64.getEncoder().encodeToString(pbkdf2(ExampleStation.PASSWORD, salt, 10000));
      ok(c, authenticateDigest, ExampleStation.USER, Base64.getEncoder().encodeToString(pbkdf2(hash + challenge, salt, 1000)));
      // Protocol version 2.9 gets incompatibleVersion, while the same settings with 3.7 are
      // accepted on the same connection.
      c.database(setSessionSettings, Boolean.TRUE, "bcsv3.test", 2, 9);
      assertEquals(BBcpEnumErrorCode.incompatibleVersion, c.error());
      ok(c, setSessionSettings, Boolean.TRUE, "bcsv3.test", 3, 7);
      assertTrue(string(ok(c, getUserInfo, "")).contains("name=\"admin\""));
      assertEquals("Digest", record(ExampleStation.USER).getAuthenticationType());
    }
    // The guest sends a correct answer and is still disconnected while disabled; finally enables
    // the account again for the other tests.
    guest.setEnabled(false);
    try (BcpTestClient c = new BcpTestClient(TestStation.port()))
    {
      ByteBuffer r = ok(c, getChallengeType2, "guest");
      String challenge = string(r);
      byte[] salt = Base64.getDecoder().decode(string(r));
      String hash = Base64.getEncoder().encodeToString(pbkdf2("Guest-Example1", salt, 10000));
      c.send(authenticateDigest, "guest", Base64.getEncoder().encodeToString(pbkdf2(hash + challenge, salt, 1000)));
      assertTrue(c.closedByServer(5000));
    }
    finally
    {
      guest.setEnabled(true);
    }
  }

  /** GetChallenge is refused on secured versions (4.x too); on older ones the MD5 digest logs in. */
  @Test
  void loginByMd5DigestOnOlderStations() throws Exception
  {
    BSystemPlatformService platform = (BSystemPlatformService)Sys.getService(BSystemPlatformService.TYPE);
    // Saved so finally can restore the real version after the test sets its own.
    String version = platform.getNiagaraVersion();
    try (BcpTestClient c = new BcpTestClient(TestStation.port()))
    {
      // 4.5.0 counts as a secured version and GetChallenge is refused, while 3.7.100 allows it on
      // the same connection.
      platform.set(BSystemPlatformService.niagaraVersion, BString.make("4.5.0"));
      c.database(getChallenge);
      assertEquals(BBcpEnumErrorCode.incompatibleVersion, c.error());
      platform.set(BSystemPlatformService.niagaraVersion, BString.make("3.7.100"));
      String challenge = string(ok(c, getChallenge));
      ok(c, authenticateDigest, ExampleStation.USER, BcpLogin.hashDigestPassword(ExampleStation.USER, ExampleStation.PASSWORD, challenge));
      ok(c, setSessionSettings, Boolean.TRUE, "bcsv3.test", 3, 7);
      assertTrue(string(ok(c, getUserInfo, "")).contains("name=\"admin\""));
    }
    finally
    {
      platform.set(BSystemPlatformService.niagaraVersion, BString.make(version));
    }
  }

  /** Two connections are served at once, counted and announced; a request before login, a wrong password and a user's code with another user's index close theirs and leave no session authenticated. */
  @Test
  void refusalsBeforeLogin() throws Exception
  {
    // Notifications are enabled, and the number already raised is taken first so that only
    // notifications from this test are searched.
    service.setEnableLogOnNotify(true);
    int raised = BNotification.getRaised().size();
    try (BcpTestClient c1 = new BcpTestClient(TestStation.port()); BcpTestClient c2 = new BcpTestClient(TestStation.port()))
    {
      // c2 is answered within 4 s while c1 stays open and idle, which shows the two connections
      // are not served one after the other.
      long start = System.currentTimeMillis();
      ok(c2, getServerInfo);
      assertTrue(System.currentTimeMillis() - start < 4000, "the second connection waits for the first");
      assertEquals(2, service.getNumberConnections());
      BNotification login = null;
      // Keeps the last login notification raised since the test began, which must report both
      // connections.
      for (BNotification n : BNotification.getRaised().subList(raised, BNotification.getRaised().size()))
        if (n.getType().toString().equals("bcsv3:LoginNotification")) login = n;
      assertEquals("2", login.get("nbConnections").toString());

      // A request that needs a user, sent before any login, closes c1.
      c1.send(getUserInfo, "");
      assertTrue(c1.closedByServer(5000));
      string(ok(c2, getChallengeType2, ExampleStation.USER));
      // An answer that cannot match the digest stands for a wrong password.
      c2.send(authenticateDigest, ExampleStation.USER, "AAAA");
      assertTrue(c2.closedByServer(5000));
    }
    finally
    {
      service.setEnableLogOnNotify(false);
    }
    try (BcpTestClient c3 = new BcpTestClient(TestStation.port()))
    {
      long admin = BcpAuthenticator.getUserCode(BUserService.getService().getUser(ExampleStation.USER));
      // The guest's code keeps all but its low 8 bits, which are taken from the admin's code; the
      // server must refuse this mixed code and close the connection.
      c3.send(authenticate, String.valueOf(BcpAuthenticator.getUserCode(guest) & 0xffffffffffffff00L | admin & 0xff));
      assertTrue(c3.closedByServer(5000), "the guest's code with the admin's index logs in");
    }
    // A session built directly with the code 1, which matches no user, throws and stays
    // unauthenticated.
    BcpSessionLogin session = new BcpSessionLogin(service);
    assertThrows(AuthenticationException.class, () -> session.authenticate("1"));
    assertFalse(session.isAuthenticated());
  }

  /** A request out of sequence closes the connection. */
  @Test
  void sequenceErrorClosesTheConnection() throws Exception
  {
    try (BcpTestClient c = new BcpTestClient(TestStation.port()))
    {
      ok(c, getServerInfo);
      // Resetting the client's sequence to 0 makes the next request out of order.
      c.setSequence(0);
      c.send(getServerInfo);
      assertTrue(c.closedByServer(5000));
    }
  }

  /** Beyond maxConnections the login is refused and the connection closed. */
  @Test
  void maxConnectionsRefuseTheLogin() throws Exception
  {
    // A limit of 0 makes even the first login exceed it; finally sets 10 back.
    service.setMaxConnections(0);
    try (BcpTestClient c = new BcpTestClient(TestStation.port()))
    {
      c.database(authenticate, code(BUserService.getService().getUser(ExampleStation.USER)));
      assertEquals(BBcpEnumErrorCode.maxConnectionExceeded, c.error());
      assertTrue(c.closedByServer(5000));
      // Waits for the server's connection threads to end before the limit is raised again.
      TestStation.waitForConnectionThreads();
    }
    finally
    {
      service.setMaxConnections(10);
    }
  }

  /** An application's required permissions are checked; a little-endian session is answered in that order. */
  @Test
  void applicationPermissionsAndByteOrder() throws Exception
  {
    try (BcpTestClient c = new BcpTestClient(TestStation.port()))
    {
      ok(c, authenticate, code(guest));
      c.database(setSessionSettings, Boolean.TRUE, "RestrictedApp", 3, 7);
      assertEquals(BBcpEnumErrorCode.invalidPermission, c.error());
      // FALSE as the first argument selects little-endian, the byte order that
      // databaseLittleEndian then reads.
      ok(c, setSessionSettings, Boolean.FALSE, "bcsv3.test", 3, 7);
      ByteBuffer r = c.databaseLittleEndian(getServerInfo);
      assertEquals(BBcpEnumErrorCode.ok, c.error());
      // The reply is read field by field (database type, a string, the field-bus array) to reach
      // the protocol version, which must read 3.7.
      BcpTestClient.read(r, com.teltezo.v3.ax.server.enums.BBcpEnumDatabaseType.class);
      string(r);
      BcpTestClient.array(r, com.teltezo.v3.ax.server.enums.BBcpEnumServiceFieldBus.class);
      assertEquals("3.7", string(r));
    }
  }

  /** A session set before the login is checked for the user who logs in. */
  @Test
  void sessionSetBeforeLoginIsCheckedAtLogin() throws Exception
  {
    try (BcpTestClient c = new BcpTestClient(TestStation.port()))
    {
      // The restricted application is set before any user is known and is accepted. Once the guest
      // logs in, the first request closes the connection.
      ok(c, setSessionSettings, Boolean.TRUE, "RestrictedApp", 3, 7);
      ok(c, authenticate, code(guest));
      c.send(getUserInfo, "");
      assertTrue(c.closedByServer(5000));
    }
  }

  /**
   * Keep-alive frames while idle; the connection record; tunneling refused while
   * disabled, for stations Fox does not know and by the filter; a tunnel to a loopback port (the example's Fox allows
   * tunnels) carries raw bytes both ways, the target's first bytes after the reply, no keep-alive in them; deleting the
   * record ends the session.
   */
  @Test
  void keepAliveRecordAndTunnel() throws Exception
  {
    // A 1 s keep-alive makes frames appear quickly; finally restores 60 s.
    service.getServerConnections().setKeepAliveDelay(BRelTime.makeSeconds(1));
    // Port 0 picks a free loopback port with a backlog of 1 for the tunnel target.
    try (ServerSocket target = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
         BcpTestClient c = new BcpTestClient(TestStation.port()))
    {
      ByteArrayOutputStream atTarget = new ByteArrayOutputStream();
      Thread echo = new Thread(() -> {
        try (Socket s = target.accept())
        {
          // The target speaks first with hello, then echoes each chunk back and records it.
          s.getOutputStream().write("hello".getBytes(StandardCharsets.US_ASCII));
          InputStream in = s.getInputStream();
          byte[] b = new byte[256];
          for (int n; (n = in.read(b)) > 0; )
          {
            // Locked because the test thread reads atTarget at the same time.
            synchronized (atTarget) { atTarget.write(b, 0, n); }
            s.getOutputStream().write(b, 0, n);
          }
        }
        catch (Exception e) { }
      });
      echo.start();

      // With no request sent, the first frame received is an empty keep-alive frame.
      assertEquals(0, c.receive().available());
      c.login();
      BBcpConnectionInfo info = record(ExampleStation.USER);
      // login on the test client is recorded with the Workbench authentication type.
      assertEquals("Workbench", info.getAuthenticationType());
      assertEquals("bcsv3.test", info.getApplicationName());
      assertEquals("3.7", info.getProtocolVersion());
      assertTrue(info.getInetAddress().startsWith("127.0.0.1:"), info.getInetAddress());

      // Three refusals follow: tunneling disabled, a host Fox does not know, and a filter that
      // does not match localhost.
      service.getTunnelingSettings().setStatus(BBcpTunnelingState.disabled);
      c.database(createBcpTunnel, "localhost", target.getLocalPort());
      assertEquals(BBcpEnumErrorCode.networkServiceTunnelError, c.error());
      service.getTunnelingSettings().setStatus(BBcpTunnelingState.useFoxSettings);
      c.database(createBcpTunnel, "elsewhere.invalid", target.getLocalPort());
      assertEquals(BBcpEnumErrorCode.networkServiceTunnelError, c.error());
      service.getTunnelingSettings().setTargetFilter("otherhost");
      c.database(createBcpTunnel, "localhost", target.getLocalPort());
      assertEquals(BBcpEnumErrorCode.networkServiceTunnelError, c.error());
      service.getTunnelingSettings().setTargetFilter("");
      // With the filter empty and Fox settings in use, the tunnel opens and the record gets the
      // tunnel address.
      ok(c, createBcpTunnel, "localhost", target.getLocalPort());
      assertEquals("localhost", info.getTunnelAddress());

      // From here the socket carries raw tunnel bytes, and the 5 s timeout keeps readFully from
      // hanging.
      c.socket().setSoTimeout(5000);
      InputStream in = c.input();
      byte[] hello = new byte[5];
      new java.io.DataInputStream(in).readFully(hello);
      assertEquals("hello", new String(hello, StandardCharsets.US_ASCII));
      c.socket().getOutputStream().write("ping".getBytes(StandardCharsets.US_ASCII));
      // Sleeping 2.5 s covers two keep-alive delays, so getting back exactly ping shows that no
      // keep-alive frames were put into the tunnel.
      Thread.sleep(2500);
      byte[] back = new byte[in.available()];
      new java.io.DataInputStream(in).readFully(back);
      assertEquals("ping", new String(back, StandardCharsets.US_ASCII));
      synchronized (atTarget) { assertArrayEquals("ping".getBytes(StandardCharsets.US_ASCII), atTarget.toByteArray()); }

      // Deleting the connection record ends the session, which the client sees as a close.
      service.getServerConnections().remove(info.getName());
      assertTrue(c.closedByServer(5000));
    }
    finally
    {
      // Restores the keep-alive delay and the tunnel status that this test changed.
      service.getServerConnections().setKeepAliveDelay(BRelTime.makeSeconds(60));
      service.getTunnelingSettings().setStatus(BBcpTunnelingState.useFoxSettings);
    }
  }
}
