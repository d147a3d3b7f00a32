package com.teltezo.v3.ax.server.devices.lonworks;

import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.datatypes.BcpLonException;
import com.teltezo.v3.ax.server.enums.lonworks.BBcpEnumLonErrorCode;
import com.tridium.lonworks.datatypes.BTagLinkEntry;
import com.tridium.lonworks.enums.BLonLinkStatus;
import com.tridium.lonworks.netmgmt.BLonBindJob;
import com.tridium.lonworks.netmgmt.BLonNetmgmt;
import com.tridium.lonworks.netmgmt.ConnectionTable;
import com.tridium.lonworks.util.NmUtil;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ListIterator;

import javax.baja.job.BJobService;
import javax.baja.log.Log;
import javax.baja.lonworks.BINvContainer;
import javax.baja.lonworks.BLonDevice;
import javax.baja.lonworks.BLonLink;
import javax.baja.lonworks.BMessageTag;
import javax.baja.lonworks.BNetworkVariable;
import javax.baja.lonworks.enums.BLonLinkType;
import javax.baja.lonworks.enums.BLonNodeState;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.BLink;
import javax.baja.sys.BString;
import javax.baja.sys.Knob;
import javax.baja.sys.Property;
import javax.baja.util.Array;

/**
 * Helper class to manage link setup. Link requests are stored in an
 * Array as BcpLinks until processLinks is called to commit the changes.
 *
 */

public class LinkManager
{
  /**
   * Uses the same log as the protocol code; everything here logs at trace level only.
   */
  protected final static Log log = Log.getLog("bcsv3.prot");

  /**
   * Search for matching source nodes based on a lon device and it's network variable.
   *
   * @param londev the lon device to check
   * @param nv the network variable of the device
   * @param isAll true to also return nodes of links which are not bound
   *
   * @return an array of matching LinkNodes. Array length is zero when none found
   */
  public static Array getSourceNodes(BLonDevice londev, BNetworkVariable nv,
                                     boolean isAll)
  {
    BLink linkList[] = null;
    BComponent parent = nv.getParent().asComponent();

    linkList = parent.getLinks();
    log.trace(new StringBuffer("Looking for node: ").append(londev.getName()).
            append(", nv:").append(nv.getName()).toString());

    // The element type comes from the array class name, because classForName with flag false
    // returns the component type. It is resolved once and cached in a static field.
    Array snodes = new Array( linkNodeClass != null ? linkNodeClass : (linkNodeClass =
                           classForName(ARRAY_LINKNODE, false)));

    for(int i=0; i<linkList.length; ++i)
    {
      BLink link = linkList[i];
      if(link.isActive())
      {
        if( link.getTargetSlot().getName().equals(nv.getName()) )
        {
          log.trace(new StringBuffer("Source node nv:").append(
                  link.getTargetSlot().getName()).toString());

          // getLinkNodes returns {source, target}. Both are null when the link is unbound and
          // isAll is false, or when the nodes cannot be worked out.
          LinkNode[] nodes = getLinkNodes((BLonLink)link, isAll);
          LinkNode sourceNode = nodes[0];
          log.trace("Found source node");
          // A null node means the link was skipped, so it is left out rather than added.
          if (sourceNode != null)
          {
            snodes.add(sourceNode);
          }
        }
      }
      else
      {
        log.trace(new StringBuffer("Link not active: ").
            append(link.getTargetSlotName()).toString());
      }
    }

    return snodes;
  }

  /**
   * This is the mirror of getSourceNodes. It walks the knobs (links where this nv is the source)
   * and keeps element 1, the target, of each.
   */
  public Array getDestinationNodes(BLonDevice londev, BNetworkVariable nv,
                                     boolean isAll)
  {
    Knob[] knobs = null;
    BComponent parent = nv.getParent().asComponent();

    knobs = parent.getKnobs();
    log.trace(new StringBuffer("Looking for node: ").append(londev.getName()).
            append(", nv:").append(nv.getName()).toString());

    Array dnodes = new Array( linkNodeClass != null ? linkNodeClass : (linkNodeClass =
                          classForName(ARRAY_LINKNODE, false)));

    for(int i=0; i<knobs.length; i++)
    {
      log.trace(new StringBuffer("Source node nv:").append(
              knobs[i].getSourceSlot().getName()).toString());
      if( knobs[i].getSourceSlot().getName().equals(nv.getName()) )
      {
        LinkNode[] nodes = getLinkNodes((BLonLink)knobs[i].getLink(), isAll);
        // Despite its name, this holds the destination node of the link.
        LinkNode sourceNode = nodes[1];
        log.trace("Found destination node");
        if (sourceNode != null)
        {
          dnodes.add(sourceNode);
        }
      }
    }

    return dnodes;
  }


