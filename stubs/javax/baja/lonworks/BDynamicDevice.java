/* Stand-in for Niagara's javax.baja.lonworks.BDynamicDevice: a LonWorks device whose nvs are built from its node (learnNv) or from an interface file (xmlFile). */
package javax.baja.lonworks;

import javax.baja.file.BIFile;
import javax.baja.log.Log;
import javax.baja.lonworks.datatypes.BImportParameters;
import javax.baja.lonworks.datatypes.BProgramId;
import javax.baja.lonworks.londata.BLonByteArray;
import javax.baja.lonworks.londata.BLonData;
import javax.baja.lonworks.util.SnvtUtil;
import javax.baja.naming.BOrd;
import javax.baja.sys.BFacets;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;

import com.tridium.lonworks.xml.LonXMLReader;
import com.tridium.lonworks.xml.XLonDevice;

import standin.lonworks.LonStandInDevice;

public class BDynamicDevice extends BLonDevice
{
  /** Interface file (LonMark XML) the nvs are built from. */
  public static final Property xmlFile = newProperty(0, BOrd.NULL, null);
  public BOrd getXmlFile() { return (BOrd)get(xmlFile); }
  public void setXmlFile(BOrd v) { set(xmlFile, v); }

  /** Fired when learnNv or importXml has rebuilt the nvs. */
  public static final Topic dynamicOpComplete = newTopic(0, null);

  /** Builds the nvs from what the node reports about itself. */
  public void learnNv()
  {
    LonStandInDevice n = lonComm().node(getNeuronIdAddress());
    for (int i : n.getNvIndexes())
    {
      if (getNetworkVariable(i) != null) continue;
      BLonData d = SnvtUtil.getLonData(n.getNvSnvt(i));
      if (d == null)
      {
        d = new BLonData();
        d.add("value", BLonByteArray.make(n.fetchNv(i)), 0, BFacets.make(new String[] { "type", "len" }, new javax.baja.data.BIDataValue[] { javax.baja.sys.BString.make("na"), javax.baja.sys.BInteger.make(n.fetchNv(i).length) }), null);
      }
      BNetworkVariable nv = new BNetworkVariable(i, d, -1, 0, 0x40, n.queryNvConfig(i).getDirection());
      nv.getNvProps().setSnvtType(n.getNvSnvt(i));
      add(n.getNvName(i), nv);
    }
    refreshNvList();
    fire(dynamicOpComplete, null, null);
  }

  public static final javax.baja.sys.Action importXml = newAction(0, new BImportParameters(), null);
  public void importXml(BImportParameters p) { invoke(importXml, p, null); }
  public void doImportXml(BImportParameters p) throws Exception { doImportXml(p, getLonNetwork().log()); }

  /** Builds the device data and nvs from xmlFile. */
  public void doImportXml(BImportParameters p, Log log)
  {
    XLonDevice d;
    try { d = LonXMLReader.decode((BIFile)getXmlFile().get()).getLonDevice(); }
    catch (RuntimeException e) { throw e; }
    catch (Exception e) { throw new javax.baja.sys.BajaRuntimeException(e); }
    if (d != null) getDeviceData().setProgramId(BProgramId.make(d.deviceData.programID));
    if (log != null) log.message("imported " + getXmlFile() + " into " + getName());
    fire(dynamicOpComplete, null, null);
  }

  public static final Type TYPE = Sys.loadType(BDynamicDevice.class);
  public Type getType() { return TYPE; }
}
