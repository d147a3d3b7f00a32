/*
 * Links a named slot on each source component to a named slot on each target, for every pair. If
 * either slot name is missing, it first asks the user through a BBcpLinkPad dialog, which may
 * replace the sources, targets and names. Cancelling returns null and changes nothing. The links
 * are built up front in doInvoke and wrapped in an Artifact. Redo adds them, and undo removes them
 * all inside one transaction.
 */
package com.teltezo.v3.ax.server.ui.lonworks;

import com.tridium.sys.schema.ComponentSlotMap;

import javax.baja.sync.Transaction;
import javax.baja.sys.BComponent;
import javax.baja.sys.BLink;
import javax.baja.sys.Context;
import javax.baja.sys.Slot;
import javax.baja.ui.BWidgetShell;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.util.Array;

/**
 * Link command linking every source to every target.
 */
public class BcpLonLinkCommand
  extends Command
{
  public BcpLonLinkCommand(BWidgetShell owner, BComponent fromObject, Slot fromSlot,
    BComponent toObject, Slot toSlot)
  {
    super(owner, "link");
    sources = new BComponent[] { fromObject };
    // A null slot gives a null name, which later forces the dialog in doInvoke.
    sourceSlotName = (fromSlot != null ? fromSlot.getName() : null);
    targets = new BComponent[] { toObject };
    targetSlotName = (toSlot != null ? toSlot.getName() : null);
  }

  public BcpLonLinkCommand(BWidgetShell owner, BComponent[] sources, String sourceSlotName,
    BComponent[] targets, String targetSlotName)
  {
    super(owner, "link");
    this.sources = sources;
    this.sourceSlotName = sourceSlotName;
    this.targets = targets;
    this.targetSlotName = targetSlotName;
  }

  public CommandArtifact doInvoke()
    throws Exception
  {
    // The dialog opens only when a name is missing, and a cancel aborts the whole command.
    if ((sourceSlotName == null || targetSlotName == null) && !queryUser())
      return null;

    // The LinkInfo class is resolved lazily so the Array is typed. That lets trim return a
    // LinkInfo[], which the cast below relies on.
    if (linkInfoClass == null)
      linkInfoClass = classForName("[Lcom.teltezo.v3.ax.server.ui.lonworks.BcpLonLinkCommand$LinkInfo;", false);
    Array array = new Array(linkInfoClass);
    // The loop runs over targets, then sources, so 2 sources and 3 targets make 6 links, grouped
    // by target.
    for (int i=0; i<targets.length; ++i)
    {
      for (int j=0; j<sources.length; ++j)
      {
        // Slots are resolved by name on each component. The link is made by and stored on the
        // component that owns the target slot.
        BBcpLinkPad.SlotDesc from = BBcpLinkPad.SlotDesc.get(sources[j], sourceSlotName);
        BBcpLinkPad.SlotDesc to = BBcpLinkPad.SlotDesc.get(targets[i], targetSlotName);
        array.add(new LinkInfo(to.getParent(),
          to.getParent().makeLink(from.getParent(), from.getSlot(), to.getSlot(), null)));
      }
    }

    Artifact a = new Artifact((LinkInfo[])array.trim());
    // Redo is run once here to apply the links, and the returned artifact supports undo and redo
    // later.
    a.redo();
    return a;
  }

  /**
   * Returns true only when the dialog is confirmed, copying the chosen components and slot names
   * into the fields.
   */
  private final boolean queryUser()
  {
    BBcpLinkPad pad = new BBcpLinkPad(sources, targets);
    if (pad.openInDialog(getOwner(), sourceSlotName, targetSlotName))
    {

      // reaquire all slots
      sources = pad.getSourceArray();
      targets = pad.getTargetArray();
      sourceSlotName = pad.getSourceSlotName();
      targetSlotName = pad.getTargetSlotName();

      return true;
    }
    else return false;
  }

  BComponent[] sources;
  String sourceSlotName;

  BComponent[] targets;
  String targetSlotName;

//////////////////////////////////////////////////////////////////////////
// Artifact
//////////////////////////////////////////////////////////////////////////

  static class Artifact
    implements CommandArtifact
  {
    Artifact(LinkInfo[] links)
    {
      this.links = links;
    }

    public void redo()
      throws Exception
    {
      for (int i=0; i<links.length; ++i)
        links[i].add();
    }

    public void undo()
      throws Exception
    {
      // This guard keeps links[0] from being read when no links were built.
      if (links.length == 0)
        return;
      // One transaction, opened and closed on the first link's target, covers every removal.
      Context cx = Transaction.start(links[0].target, null);
      for (int i=0; i<links.length; ++i)
        links[i].remove(cx);
      Transaction.end(links[0].target, cx);
    }

    LinkInfo[] links;
  }

//////////////////////////////////////////////////////////////////////////
// LinkInfo
//////////////////////////////////////////////////////////////////////////

  private static class LinkInfo
  {
    LinkInfo(BComponent target, BLink link)
    {
      this.target = target;
      this.link = link;
    }

    /**
     * A unique slot name starting with Link is made from the target's slot map each time, so a
     * redo after undo gets a fresh name.
     */
    void add()
    {

      // the link is added manually: a unique name is generated
      // BEFORE adding the slot
      slotName = ((ComponentSlotMap)target.fw(1)).generateUniqueSlotName("Link");

      target.add(slotName, link);
    }

    void remove(Context cx)
    {
      // This removes whatever name the last add stored.
      target.remove(slotName, cx);
    }

    BComponent target;
    BLink link;
    /**
     * The name stays empty until add runs.
     */
    String slotName = "";
  }

  static Class linkInfoClass;

  static Class classForName(String cName, boolean isClass) {
  	try {
  	  Class c = Class.forName(cName);
  	  if (!isClass)
  	    c = c.getComponentType();
  	  return c;
  	} catch (ClassNotFoundException e) {
  	  String message = e.getMessage();
  	  throw new NoClassDefFoundError(message);
  	}
  }
}
