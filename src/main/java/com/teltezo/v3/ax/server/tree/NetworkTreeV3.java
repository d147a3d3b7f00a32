/*
 * Extends the XML station tree builder with BACnet nodes: BACnet networks become Net elements,
 * folders Fol, and devices and the local device Dev, each with attributes switched on by
 * TreeOptionsV3 flags. getNodeTree tests the BACnet cases first and passes every other component
 * to the LON and station handling it inherits. Child traversal and the depth limit are handled by
 * the inherited getChilds, which calls getNodeTree again, so the BACnet checks apply at every
 * level. The network and local-device attributes bnets and macs are read from the station's BACnet
 * stack ports, not from the component itself.
 */
package com.teltezo.v3.ax.server.tree;

import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.devices.bacnet.BBcpSupportBacnetDevice;
import com.teltezo.v3.ax.server.enums.BBcpEnumTreeRoot;
import com.teltezo.v3.ax.server.proxy.bacnet.BacnetPointsFromDevice;
import com.teltezo.v3.ax.server.util.BcpBacnetUtil;
import com.tridium.bacnet.stack.BBacnetStack;
import com.tridium.bacnet.stack.network.BBacnetNetworkLayer;
import com.tridium.bacnet.stack.network.BNetworkPort;

import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.bacnet.datatypes.BBacnetAddress;
import javax.baja.bacnet.export.BLocalBacnetDevice;
import javax.baja.naming.SlotPath;
import javax.baja.status.BStatus;
import javax.baja.sys.BComponent;
import javax.baja.xml.XElem;

public class NetworkTreeV3 extends NetworkTree {
	
	/**
	 * Casts the inherited options, which holds only when the six-argument constructor created them
	 * as TreeOptionsV3; other option objects make this throw ClassCastException.
	 */
	private final TreeOptionsV3 getV3Opt() {
		return (TreeOptionsV3) this.opt;
	}
	
	/**
	 * The order matters: device, folder, local device, then network are tested before the
	 * superclass runs, so a component matching a BACnet test never reaches the LON tests.
	 */
	protected boolean getNodeTree(XElem e, BComponent c) throws BcpException {
		// Device ?
		XElem newElem = null;
		if (getV3Opt().bacnetAcceptDevice(c)) {
			log.trace(new StringBuffer("Device:").append(SlotPath.unescape(c.getName())).toString());
			// A device from a rejected manufacturer gets no element at all.
			if (!getV3Opt().bacnetAcceptDeviceManufacturer(c))
				return false;
			log.trace("accepted!");
			newElem = createXElem(e, c, "Dev");
			bacnetGetDevice(newElem, c);
			return false;
        // Folder ?
		} else if (getV3Opt().bacnetAcceptFolder(c)) {
			log.trace(new StringBuffer("Folder:").append(SlotPath.unescape(c.getName())).toString());
			newElem = createXElem(e, c, "Fol");
			getChilds(c, newElem);
			return false;
		// Local device ?
		} else if (getV3Opt().bacnetAcceptLocalDevice(c)) {
			log.trace(new StringBuffer("Local device:").append(SlotPath.unescape(c.getName())).toString());
			newElem = createXElem(e, c, "Dev");
			if (getV3Opt().loc)
				newElem.addAttr("loc", "t");
			bacnetGetLocalDevice(newElem, c);
			return false;
        // Network ?
		} else if (getV3Opt().bacnetAcceptNetwork(c)) {
			log.trace(new StringBuffer("Network:").append(SlotPath.unescape(c.getName())).toString());
			newElem = createXElem(e, c, "Net");
			bacnetGetNetwork(newElem, c);
			getChilds(c, newElem);
			return false;
		}
		return super.getNodeTree(e, c);
	}
	
	private final void bacnetGetNetwork(final XElem e, BComponent c) throws BcpException  {
		// Protocol marker "b", against "l" for LON networks in the superclass.
		if (getV3Opt().p) e.addAttr("p", "b");
		
		BBacnetNetwork b = (BBacnetNetwork) c;
		if (getV3Opt().ldid) e.addAttr("ldid", String.valueOf(b.getLocalDevice().getObjectId().getInstanceNumber()));
		if (getV3Opt().bnets) e.addAttr("bnets", getBacnetNetworkNumbers());
		if (getV3Opt().macs) e.addAttr("macs", getBacnetMacs());
	}
	
	private final void bacnetGetLocalDevice(final XElem e, BComponent c) throws BcpException  {
		BLocalBacnetDevice d = (BLocalBacnetDevice) c;

		// Online status
		addOnlineTag(d.getStatus(), e);

		if (getV3Opt().did) e.addAttr("did", String.valueOf(d.getObjectId().getInstanceNumber()));
		if (getV3Opt().bnets) e.addAttr("bnets", getBacnetNetworkNumbers());
		if (getV3Opt().macs) e.addAttr("macs", getBacnetMacs());
		if (getV3Opt().mnam) e.addAttr("mnam",  d.getModelName());
		if (getV3Opt().vid) e.addAttr("vid",  String.valueOf(d.getVendorId()));
		if (getV3Opt().vnam) e.addAttr("vnam",  d.getVendorName());
	}
	
