/*
 * Turns one BACnet point definition from an XML tree into a compact "Pt" element with short
 * attribute names and appends it to a payload node. Definitions of any other type add nothing.
 * Each optional attribute is written only when it differs from its default, which keeps the output
 * small. getProxyRootNode reads the proxy file root from the device's "BcpParameters" child and
 * gives null instead of failing. Both constructors hand straight to ProxyTranscoder.
 */
package com.teltezo.v3.ax.server.proxy.bacnet;

import com.teltezo.v3.ax.server.devices.BBcpSupportDevice;
import com.teltezo.v3.ax.server.proxy.ProxyTranscoder;

import javax.baja.driver.BDevice;
import javax.baja.xml.XElem;

public class BacnetProxyTranscoder extends ProxyTranscoder 
{

//============================================================
//Local access methods
//============================================================

protected void transcodePoint(XElem pointDef, XElem ploadNode)
	{
		// Only "BacnetPoint" definitions produce output; every other type leaves ploadNode
		// unchanged.
		if
			(
			pointDef.get("type").equals("BacnetPoint")
			)
			{
			XElem point = new XElem("Pt");
			// The point is attached to the payload first and then filled with attributes in place.
			ploadNode.addContent(point);
			point.addAttr("n", getName(pointDef));

			XElem writeAccess = pointDef.elem("WriteAccess");
			boolean emrg = false, ovr = false, set = false;
			if (writeAccess != null)
				{
				emrg = writeAccess.get("emrg", "f").equals("t");
				ovr	= writeAccess.get("ovr", "f").equals("t");
				set = writeAccess.get("set", "f").equals("t");
				}
			// The point is marked not writable only when none of emrg, ovr and set is "t", and a
			// missing WriteAccess element counts as all three false; a writable point gets no "w"
			// attribute at all.
			if (!ovr && !set && !emrg)
				{
				point.addAttr("w", "f");
				}

			XElem bacProp = pointDef.elem("BacProp");

			point.addAttr("od", bacProp.get("objectId"));
			point.addAttr("ox", bacProp.get("objectIndex"));

			// A missing propId reads as "85", and "pd" is written only for another value, so a
			// point with propId 85 and one without propId give the same output.
			String v = bacProp.get("propId", "85");
			if (!v.equals("85"))
				point.addAttr("pd", v);

			// In the same way, "px" is written only when propIndex is present and not "-1".
			v = bacProp.get("propIndex", "-1");
			if (!v.equals("-1"))
				point.addAttr("px", v);
				
			XElem format = pointDef.elem("Format");

			XElem valueElem = format.elem("Value");
			// Value is optional; its unit goes to "u" and its text content to "e", and each is
			// written only when non-empty.
			if (valueElem != null)
				{
				v = valueElem.get("unit", "");
				if (!v.equals(""))
					point.addAttr("u", v);
				v = valueElem.string();
				if (v != null && !v.equals(""))
					point.addAttr("e", v);
				}
			}
	}
	
	protected XElem getProxyRootNode(BDevice device)
	{
			
		BBcpSupportDevice bcsDevice = 
					(BBcpSupportDevice)device.get("BcpParameters");
		
		// A device without the "BcpParameters" child gets null, and so does any exception raised
		// while reading the root node.
		if (bcsDevice == null)
			return null;
		
		try
			{
				return bcsDevice.getProxyFileRootNode();
			}
		catch (Exception e)
			{
				return null;
			}
	}
	
//============================================================
// Public access methods
//============================================================

public BacnetProxyTranscoder(BDevice device, XElem rootNode)
	{
	super (device, rootNode);
	}

public BacnetProxyTranscoder()
	{
	super ();
	}

}