  /**
   * Find an existing link from the source node to the target node.
   *
   * @param nodes a two element array with the LinkNodes being compared
   * @param isAll true to also consider links which are not bound
   * @return an existing link or null when none exists
   */
  public static BLonLink getExistingLink(LinkNode[] nodes, boolean isAll)
  {
    // An existing link lives on the destination. The destination nv's source nodes are searched
    // for one equal to nodes[0], by device handle and nv index.
    Array snodes = getSourceNodes(nodes[1].getLonDevice(), nodes[1].getNv(), isAll);
    Iterator iter = snodes.iterator();
    while (iter.hasNext())
    {
      LinkNode node = (LinkNode)(iter.next());
      if (node.equals(nodes[0]))
      {
        log.trace("Found existing link!");
        return node.getLink();
      }
    }
    return null;
  }


  /**
   * If a link already exists between the network variables represented by the two LinkNodes
   * passed in.
   *
   */
  public boolean isLinkExist(LinkNode[] nodes, boolean isAll)
  {
    boolean exist = false;

    BLonLink link = getExistingLink(nodes, isAll);
    if (link != null)
    {
      exist = true;
    }

    return exist;
  }


  /**
   * Add a link to the linkArray
   *
   * @param src Source LinkNode
   * @param dst Destination Link Node
   */
  public void addLink(LinkNode src, LinkNode dst, BLonLinkType linkType)
  {
    BcpLink link = new BcpLink(src, dst, linkType);
    linkArray.add(link);
  }


  /**
   * Create a HashMap of the LonDevices represented by the nodes in linkArray
   *
   * @return map HashMap of host devices represented by the handles in the linkArray
   */
  private final HashMap getDevices()
  {
    // Each device handle is resolved through the station ORD only once, even when it appears in
    // several links. netMgmt is taken from the first source device resolved. An empty linkArray
    // gives an empty map and leaves netMgmt unchanged.
    HashMap map = new HashMap();
    ListIterator li = linkArray.iterator();
    while (li.hasNext())
    {
      BcpLink link = (BcpLink)li.next();
      String srcHandle = link.getSrcNode().getDeviceHandle();
      String dstHandle = link.getDstNode().getDeviceHandle();
      String keyS = srcHandle;
      String keyD = dstHandle;
      BLonDevice device = null;
      if (map.get(keyS) == null)
      {
        device = (BLonDevice)BOrd.make(new StringBuffer(ORD).
            append(srcHandle).toString()).resolve().get();
        map.put(keyS, device);
        if (netMgmt == null)
        {
          netMgmt = device.getLonNetwork().getLonNetmgmt();
        }
      }
      if (map.get(keyD) == null)
      {
        device = (BLonDevice)BOrd.make(new StringBuffer(ORD).
            append(dstHandle).toString()).resolve().get();
        map.put(keyD, device);
      }
    }

    return map;
  }


  /**
   * Check each lon device represented by map is online
   *
   * @param map HashMap of host devices represented by the handles in the linkArray
   *
   * @return true if all devices are "configOnline"
   */
  private final boolean checkOnline(HashMap map)
  {
    // The first device that is not configOnline stops the check. Any exception from ping or the
    // state lookup also counts as offline. An empty map counts as all online.
    try
    {
      Collection coll = map.values();
      Iterator iter = coll.iterator();
      while (iter.hasNext())
      {
        BLonDevice device = (BLonDevice)iter.next();
        device.ping();
        if (! NmUtil.getDeviceState(device).equals(BLonNodeState.configOnline))
        {
          log.trace(new StringBuffer("Lon device:").append(device.getName()).
          append("is offline").toString());

          return false;
        }
        else
        {
          log.trace(new StringBuffer("Lon device:").append(device.getName()).
          append("is online").toString());
        }

      }
    }
    catch (Exception e)
    {
      log.trace("Lon device network exception while checking device state");
      return false;
    }
    return true;
  }


