package com.teltezo.v3.ax.server.proxy;

import com.teltezo.v3.ax.server.devices.BBcpSupportDevice;

import javax.baja.driver.BDevice;
import javax.baja.xml.XElem;

/**
 * Transcodes the points of a LonWorks device's proxy file for the network tree (option pts).
 * Bound by name from the tree, which looks it up in this package.
 */
public class LonworksProxyTranscoder extends ProxyTranscoder
{

//============================================================
//Local access methods
//============================================================

	/**
	 * One Pt element per point: name, point type and index, and the nv field, unit and
	 * enumeration when the point has them.
	 */
	protected void transcodePoint(XElem pointDef, XElem ploadNode)
	{
		XElem point = new XElem("Pt");
		ploadNode.addContent(point);
		point.addAttr("n", getName(pointDef));

		XElem writeAccess = pointDef.elem("WriteAccess");
		boolean emrg = false, ovr = false, set = false;
		if (writeAccess != null)
		{
			emrg = writeAccess.get("emrg", "f").equals("t");
			ovr = writeAccess.get("ovr", "f").equals("t");
			set = writeAccess.get("set", "f").equals("t");
		}
		// As for BACnet points, "w"="f" marks a point without any write access.
		if (!ovr && !set && !emrg)
		{
			point.addAttr("w", "f");
		}

		point.addAttr("t", pointDef.get("typeId"));

		XElem index = pointDef.elem("Index");
		if (index != null)
			point.addAttr("x", index.string().trim());

		XElem field = pointDef.elem("NvField");
		if (field != null)
			point.addAttr("f", field.string().trim());

		// LonWorks points may have no Format; without one only the identity is written.
		XElem format = pointDef.elem("Format");
		XElem valueElem = format == null ? null : format.elem("Value");
		if (valueElem != null)
		{
			String v = valueElem.get("unit", "");
			if (!v.equals(""))
				point.addAttr("u", v);
			v = valueElem.string();
			if (v != null && !v.equals(""))
				point.addAttr("e", v);
		}
	}

	/**
	 * Returns null when the device has no BcpParameters child or reading its proxy file fails.
	 */
	protected XElem getProxyRootNode(BDevice device)
	{
		BBcpSupportDevice bcsDevice = (BBcpSupportDevice)device.get("BcpParameters");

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

	public LonworksProxyTranscoder(BDevice device, XElem rootNode)
	{
		super(device, rootNode);
	}

	public LonworksProxyTranscoder()
	{
		super();
	}

}
