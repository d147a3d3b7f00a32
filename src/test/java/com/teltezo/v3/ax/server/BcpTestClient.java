package com.teltezo.v3.ax.server;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayDeque;

import com.teltezo.v3.ax.server.enums.BBcpEnumDatabaseServiceIdentifier;
import com.teltezo.v3.ax.server.enums.BBcpEnumErrorCode;
import com.teltezo.v3.ax.server.enums.BBcpEnumServiceClass;
import com.teltezo.v3.ax.server.enums.BBcpEnumServiceFieldBus;
import com.teltezo.v3.ax.server.enums.lonworks.BBcpEnumLonErrorCode;
import com.teltezo.v3.ax.server.enums.lonworks.BBcpEnumLonworksConfirmedServiceChoice;
import com.teltezo.v3.ax.server.enums.lonworks.BBcpEnumLonworksPrimitiveType;
import com.teltezo.v3.ax.server.enums.bacnet.BBcpEnumBacnetPduType;
import com.teltezo.v3.ax.server.services.BcpAuthenticator;
import com.teltezo.v3.ax.server.stack.BcpDecode;
import com.teltezo.v3.ax.server.stack.BcpEncode;
import com.teltezo.v3.ax.server.stack.BcpPciMessageHeader;
import com.teltezo.v3.ax.server.util.BcpClientUtil;

import javax.baja.io.ByteBuffer;
import javax.baja.log.Log;
import javax.baja.sys.BFrozenEnum;
import javax.baja.user.BUserService;

import host.ExampleStation;

/** A BCP client made of the module's own client code (BcpClientUtil, BcpEncode, BcpDecode). */
public final class BcpTestClient implements Closeable
{
  public BcpTestClient(int port) throws IOException
  {
    socket = new Socket("localhost", port);
    in = new BufferedInputStream(socket.getInputStream());
    out = new BufferedOutputStream(socket.getOutputStream());
  }

  /** Sends a database request with the given arguments and returns the reply body after its error code. */
  public ByteBuffer database(BBcpEnumDatabaseServiceIdentifier id, Object... args) throws Exception
  {
    ByteBuffer bb = BcpClientUtil.createDatabaseMessage(id);
    for (Object a : args) BcpEncode.write(bb, a);
    BcpClientUtil.sendMessage(out, bb, sequence++, log);
    ByteBuffer reply = reply();
    error = BcpClientUtil.decodeReceiveDatabase(reply);
    return reply;
  }

  /** Sends a database request without waiting for its reply. */
  public void send(BBcpEnumDatabaseServiceIdentifier id, Object... args) throws Exception
  {
    ByteBuffer bb = BcpClientUtil.createDatabaseMessage(id);
    for (Object a : args) BcpEncode.write(bb, a);
    BcpClientUtil.sendMessage(out, bb, sequence++, log);
  }

  /**
   * A database request of a session set to little-endian: header and body in that order, the reply read in that order
   * (an IOException if its header does not decode in it).
   */
  public ByteBuffer databaseLittleEndian(BBcpEnumDatabaseServiceIdentifier id, Object... args) throws Exception
  {
    ByteBuffer bb = new ByteBuffer();
    bb.setBigEndian(false);
    BcpEncode.write(bb, BBcpEnumServiceClass.database);
    BcpEncode.write(bb, id);
    for (Object a : args) BcpEncode.write(bb, a);
    byte[] request = bb.toByteArray();
    out.write(new BcpPciMessageHeader(sequence++, 24 + request.length, true).encode(false));
    out.write(request);
    out.flush();
    DataInputStream din = new DataInputStream(in);
    byte[] header = new byte[24];
    din.readFully(header);
    ByteBuffer h = new ByteBuffer(header);
    h.setBigEndian(false);
    int length = BcpPciMessageHeader.decode(h).getMessageLenght();
    if (length < 24 || length > 0x10000) throw new IOException("reply header not little-endian, length " + length);
    byte[] body = new byte[length - 24];
    din.readFully(body);
    ByteBuffer reply = new ByteBuffer(body);
    reply.setBigEndian(false);
    error = BcpClientUtil.decodeReceiveDatabase(reply);
    return reply;
  }