  //----------------------------------------------------------------
  // Static Methods To Make Links
  //----------------------------------------------------------------

  public static void makeLink( LinkNode src, LinkNode dst, BLonLinkType linkType) throws BcpLonException,
      BcpException
  {
    LinkNode nodes[] = new LinkNode[]
    {
      src, dst
    };
    makeLink( nodes, linkType);
  }

  public static void makeLink( LinkNode nodes[], BLonLinkType linkType) throws BcpLonException,
      BcpException
  {
    // A missing nv component is created from its index first, because the later getNvParent and
    // getNvName calls go through getNv.
    if( nodes[0].getNv() == null)
    {
      BBcpSupportLonworksDevice.getBcpLonworksDeviceParameters( nodes[0].getLonDevice()).createNvNciComponent( nodes[0].getNvIndex());
    }

    if( nodes[1].getNv() == null)
    {
      BBcpSupportLonworksDevice.getBcpLonworksDeviceParameters( nodes[1].getLonDevice()).createNvNciComponent( nodes[1].getNvIndex());
    }


    BLonDevice srcHostDevice  = nodes[0].getLonDevice();
    BLonDevice dstHostDevice  = nodes[1].getLonDevice();
    BComponent srcNvParent    = nodes[0].getNvParent();
    BComponent dstNvParent    = nodes[1].getNvParent();
    // isAll is true here, so an unbound existing link is also found, and no second link is added
    // between the same nvs.
    BLonLink   oldLink        = getExistingLink( nodes, true);

    // Links are stored on the destination nv's parent, so removal happens there too. Removing a
    // link that does not exist is a no-op.
    if (linkType == null)
    {
      //a null link type means we are removing links
      if (oldLink != null)
      {
        Property prop = oldLink.getPropertyInParent();
        dstNvParent.remove(prop);
      }
    }
    else if( oldLink == null)
    {
      // The new link is added to the target's parent and points back at the source through an "h:"
      // handle ord.
      BLonLink link = new BLonLink( BOrd.make( new StringBuffer("h:").append(
          nodes[0].getNvParentHandle()).toString())
          ,nodes[0].getNvName(), nodes[1].getNvName(), true);

      link.setLinkType(linkType);

      dstNvParent.add( null, link);
    }
    else
    {
      log.trace( "Adding link, old link detected");
    }
  }

  /**
   * Iterate through the linkArray and call makeLink to commit the changes.
   *
   * @param map a HashMap of the BLonDevices represented by the nodes in the linkArray
   *
   * @throws BcpException
   * @throws BcpLonException
   */
  public void buildLinks( HashMap  map) throws BcpLonException, BcpException
  {
    ListIterator li = linkArray.iterator();
    while (li.hasNext())
    {
      BLonDevice srcDev, dstDev;
      BcpLink link = (BcpLink)li.next();

      LinkNode srcNode = link.getSrcNode();
      LinkNode dstNode = link.getDstNode();

      // The devices come from the map built by getDevices for this same linkArray. Setting them
      // stops each node from resolving its ORD again.
      srcDev = (BLonDevice)map.get(srcNode.getDeviceHandle());
      srcNode.setLonDevice(srcDev);
      dstDev = (BLonDevice)map.get(dstNode.getDeviceHandle());
      dstNode.setLonDevice(dstDev);

      makeLink( srcNode, dstNode, link.getLinkType());
    }
  }


  /**
   * Process the linkArray by calling buildLinks and submitting a bind job.
   */
  public String processLinks() throws BcpLonException, BcpException
  {
    log.trace("processingLinks");
    HashMap map = getDevices();
    // Links are added to the components before the online check. If a device is offline they stay
    // added, but no bind job is submitted.
    buildLinks(map);

    //make sure the lon devices are online
    if (checkOnline(map))
    {
      // netMgmt was set by getDevices, which must run first.
      BLonBindJob job = new BBcpLonBindJob( netMgmt, BString.DEFAULT, null, false, map);
      job.submit( null);

      // The caller gets the handle of the submitted job, so it can track it.
      return(job.getHandle().toString());
    }
    else
    {
      throw new BcpLonException(BBcpEnumLonErrorCode.networkError);
    }
  }




