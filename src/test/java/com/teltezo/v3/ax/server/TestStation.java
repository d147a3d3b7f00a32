package com.teltezo.v3.ax.server;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.stream.Stream;

import javax.baja.io.BogDecoder;
import javax.baja.io.BogEncoder;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BStation;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;

import javax.baja.workbench.mgr.BAbstractManager;

import host.ExampleStation;

/**
 * Starts a station as the example does, on a free port, with a fresh home under target/.
 * One station runs at a time; starting another stops the previous one.
 */
public final class TestStation
{
  public static BStation start(String name) throws Exception
  {
    return start(name, null);
  }

  /** Stops the station and starts a new one, built the same way, on the same home. */
  public static BStation restart() throws Exception
  {
    return restart(null);
  }

  /** As start(name), with a change to the built station before it starts (e.g. a setting only read at start). */
  public static BStation start(String name, Consumer<BStation> change) throws Exception
  {
    Sys.stopStation();
    home = new File("target/test-stations/" + name);
    delete(home.toPath());
    return restart(change);
  }

  private static BStation restart(Consumer<BStation> change) throws Exception
  {
    Sys.stopStation();
    port = freePort();
    BStation station = ExampleStation.build(port);
    if (change != null) change.accept(station);
    ExampleStation.start(station, home);
    return station;
  }

  public static File home() { return home; }

  public static int port() { return port; }

  /** Waits up to 10 s for the condition, then asserts it. */
  public static void waitFor(BooleanSupplier condition) throws InterruptedException
  {
    boolean met = condition.getAsBoolean();
    for (int i = 0; i < 100 && !met; i++) { Thread.sleep(100); met = condition.getAsBoolean(); }
    assertTrue(met, "timed out");
  }

  /** Waits for the BCP connections' threads to end: a closed connection's thread drops its record by name, which a new connection may have taken. */
  public static void waitForConnectionThreads() throws InterruptedException
  {
    waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getClass().getName().endsWith("$BcpConnectionRxThread")));
  }

  /** The value written to and read back from an object graph, as a station save and restart does. */
  public static BValue saveAndLoad(BValue v) throws Exception
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    BogEncoder e = new BogEncoder(out);
    e.w("<bajaObjectGraph version=\"4.0\">");
    e.encode(v);
    e.w("</bajaObjectGraph>");
    e.close();
    return new BogDecoder(new ByteArrayInputStream(out.toByteArray())).decodeDocument();
  }

  /** The first registered view of the component's type that is a manager, loaded with the component. */
  public static BAbstractManager manager(BComponent c) throws Exception
  {
    for (String spec : c.getAgents(null).list())
    {
      BObject agent;
      try { agent = (BObject)Sys.getType(spec).getInstance(); } catch (RuntimeException e) { continue; }
      if (agent instanceof BAbstractManager)
      {
        ((BAbstractManager)agent).loadValue(c);
        return (BAbstractManager)agent;
      }
    }
    throw new AssertionError("no manager on " + c.getType());
  }

  static int freePort() throws IOException
  {
    try (ServerSocket s = new ServerSocket(0)) { return s.getLocalPort(); }
  }

  static void delete(Path p) throws IOException
  {
    if (!Files.exists(p)) return;
    try (Stream<Path> s = Files.walk(p)) { s.sorted(Comparator.reverseOrder()).forEach(x -> x.toFile().delete()); }
  }

  private static int port;
  private static File home;
}