  /** True when the server closes the connection within the timeout; what it still sends is dropped. */
  public boolean closedByServer(int timeoutMs) throws IOException
  {
    socket.setSoTimeout(timeoutMs);
    try
    {
      while (in.read() != -1) { }
      return true;
    }
    catch (SocketTimeoutException e) { return false; }
    catch (SocketException e) { return true; }
    finally { if (!socket.isClosed()) socket.setSoTimeout(0); }
  }

  /** The sequence number of the next request. */
  public void setSequence(int s) { sequence = s; }

  /** The connection's socket and its (buffered) input, e.g. for the raw bytes of a tunnel. */
  public Socket socket() { return socket; }
  public InputStream input() { return in; }

  /** Logs in with the one-time code of the example's user, then opens a BCP 3.7 session. */
  public void login() throws Exception
  {
    long code = BcpAuthenticator.getUserCode(BUserService.getService().getUser(ExampleStation.USER));
    database(BBcpEnumDatabaseServiceIdentifier.authenticate, String.valueOf(code));
    if (error == BBcpEnumErrorCode.ok) database(BBcpEnumDatabaseServiceIdentifier.setSessionSettings, Boolean.TRUE, "bcsv3.test", 3, 7);
    if (error != BBcpEnumErrorCode.ok) throw new IOException("login: " + error);
  }

  /** Sends a BACnet request (PDU type, service choice, then its fields) and returns the reply. */
  public ByteBuffer bacnet(BBcpEnumBacnetPduType pduType, BFrozenEnum serviceChoice, Object... args) throws Exception
  {
    ByteBuffer bb = new ByteBuffer();
    BcpEncode.write(bb, BBcpEnumServiceClass.fieldbus);
    BcpEncode.write(bb, BBcpEnumServiceFieldBus.bacnet);
    BcpEncode.write(bb, pduType);
    BcpEncode.write(bb, serviceChoice);
    for (Object a : args) BcpEncode.write(bb, a);
    BcpClientUtil.sendMessage(out, bb, sequence++, log);
    return reply();
  }

  /** The head of a reply: its PDU type, or the error code of a database reply (tunnelNotification). */
  public static BFrozenEnum head(ByteBuffer reply) throws Exception
  {
    if (read(reply, BBcpEnumServiceClass.class) == BBcpEnumServiceClass.database)
    {
      read(reply, BBcpEnumDatabaseServiceIdentifier.class);
      return (BFrozenEnum)read(reply, BBcpEnumErrorCode.class);
    }
    read(reply, BBcpEnumServiceFieldBus.class);
    return (BFrozenEnum)read(reply, BBcpEnumBacnetPduType.class);
  }

  /** The next notification the server sent (an unconfirmed BACnet request), read up to its PDU type; null after the timeout. */
  public ByteBuffer notification(long timeoutMs) throws Exception
  {
    long end = System.currentTimeMillis() + timeoutMs;
    while (notifications.isEmpty() && System.currentTimeMillis() < end)
    {
      if (in.available() < 24) { Thread.sleep(50); continue; }
      ByteBuffer m = BcpClientUtil.receiveMessage(in, log);
      if (isNotification(m)) notifications.add(m);
    }
    return notifications.poll();
  }

  /** The next reply; notifications received before it are kept for notification(). */
  private ByteBuffer reply() throws Exception
  {
    while (true)
    {
      ByteBuffer m = BcpClientUtil.receiveMessage(in, log);
      if (!isNotification(m)) return m;
      notifications.add(m);
    }
  }

