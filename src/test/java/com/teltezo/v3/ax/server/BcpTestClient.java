package com.teltezo.v3.ax.server;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.net.Socket;

import com.teltezo.v3.ax.server.enums.BBcpEnumDatabaseServiceIdentifier;
import com.teltezo.v3.ax.server.enums.BBcpEnumErrorCode;
import com.teltezo.v3.ax.server.stack.BcpDecode;
import com.teltezo.v3.ax.server.stack.BcpEncode;
import com.teltezo.v3.ax.server.util.BcpClientUtil;

import javax.baja.io.ByteBuffer;
import javax.baja.log.Log;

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
    ByteBuffer reply = BcpClientUtil.receiveMessage(in, log);
    error = BcpClientUtil.decodeReceiveDatabase(reply);
    return reply;
  }

  public BBcpEnumErrorCode error() { return error; }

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
  private BBcpEnumErrorCode error;
}
