package com.teltezo.v3.ax.server.tree;

import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.devices.BBcpSupportDevice;
import com.teltezo.v3.ax.server.devices.lonworks.BBcpSupportLonworksDevice;
import com.teltezo.v3.ax.server.devices.lonworks.DeviceManagementInfo;
import com.teltezo.v3.ax.server.enums.BBcpEnumErrorCode;
import com.teltezo.v3.ax.server.enums.BBcpEnumTreeRoot;
import com.teltezo.v3.ax.server.util.BcpDatabaseUtil;
import com.teltezo.v3.ax.server.util.BcpLonworksUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import javax.baja.driver.BDevice;
import javax.baja.driver.BDriverContainer;
import javax.baja.log.Log;
import javax.baja.lonworks.BLocalLonDevice;
import javax.baja.lonworks.BLonDevice;
import javax.baja.lonworks.BLonNetwork;
import javax.baja.naming.SlotPath;
import javax.baja.status.BStatus;
import javax.baja.sys.BComponent;
import javax.baja.sys.BStation;
import javax.baja.sys.Sys;
import javax.baja.util.TextUtil;
import javax.baja.xml.XElem;
import javax.baja.xml.XWriter;

/**
 * Builds the XML tree structure of the station:<br>
 * &lt;Net/&gt;       for LON networks<br>
 * &lt;Fol/&gt;       for folders<br>
 * &lt;Dev/&gt;       for devices (including local devices)<br>
 * <br>
 * General node attributes:<br>
 * opt n:  node attribute "n" (node name)<br>
 * opt h:  node attribute "h" (node handle)<br>
 * opt s:  node attribute s=on or s=off (device reachable or not)<br>
 * <br>
 * Network node attributes:<br>
 * opt p:   node attribute p=l<br>
 * opt dom: node attribute dom=..<br>
 * opt ifn: node attribute ifn=..<br>
 * <br>
 * Local device node attributes:<br>
 * opt loc: node attribute loc=t<br>
 * opt sub, nod, pid, nid: node attributes sub, nod, pid, nid<br>
 * <br>
 * Device node attributes:<br>
 * opt bcp: node attribute bcp=0/1<br>
 * opt sub, nod, pid, nid: node attributes sub, nod, pid, nid<br>
 * opt com: node attribute com=..<br>
 * opt nst: node attribute nst=..<br>
 * opt lmo: node attribute lmo=..<br>
 * opt lev: node attribute lev=..<br>
 * opt init, syn: node attributes init and syn, only for compatibility level 3<br>
 * opt pts: control points added by the proxy transcoder<br>
 * <p>
 * Depth: a positive value limits the number of levels below the start node,
 * zero or less means no limit.
 */
public class NetworkTree {
	/**
	 * Static, so every instance shares this level counter. getTree resets it to 1, and getChilds
	 * raises it by one for each level it enters and lowers it again on the way out.
	 */
	private static int dcount = 0;
	/**
	 * Zero (the value left by the no-argument constructor) or a negative value means no depth
	 * limit.
	 */
	private int depth;
	/**
	 * Logger
	 */
	protected static final Log log = Log.getLog("bcsv3.prot");
	protected static final Log logTree = Log.getLog("bcsv3.tree");		// Tree logger; at trace level the tree is also saved to tree.xml
	
	/**
	 * Set only by the constructor that takes the option arrays. getTree and getNodeTree read it,
	 * so other constructors need it assigned before use.
	 */
	protected TreeOptions opt;		// options
	
	protected TreeOptions getOpt() {
		return this.opt;
	}
	
	/**
	 * Builds the tree structure starting from the top level of nodes.
	 * @return the root node.
	 */
	public XElem getTree() throws BcpException {
		// Start compute tree
		BComponent first = Sys.getStation().getComponentSpace().getRootComponent();
		
		// With FromStart the walk begins at the component found by startPointHandle instead of the
		// station root component.
		if (getOpt().treeRoot.equals(BBcpEnumTreeRoot.FromStart))
			first = BcpDatabaseUtil.getComponentFromHandle(getOpt().startPointHandle);
		
		XElem root = new XElem("Tree");
		log.trace("Tree create start");
		// The start component counts as level 1 for the depth limit.
		this.dcount = 1;			// Root node level
		// A station or driver container adds no element of its own, so its children attach
		// directly under "Tree".
		getNodeTree(root, first);
		
		log.trace(new StringBuffer("Tree created:").append(root.toString()).toString());
		
		return root;
	}
	