  /**
   * Create an array of LinkNodes from the link param and
   * the source and target network variables found in the link.
   *
   * @param link link that contains the source and the targets of the link
   * @param isAll true to also return nodes of links which are not bound
   *
   * @return LinkNode[] array of LinkNodes whose elements are null if the nodes
   * cannot be determined. Elements [0] and [1] are the source and target respectively.
   */

  public static LinkNode[] getLinkNodes(BLonLink link, boolean isAll)
  {
    LinkNode snode = null;
    LinkNode dnode = null;
    LinkNode[] nodes = new LinkNode[2];

    try
    {
      // Any failure in this block, such as an endpoint that is not an nv or nv container, is
      // swallowed. The array is then returned with both elements null.
      BComponent src = link.getSourceComponent();
      BComponent tgt = link.getTargetComponent();
      BNetworkVariable snv = (BNetworkVariable)src.get(link.getSourceSlot().asProperty());
      BNetworkVariable dnv = (BNetworkVariable)tgt.get(link.getTargetSlot().asProperty());

      // Only the source nv is checked for binding.
      if( isAll || link.isBound(snv))  // if isAll is true unbound nvs are included as well
      {
        snode = new LinkNode( link, ((BINvContainer)src).getLonDevice().getHandle().toString(), snv.getNvIndex());
        dnode = new LinkNode( link, ((BINvContainer)tgt).getLonDevice().getHandle().toString(), dnv.getNvIndex());
        nodes[0] = snode;
        nodes[1] = dnode;
      }
    }
    catch( Exception doNothingAndReturnNull)
    {}
    return nodes;
  }


  //----------------------------------------------------------------
  // linkTag support
  //----------------------------------------------------------------

  /**
   * Make a connection table link between an input and an output message tag given by index.
   */
  public String linkTags( BLonDevice input, int element, BLonDevice output, int state) throws BcpLonException
  {
    // Indexes are turned into tag names. A missing tag gives an empty name, which then fails the
    // existence check with badArgument.
    return linkTags( input, getMessageTagName( input, element), output, getMessageTagName( output, state));
  }

  /**
   * Check whether the message tag is linked to a "messageIn" slot.
   */
  public static boolean isDebugMessageTagLinkExists( BLonDevice input, String name)
  {
      return isMessageTagLinkExists ( input, name, "messageIn");
  }

  public static boolean isMessageTagLinkExists( BLonDevice input, String srcSlotName, String targetSlotName)
  {
    try
    {
      Knob[] knobs = input.getKnobs();
      for( int i = 0; i < knobs.length; ++i )
      {
        Knob knob = knobs[i];
        // A match needs three things: this device is the source component, the slot is the named
        // source slot, and the target slot has the given name.
        if( knob.getSourceComponent().equals(input)
            && knob.getSourceSlot().equals(input.getSlot(srcSlotName))
            && knob.getTargetSlotName().equals(targetSlotName))
        {
          return true;
        }
      }
    }
    catch( Exception doNothingAndReturnFalse)
    {}
    return false;
  }

