package com.teltezo.v3.ax.server.weather;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;

import com.teltezo.v3.ax.server.TestStation;
import com.tridium.bacnet.asn.AsnUtil;

import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.sys.Sys;
import javax.baja.weather.BWeatherReport;

import standin.bacnet.SimDevice;
import standin.bacnet.SimNet;

/** Job B64: the weather export under the BACnet network sends the report to the devices of the BCP vendors. */
class BBcpWeatherExportBacnetTest
{
  @Test
  void reportSentByPrivateTransfer() throws Exception
  {
    TestStation.start("weatherBacnet");
    SimDevice device = SimNet.findByInstance(1001);
    List<byte[]> received = new CopyOnWriteArrayList<>();
    device.onPrivateTransfer(23, p -> { received.add(p); return null; });
    BWeatherReport report = new BWeatherReport();
    Sys.getStation().add("Weather", report);
    BBcpWeatherExport export = new BBcpWeatherExport();
    BBacnetNetwork.bacnet().add("WeatherExport", export);
    ((BBcpBacnetExportType)export.get("exportType")).setNetworkNumber(1);
    export.setWeatherReportPath(report.getSlotPathOrd());
    export.setEnabled(true);
    for (int i = 0; i < 50 && received.isEmpty(); i++) Thread.sleep(100);
    assertEquals(1, received.size());
    assertEquals(245, AsnUtil.fromAsnOctetString(received.get(0)).length());
  }
}