	/**
	 * Formats the tree structure.
	 * @return the tree as the formated String representation
	 */
	public String getTreeString() throws BcpException {
		// Print the tree structure 
		String ts = XelemToString(getTree());
		
		// Diagnostic
		if (logTree.isTraceOn()) {
			// Overwritten on every build while tree tracing is on. Write errors are ignored so
			// that they never stop the tree from being returned.
			File f = new File(Sys.getStationHome(), "tree.xml");
			try {
				FileOutputStream fos = new FileOutputStream(f);
				try {
					// Encoded with the platform default charset.
					fos.write(ts.getBytes());
				} finally {
					fos.close();
				}
			} catch (Exception e) {
			}
		}
		
		return ts;
	}
	
	/**
	 * Formats the XML tree structure.
	 * @return the tree as the formated String representation
	 */
	public String XelemToString(XElem tree) throws BcpException {
		// Write the tree structure to output stream
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		XWriter out = null;
		try {
			// Only creating the writer is mapped to databaseServiceError.
			out = new XWriter(bos);
		} catch (IOException e1) {
			e1.printStackTrace();
			throw new BcpException(BBcpEnumErrorCode.databaseServiceError);
		}
		tree.write(out);
		// Closing flushes the writer into bos, which must happen before bos is read.
		out.close();

		// Return the String result
		return bos.toString();
	}

	/**
	 * Resolved on first use and then cached for all instances.
	 */
	static private Class bDeviceClass = null;
	static private Class xElemClass = null;


	/**
	 * Recursively computes the whole tree structure.
	 * @return true if the component was added to the tree or traversed.
	 */
	protected boolean getNodeTree(XElem e, BComponent c) throws BcpException {
		// Device ?
		XElem newElem = null;
		// The order of these checks decides the tag when a component passes more than one test. A
		// device whose manufacturer is rejected is dropped with its subtree, and the folder,
		// network and station tests are not tried for it.
		if (opt.lonAcceptDevice(c)) {
			log.trace(new StringBuffer("Device:").append(SlotPath.unescape(c.getName())).toString());
			if (!opt.lonAcceptDeviceManufacturer(c))
				return false;
			log.trace("accepted!");
			// Device and local device nodes are leaves: their child components are never walked.
			newElem = createXElem(e, c, "Dev");
			lonGetDevice(newElem, c);
		}

		// Folder ?
		else if (opt.lonAcceptFolder(c)) {
			log.trace(new StringBuffer("Folder:").append(SlotPath.unescape(c.getName())).toString());
			newElem = createXElem(e, c, "Fol");
			getChilds(c, newElem);
		}
		
		// Local device ?
		else if (opt.lonAcceptLocalDevice(c)) {
			log.trace(new StringBuffer("Local device:").append(SlotPath.unescape(c.getName())).toString());
			newElem = createXElem(e, c, "Dev");
			if (opt.loc)
				newElem.addAttr("loc", "t");
			lonGetLocalDevice(newElem, c);
		}
		
		// Network ?
		else if (opt.lonAcceptNetwork(c)) {
			log.trace(new StringBuffer("Network:").append(SlotPath.unescape(c.getName())).toString());
			newElem = createXElem(e, c, "Net");
			lonGetNetwork(newElem, c);
			getChilds(c, newElem);
		}

		// Station ?
		else if (c.getType().is(BStation.TYPE) || c.getType().is(BDriverContainer.TYPE)) {
			log.trace(new StringBuffer("Station:").append((c.getName() == null) ? "" : SlotPath.unescape(c.getName())).toString());
			getChilds(c, e);
		}

		else
			return false;
		
		return true;
	}
	
