/* Stand-in for Niagara's com.tridium.bacnet.history.BBacnetHistoryImport: imports a device's trend log into a local history (here: reads its record count into it). */
package com.tridium.bacnet.history;

import com.tridium.bacnet.asn.AsnUtil;
import com.tridium.bacnet.stack.BBacnetStack;
import com.tridium.history.db.BLocalDbHistory;

import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.driver.util.BDescriptor;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetHistoryImport extends BDescriptor
{
  public static final Property objectId = newProperty(0, BBacnetObjectIdentifier.make(20, 0), null);
  public static final Property localHistoryName = newProperty(0, "", null);
  /** Records of the trend log at the last import. */
  public static final Property recordCount = newProperty(Flags.READONLY, 0, null);

  public BBacnetObjectIdentifier getObjectId() { return (BBacnetObjectIdentifier)get(objectId); }
  public String getLocalHistoryName() { return getString(localHistoryName); }
  /** The local history of the last import (null before the first), resolved by history:/<device>/<localHistoryName>. */
  public BLocalDbHistory getLocalHistory() { return localHistory; }

  /** Reads the trend log's record count from the device. */
  public void doExecute() throws Exception
  {
    executeInProgress();
    try
    {
      BBacnetDevice d = (BBacnetDevice)getDevice();
      BBacnetStack s = (BBacnetStack)((BBacnetNetwork)d.getNetwork()).getBacnetComm();
      localHistory = new BLocalDbHistory(AsnUtil.fromAsnUnsignedInt(s.getClient().readProperty(d.getAddress(), getObjectId(), 141)));
      setInt(recordCount, localHistory.getRecordCount());
      executeOk();
    }
    catch (Exception e) { executeFail(e); }
  }

  private volatile BLocalDbHistory localHistory;

  public static final Type TYPE = Sys.loadType(BBacnetHistoryImport.class);
  public Type getType() { return TYPE; }
}