	private final void bacnetGetDevice(final XElem e, BComponent c) throws BcpException  {
		// it's a Bacnet Device
		BBacnetDevice d = (BBacnetDevice) c;

		// Online status
		addOnlineTag(d.getStatus(), e);

		if (getV3Opt().bcp) e.addAttr("bcp",  BBcpSupportBacnetDevice.isBcpV3Compatible(d) ? "1" : "0");
		if (getV3Opt().bnet) e.addAttr("bnet", String.valueOf(d.getAddress().getNetworkNumber()));
		if (getV3Opt().mac) e.addAttr("mac", encodeMac(d.getAddress()));
		if (getV3Opt().did) e.addAttr("did", String.valueOf(d.getObjectId().getInstanceNumber()));
		if (getV3Opt().mtyp) {
			// mtyp is an empty string when the device has no BcpParameters slot value.
			BBcpSupportBacnetDevice sup = (BBcpSupportBacnetDevice) d.get("BcpParameters");
			e.addAttr("mtyp", sup == null ? "" : sup.getModelType());
		}
		if (getV3Opt().mnam) e.addAttr("mnam",  d.getConfig().getDeviceObject().getModelName());
		if (getV3Opt().vid) e.addAttr("vid",  d.getConfig().getDeviceObject().getVendorIdentifier().toString());
		if (getV3Opt().vnam) e.addAttr("vnam",  d.getConfig().getDeviceObject().getVendorName());
		if (getV3Opt().ai) {
			// Device application index
			BacnetPointsFromDevice dpl = new BacnetPointsFromDevice(d, e);
			int app = dpl.getDeviceApplicationIndex();
			e.addAttr("ai", String.valueOf(app));
		}
		
		if (getV3Opt().pts) {
			// The dotted base name adds a subpackage: for runtime class
			// com.teltezo.v3.ax.server.tree.NetworkTreeV3 the inherited lookup builds
			// com.teltezo.v3.ax.server.proxy.bacnet.BacnetProxyTranscoder.
			transcodeControlPoints("bacnet.BacnetProxyTranscoder", d, e);
		}
	}
	
	/**
	 * The element class of the array descriptor is resolved once and cached in bNetworkPortClass
	 * for both port methods.
	 */
	private final String getBacnetNetworkNumbers() throws BcpException {
		// Network ports of the BACnet stack
		
		BNetworkPort[] networkPorts = (BNetworkPort[]) ((BBacnetNetworkLayer)((BBacnetStack) BcpBacnetUtil.comm()).getNetwork()).getChildren(bNetworkPortClass == null ? (bNetworkPortClass = resolveClass("[Lcom.tridium.bacnet.stack.network.BNetworkPort;", false)) :(bNetworkPortClass));
		
		// Retrieve NetworkNumber
		String nets = "";

		// Only ports that are not disabled, down or in fault count; their network numbers are
		// joined by commas, e.g. ports 1 and 5 give "1,5", and no usable port gives "".
		for (int i = 0; i < networkPorts.length; i++) {
			BStatus s = networkPorts[i].getStatus();
			if (! s.isDisabled() && ! s.isDown() && ! s.isFault()) {
				if (nets.length() > 0)
					nets += ',';
				nets += String.valueOf(networkPorts[i].getAddress().getNetworkNumber());
			}
		}
		
		return nets;
	}
	
	/**
	 * Same port filter as getBacnetNetworkNumbers, but each port address is turned into a MAC
	 * string by encodeMac and the results are joined by commas.
	 */
	private final String getBacnetMacs() throws BcpException {
		// Network ports of the BACnet stack
		BNetworkPort[] networkPorts = (BNetworkPort[]) ((BBacnetNetworkLayer)((BBacnetStack) BcpBacnetUtil.comm()).getNetwork()).getChildren(bNetworkPortClass == null ? (bNetworkPortClass = resolveClass("[Lcom.tridium.bacnet.stack.network.BNetworkPort;", false)) :(bNetworkPortClass));

		// Retrieve MAC addresses
		String nets = "";

		for (int i = 0; i < networkPorts.length; i++) {
			BStatus s = networkPorts[i].getStatus();
			if (! s.isDisabled() && ! s.isDown() && ! s.isFault()) {
				if (nets.length() > 0) nets += ',';
				nets += encodeMac(networkPorts[i].getAddress());
			}
		}
		
		return nets;
	}
	
	/**
	 * Writes each MAC byte as an unsigned decimal number separated by dots, e.g. bytes 0x0A, 0x00,
	 * 0xFF give "10.0.255"; a null or empty MAC gives "".
	 */
	private final String encodeMac(BBacnetAddress a) throws BcpException {
		StringBuffer macBuf = new StringBuffer("");
		byte[] mb = a.getMacAddress().getBytes();
		if (mb != null && mb.length > 0) {
			for (int i = 0; i < mb.length; i++) {
				if (i > 0)
					macBuf.append('.');
				// The 0xFF mask undoes sign extension, so byte -1 prints as 255 rather than -1.
				macBuf.append(String.valueOf((int) mb[i] & 0xFF));
			}
		}
		return macBuf.toString();
	}
	
	static private Class bNetworkPortClass = null;

	/**
	 * With isClass false, resolves an array descriptor such as "[L...BNetworkPort;" and returns
	 * its element class; a missing class is rethrown as NoClassDefFoundError.
	 */
	static Class resolveClass(String className, boolean isClass) {
		try {
			Class cl = Class.forName(className);
			return isClass ? cl : cl.getComponentType();
		} catch (ClassNotFoundException x) {
			throw new NoClassDefFoundError(x.getMessage());
		}
	}

	/**
	 * Constructor
	 */
	public NetworkTreeV3() {
		super();
	}

	public NetworkTreeV3(String name[], String value[],
			BBcpEnumTreeRoot treeRoot, boolean loc, String startPointHandle, int depthLimit) {
		// super(depthLimit) only sets the depth limit, so the options are created here as
		// TreeOptionsV3, which getV3Opt needs.
		super(depthLimit);
		this.opt = new TreeOptionsV3(name, value, treeRoot, loc, startPointHandle);
	}
}