  /** True for an unconfirmed BACnet or LonWorks request; the buffer is left after its PDU (primitive) type. */
  private static boolean isNotification(ByteBuffer m) throws Exception
  {
    boolean n = false;
    if (read(m, BBcpEnumServiceClass.class) == BBcpEnumServiceClass.fieldbus)
    {
      if (read(m, BBcpEnumServiceFieldBus.class) == BBcpEnumServiceFieldBus.bacnet) n = read(m, BBcpEnumBacnetPduType.class) == BBcpEnumBacnetPduType.unconfirmedRequestPdu;
      else n = read(m, BBcpEnumLonworksPrimitiveType.class) == BBcpEnumLonworksPrimitiveType.unconfirmedRequest;
    }
    if (!n) m.seek(0);
    return n;
  }

  public BBcpEnumErrorCode error() { return error; }

  /**
   * Sends a LonWorks confirmed request with the given arguments (a device request starts with interface name, device handle,
   * subnet, node) and returns the reply after its result code; lonError() tells the result code, error() the BCP error code of a
   * database notification (null for a LonWorks reply).
   */
  public ByteBuffer lonworks(BBcpEnumLonworksConfirmedServiceChoice choice, Object... args) throws Exception
  {
    ByteBuffer bb = BcpClientUtil.createLonworksMessage(choice);
    for (Object a : args) BcpEncode.write(bb, a);
    BcpClientUtil.sendMessage(out, bb, sequence++, log);
    ByteBuffer reply = reply();
    error = null;
    lonError = null;
    if (read(reply, BBcpEnumServiceClass.class) == BBcpEnumServiceClass.database)
    {
      read(reply, BBcpEnumDatabaseServiceIdentifier.class);
      error = (BBcpEnumErrorCode)read(reply, BBcpEnumErrorCode.class);
      return reply;
    }
    read(reply, BBcpEnumServiceFieldBus.class);
    read(reply, BBcpEnumLonworksPrimitiveType.class);
    read(reply, BBcpEnumLonworksConfirmedServiceChoice.class);
    lonError = (BBcpEnumLonErrorCode)read(reply, BBcpEnumLonErrorCode.class);
    return reply;
  }

  /** A LonWorks request to a device of the example's LonWorks network, by handle; the device fields of the reply are skipped. */
  public ByteBuffer lonDevice(BBcpEnumLonworksConfirmedServiceChoice choice, String handle, Object... args) throws Exception
  {
    Object[] all = new Object[args.length + 4];
    all[0] = "LonNetwork";
    all[1] = handle;
    all[2] = Integer.valueOf(0);
    all[3] = Integer.valueOf(0);
    System.arraycopy(args, 0, all, 4, args.length);
    ByteBuffer r = lonworks(choice, all);
    if (error == null && lonError == BBcpEnumLonErrorCode.ok && r.available() > 0) { string(r); string(r); integer(r); integer(r); }
    return r;
  }

  public BBcpEnumLonErrorCode lonError() { return lonError; }

  /** The next message the server sends (e.g. a notification), body only. */
  public ByteBuffer receive() throws Exception { return BcpClientUtil.receiveMessage(in, log); }

  public static String string(ByteBuffer bb) throws Exception { return BcpDecode.read_string(bb); }
  public static int integer(ByteBuffer bb) throws Exception { return BcpDecode.read_int(bb).intValue(); }
  public static Object read(ByteBuffer bb, Class<?> type) throws Exception { return BcpDecode.read(bb, type); }
  public static Object[] array(ByteBuffer bb, Class<?> componentType) throws Exception { return BcpDecode.readArray(bb, componentType); }

  public void close() throws IOException { socket.close(); }

  private static final Log log = Log.getLog("bcsv3.test");
  private final Socket socket;
  private final BufferedInputStream in;
  private final BufferedOutputStream out;
  private int sequence;
  private final ArrayDeque<ByteBuffer> notifications = new ArrayDeque<>();
  private BBcpEnumErrorCode error;
  private BBcpEnumLonErrorCode lonError;
}
