/*
 * Abstract base that copies a device's proxy description from a source XML tree into a destination
 * element. The device constructor asks the subclass for the source root through getProxyRootNode;
 * transcode then adds a "Pts" child, copies any "Enumerations" and hands each "Point" under
 * "Points" to transcodePoint. The no-argument constructor leaves both nodes null, so transcode
 * needs the device constructor first.
 */
package com.teltezo.v3.ax.server.proxy;

import javax.baja.driver.BDevice;
import javax.baja.log.Log;
import javax.baja.naming.SlotPath;
import javax.baja.util.TextUtil;
import javax.baja.xml.XElem;

public abstract class ProxyTranscoder
{

  /**
   *  ProxyTranscoder.transcode
   */
  public void transcode()
  {
    XElem bcpPointsElem = new XElem("Pts");
    destinationPointNode.addContent(bcpPointsElem);

    // With no source, err becomes 1 and the empty Pts element stays in the destination marked
    // err="1".
    if (sourcePointNode == null)
    {
        log.trace("ProxyTranscoder: No proxy source found");

  //if source file is not found we have an error 
      err = 1;
      bcpPointsElem.addAttr("err", "1");
      return;
    }

    // Enumerations are copied to the destination before the points
    //
    XElem enums = sourcePointNode.elem("Enumerations");

    if (enums != null)
    {
        destinationPointNode.addContent(enums.copy());
    }

    XElem pointRoots = sourcePointNode.elem("Points");

    // A missing Points element or no Point children gives no transcodePoint calls.
    XElem[] points = pointRoots == null? null : sourcePointNode.elem("Points").elems("Point");
    for(int i = 0; points != null && i < points.length; ++i)
    {
       transcodePoint(points[i], bcpPointsElem);
    }
  }

  protected String getName(XElem propElem)
  {
    try
    {
      // "Supply Temp" becomes "SupplyTemp" before slot escaping; a missing Name or any other
      // exception gives "".
      return SlotPath.escape(TextUtil.replace(propElem.elem("Name").string(), " ", "").trim());
    }
    catch (Exception ex)
    {
      return "";
    }
  }

  protected abstract void transcodePoint(XElem pointIn, XElem pointsOut);

  protected abstract XElem getProxyRootNode(BDevice device);

  public ProxyTranscoder()
  {
  }

  public ProxyTranscoder(BDevice device, XElem destinationPointNode)
  {
    this.destinationPointNode = destinationPointNode;
    this.device = device;
    // Runs during construction, before subclass field initializers, so implementations must not
    // rely on their own instance fields.
    sourcePointNode = getProxyRootNode(device);
  }    

  protected BDevice getDevice()
  {
    return device;
  }

  public int getErr()
  {
      return err;
  }


  private XElem destinationPointNode;
  private XElem sourcePointNode;
  private BDevice device;
  private int err;
  protected static final Log log = Log.getLog("bcsv3.prot");


}