	/**
	 * Retrieves all the children and goes deeper into Folders and sub-devices.
	 * @param c source component
	 * @param e XElem to be filled
	 */
	protected void getChilds(BComponent c, XElem e) throws BcpException {
		// Compute the children of the current component only if there is no limit or the depth limit is not reached
		this.dcount ++;
		// Container levels use up depth too, even though they add no element. For example, with
		// depth 2 from the station root: the station's children are visited at level 2, but the
		// driver container's children (level 3) are not.
		if (depth < 1 || this.dcount <= depth) {
			BComponent[] children = c.getChildComponents();
			for (int i = 0; i < children.length; i++)
				getNodeTree(e, children[i]);
		}
		// Restores the level for the next sibling.
		this.dcount--;
	}

	protected XElem createXElem(XElem parent, BComponent c, String tag) {
		XElem e = new XElem(tag);
		parent.addContent(e);
		if (opt.n) e.addAttr("n", SlotPath.unescape(c.getName()));
		// The handle is cast to String, so it has to be a String.
		if (opt.h) e.addAttr("h", (String) c.getHandle());
		return e;
	}
	
	protected void addOnlineTag(BStatus s, XElem e) {
		if (opt.s) e.addAttr("s", BBcpSupportDevice.isReachableStatus(s) ? "on" : "off");
	}
	

	
	/**
	 * Adds the LON network attributes to the network node.
	 */
	private final void lonGetNetwork(final XElem e, BComponent c) throws BcpException  {
		// "l" marks a LON network; the BACnet subclass writes "b".
		if (getOpt().p) e.addAttr("p", "l");
		BLonNetwork network = (BLonNetwork) c;
		if (getOpt().dom) e.addAttr("dom", DeviceManagementInfo.convertDomainIdToString(network.getLonNetmgmt().getDomainId()));
		if (getOpt().ifn) e.addAttr("ifn", network.getLonCommConfig().getDeviceName());
	}
	
	private final void lonGetLocalDevice(final XElem e, BComponent c) throws BcpException {
		BLocalLonDevice d = (BLocalLonDevice) c;
		// Online status
		addOnlineTag(d.getStatus(), e);
		
		if (getOpt().sub) e.addAttr("sub", String.valueOf(d.getDeviceData().getSubnetNodeId().getSubnetId()));
		if (getOpt().nod) e.addAttr("nod", String.valueOf(d.getDeviceData().getSubnetNodeId().getNodeId()));
		if (getOpt().pid) e.addAttr("pid", d.getDeviceData().getProgramId().toString());
		if (getOpt().nid) e.addAttr("nid", d.getDeviceData().getNeuronId().toString());
	}

	
	private final void lonGetDevice(final XElem e,final BComponent c) throws BcpException  {
		// it's a Lon Device
		BLonDevice d = (BLonDevice) c;
		// Device management data is read from the database once per device, even when no attribute
		// that uses it is requested.
		DeviceManagementInfo dmi = new DeviceManagementInfo(d);
		dmi.fetchFromDatabase();
		
		// Online status
		addOnlineTag(d.getStatus(), e);
		
		if (getOpt().bcp) e.addAttr("bcp", BcpLonworksUtil.isBcpDevice(c) ? "1" : "0");
		if (getOpt().sub) e.addAttr("sub", dmi.getSubnetIdStr());
		if (getOpt().nod) e.addAttr("nod", dmi.getNodeIdStr());
		if (getOpt().pid) e.addAttr("pid", dmi.getProgramIdStr());
		if (getOpt().nid) e.addAttr("nid", dmi.getNeuronIdStr());
		if (getOpt().com) e.addAttr("com", dmi.isCommissionedStr());
		// The node state comes from the device only while the debug feature is active. Otherwise
		// it comes from the stored device data, and an unreachable device reports "0".
		if (getOpt().nst) {
			if (BcpDatabaseUtil.isDebugFeatureActive("NetworkTreeDeviceState")) {
				// Debug feature: node state read from the device
				e.addAttr("nst", String.valueOf(BcpLonworksUtil.getDeviceNodeState(d, false)));
			} else if (BBcpSupportDevice.isReachableStatus(d.getStatus()) ) {
				// Node state from the device data
				e.addAttr("nst", String.valueOf(BcpLonworksUtil.translateDeviceNodeState(d.getDeviceData().getNodeState())));
			} else {
				e.addAttr("nst", "0");
			}
		}
		if (getOpt().lmo) e.addAttr("lmo", dmi.getNbLmosStr());
		
		// Computed even when lev is off, because init and syn depend on it.
		int bcplev = BcpLonworksUtil.bcpCompatibilityLevel(c);
		if (getOpt().lev) e.addAttr("lev", String.valueOf(bcplev));

		// init and syn are only reported for compatibility level 3
		if (bcplev == 3) {
			if (getOpt().init) e.addAttr("init", String.valueOf(BBcpSupportLonworksDevice.getBcpLonworksDeviceParameters(d).getInitialized()));
			if (getOpt().syn) e.addAttr("syn", String.valueOf(BBcpSupportLonworksDevice.getBcpLonworksDeviceParameters(d).getSync()));
		}
		
		if (getOpt().pts) {
			transcodeControlPoints("LonworksProxyTranscoder", d, e);
		}
	}