  /**
   * Make a connection table link between an input and an output message tag.
   */
  public String linkTags( BLonDevice input, String source, BLonDevice output, String target) throws BcpLonException
  {
    BOrd ord = null;

    // The source tag must be a BMessageTag property on the input device, otherwise badArgument is
    // thrown.
    if( isMessageTagExists( input, source))
    {
      BLink link = new BLonLink( input.getHandleOrd(), source, target, true);
      // Flags the link as a message-tag link rather than an nv link.
      link.setBoolean( link.getProperty("messageTag"), true);
      // The output tag carries the tag index, for example "tagName (3)" for index 3.
      String outputTag = new StringBuffer().append(source).append(" (").append(((BMessageTag)input.get(source)).getIndex()).append(')').toString();

      try
      {
        if( isMessageTagLinkExists( input, source, target))
        {
          log.trace("Link already exists.");
          BTagLinkEntry[] entries = new ConnectionTable( input.getLonNetwork()).
                                        getLonMessageTagTable().getLinkEntries();
          for( int i = 0; i < entries.length; ++i)
          {
            // For an existing link, only connection table entries whose output tag is the source
            // followed by its tag index in parentheses are considered. Of those, only entries not
            // yet bound are rebound.
            // If several match, ord holds the last bind job.
            if( entries[i].getOutputDevice().equals(input.getName()) &&
                entries[i].getOutputTag().equals(outputTag) &&
               !entries[i].getLinkStatus().equals(BLonLinkStatus.bound))
            {
              log.trace(new StringBuffer("Binding link entry name=").
                        append(entries[i].getName()).
                        append(", input=").
                        append(entries[i].getInputDevice()).
                        append(':').
                        append(entries[i].getInputTag()).
                        append(",output=").
                        append(entries[i].getOutputDevice()).
                        append(':').
                        append(entries[i].getOutputTag()).
                        append(", status=").
                        append(entries[i].getLinkStatus()).
                        toString());
              ord = input.getLonNetwork().getLonNetmgmt().bindTagLinkEntry( entries[i]);
            }
          }
        }
        else
        {
          output.add( null, link);
          log.trace("Link added");
          BTagLinkEntry entry = new BTagLinkEntry( BLonLinkStatus.make( 1), input.getName(),
              outputTag,
              output.getName(), target);
          ord = input.getLonNetwork().getLonNetmgmt().bindTagLinkEntry( entry);
          log.trace("Link bound");
        }
      }
      catch( Exception e)
      {
        // Every failure is reported as lonLinkError. The stack trace is printed only when trace is
        // on.
        if( log.isTraceOn())
        {
          e.printStackTrace();
        }
        throw new BcpLonException(BBcpEnumLonErrorCode.lonLinkError);
      }
      // Returns the bind job's handle from the job service. Returns "" when nothing needed
      // binding.
      return( ord != null ? (String)ord.resolve( BJobService.getService()).get().asComponent().getHandle() : "");
    }
    else
    {
      String message = new StringBuffer("The tag ").append( source).append(" does not exists on this device.").toString();
      log.trace(message);
      throw new BcpLonException(BBcpEnumLonErrorCode.badArgument);
    }
  }

  private final static boolean isMessageTagExists( BLonDevice device, String name)
  {
    Property props[] = device.getPropertiesArray();

    // A null name or a device with no properties gives false.
    if( props.length > 0 && name != null)
    {
      for( int i = 0; i < props.length; ++i)
      {
        Property prop = props[i];
        if((prop.getType().is(BMessageTag.TYPE))&&
           (prop.getName().equals(name)))
           return(true);

      }
    }
    return(false);
  }

  private final String getMessageTagName( BLonDevice device, int state)
  {
    // Returns "" rather than null when the device has no tag at that index.
    BMessageTag tag = device.getMessageTag( state);
    if( tag == null) return "";
    return tag.getName();
  }

  /**
   * With flag false this returns the component type of an array class name. For example,
   * "[L...LinkNode;" gives LinkNode.class. A missing class is rethrown as NoClassDefFoundError.
   */
  static Class classForName(String cls, boolean flag)
  {
    Class cls1;
    try
    {
        cls1 = Class.forName(cls);
        if(!flag)
            cls1 = cls1.getComponentType();
    }
    catch(ClassNotFoundException classnotfoundexception)
    {
        String s = classnotfoundexception.getMessage();
        throw new NoClassDefFoundError(s);
    }
    return cls1;
  }


  //--------------------------------------------------------------------------
  // Constructor And Init
  // --------------------------------------------------------------------------

  public LinkManager()
  {
    initLinkArray();
  }

  private final void initLinkArray()
  {
    // linkArray holds BcpLink entries until processLinks commits them. The element class is cached
    // the same way as for LinkNode.
    linkArray = new Array( bcpLinkClass != null ? bcpLinkClass : (bcpLinkClass =
        classForName("[Lcom.teltezo.v3.ax.server.devices.lonworks.BcpLink;", false)));
  }

  //--------------------------------------------------------------------------
  // Constants
  // --------------------------------------------------------------------------

  protected final static String DEBUG_MESSAGE_OUT = "DebugMsgOut";

  /**
   * A device handle is appended to this to resolve the device, for example "station:|h:" plus "42"
   * gives "station:|h:42".
   */
  private final static String ORD = "station:|h:";
  private final static String ARRAY_LINKNODE = "[Lcom.teltezo.v3.ax.server.devices.lonworks.LinkNode;";

  //--------------------------------------------------------------------------
  // Attributes
  // --------------------------------------------------------------------------

  private BLonNetmgmt netMgmt;
  private Array linkArray;

  static Class bcpLinkClass;
  static Class linkNodeClass;
}
