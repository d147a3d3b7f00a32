/* Stand-in for Niagara's com.tridium.lonworks.netmgmt.ConnectionTable: the connections of a network as the station links declare them; message tag connections are bound once bindTagLinkEntry recorded them. */
package com.tridium.lonworks.netmgmt;

import java.util.ArrayList;
import java.util.List;

import javax.baja.lonworks.BLonDevice;
import javax.baja.lonworks.BLonLink;
import javax.baja.lonworks.BLonNetwork;
import javax.baja.lonworks.BMessageTag;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;

import com.tridium.lonworks.datatypes.BTagLinkEntry;
import com.tridium.lonworks.enums.BLonLinkStatus;

public class ConnectionTable
{
  public ConnectionTable(BLonNetwork network) { this.network = network; }

  public TagTable getLonMessageTagTable() { return new TagTable(); }

  /** The message tag connections. */
  public class TagTable
  {
    public BTagLinkEntry[] getLinkEntries()
    {
      BTagLinkEntry[] bound = network.getLonNetmgmt().getTagLinks();
      List<BTagLinkEntry> l = new ArrayList<>();
      for (BLonDevice d : network.getLonDevices())
        for (BLonLink k : d.getChildren(BLonLink.class))
        {
          if (!k.getMessageTag()) continue;
          BComponent src = k.getSourceComponent();
          BValue tag = src == null ? null : src.get(k.getSourceSlotName());
          if (!(tag instanceof BMessageTag)) continue;
          BTagLinkEntry e = new BTagLinkEntry(BLonLinkStatus.unbound, src.getName(), k.getSourceSlotName() + " (" + ((BMessageTag)tag).getIndex() + ")", d.getName(), k.getTargetSlotName());
          for (BTagLinkEntry b : bound) if (same(b, e)) e.setLinkStatus(BLonLinkStatus.bound);
          l.add(e);
        }
      return l.toArray(new BTagLinkEntry[0]);
    }
  }

  static boolean same(BTagLinkEntry a, BTagLinkEntry b)
  {
    return a.getOutputDevice().equals(b.getOutputDevice()) && a.getOutputTag().equals(b.getOutputTag())
      && a.getInputDevice().equals(b.getInputDevice()) && a.getInputTag().equals(b.getInputTag());
  }

  private final BLonNetwork network;
}
