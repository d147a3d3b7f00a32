package com.teltezo.v3.ax.server;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import javax.baja.sys.BStation;
import javax.baja.sys.Sys;

import host.ExampleStation;

/**
 * Starts a station as the example does, on a free port, with a fresh home under target/.
 * One station runs at a time; starting another stops the previous one.
 */
public final class TestStation
{
  public static BStation start(String name) throws Exception
  {
    Sys.stopStation();
    home = new File("target/test-stations/" + name);
    delete(home.toPath());
    return restart();
  }

  /** Stops the station and starts a new one, built the same way, on the same home. */
  public static BStation restart() throws Exception
  {
    Sys.stopStation();
    port = freePort();
    BStation station = ExampleStation.build(port);
    ExampleStation.start(station, home);
    return station;
  }

  public static File home() { return home; }

  public static int port() { return port; }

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