	/**
	 * The transcoder is bound by name and must have a public constructor taking exactly (BDevice,
	 * XElem) and a no-argument transcode(). Any Exception is printed and ignored, so the device
	 * element stays in the tree with whatever was already added.
	 */
	protected void transcodeControlPoints(String transcoderClassBaseName, BDevice d, XElem devEl) {
		Class tremPoinQeuryTranscoderClass = null;
		try {
			// Dynamicly bind transcode class according proxy devices package

			String[] path = TextUtil.split(getClass().getName(), '.');
			// Example: com.teltezo.v3.ax.server.tree.NetworkTree becomes
			// com.teltezo.v3.ax.server.proxy.LonworksProxyTranscoder. getClass() is the runtime class,
			// and NetworkTreeV3 lives in the same package.
			path[path.length - 1] = transcoderClassBaseName;
			path[path.length - 2] = "proxy";
			String tranClass = TextUtil.join(path, '.');
			tremPoinQeuryTranscoderClass = Class.forName(tranClass);

			log.trace(new StringBuffer("Tree point transcode class name:").append( tremPoinQeuryTranscoderClass.getName()).toString());

			// Array type names are resolved and reduced to their element classes by resolveClass.
			Class[] arrg = new Class[] { 
				(bDeviceClass == null) ? (bDeviceClass = resolveClass("[Ljavax.baja.driver.BDevice;", false)) : bDeviceClass,
				(xElemClass == null) ? (xElemClass = resolveClass("[Ljavax.baja.xml.XElem;", false)) : xElemClass
			};
			Constructor sourceTranscoderConstructor = tremPoinQeuryTranscoderClass.getConstructor(arrg);

			Object sourceTranscoder = sourceTranscoderConstructor.newInstance(new Object[] {d, devEl});
			log.trace(new StringBuffer("Tree point transcode object:").append(sourceTranscoder.toString()).toString());

			Method methodTranscode = tremPoinQeuryTranscoderClass.getMethod("transcode", new Class[] {});
			methodTranscode.invoke(sourceTranscoder, new Object[] {});
			log.trace("Tree point transcode Done!");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * With isClass false the name must denote an array class, and its component type is returned.
	 * A missing class becomes NoClassDefFoundError, an Error that is not caught by catch
	 * (Exception).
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
	public NetworkTree() {
	}

	/**
	 * A depthLimit below 1 means no limit.
	 */
	public NetworkTree(int depthLimit) {
		this.depth=depthLimit;
	}

	public NetworkTree(String name[], String value[],
			BBcpEnumTreeRoot treeRoot, boolean loc, String startPointHandle, int depthLimit) {
		this(depthLimit);
		this.opt = new TreeOptions(name, value, treeRoot, loc, startPointHandle);
	}
}
