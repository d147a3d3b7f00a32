package com.teltezo.v3.ax.server.devices.lonworks;

import com.teltezo.v3.ax.server.BcpServerParameters;
import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.datatypes.BcpLonException;
import com.teltezo.v3.ax.server.enums.BBcpEnumErrorCode;
import com.teltezo.v3.ax.server.enums.lonworks.BBcpEnumLonErrorCode;
import com.tridium.lonworks.util.LonByteArrayUtil;
import com.tridium.lonworks.xml.LonXMLReader;
import com.tridium.lonworks.xml.LonXMLWriter;
import com.tridium.lonworks.xml.XCpTypeDef;
import com.tridium.lonworks.xml.XElementQualifier;
import com.tridium.lonworks.xml.XLonDataUtil;
import com.tridium.lonworks.xml.XLonInterfaceFile;
import com.tridium.lonworks.xml.XTypeDef;
import com.tridium.lonworks.xml.XUtil;

import java.io.OutputStream;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.baja.file.BFileSystem;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.log.Log;
import javax.baja.lonworks.datatypes.BProgramId;
import javax.baja.lonworks.enums.BLonScptType;
import javax.baja.lonworks.enums.BLonSnvtType;
import javax.baja.lonworks.londata.BLonData;
import javax.baja.lonworks.londata.BLonPrimitive;
import javax.baja.lonworks.util.SnvtUtil;
import javax.baja.naming.BOrd;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Slot;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;
import javax.baja.units.UnitDatabase;
import javax.baja.util.TextUtil;

/**
 * Resolves LonWorks type descriptors (scope, index, optional program id) into BLonData and to and
 * from their string encodings. Parsed drf files are cached statically and dropped after an idle
 * delay.
 */
public class DrfType {

	
	// Timer parameters
	private static BRelTime idleTimeDelay = BRelTime.makeSeconds(180);
	/**
	 * Only one timer exists at a time. It is replaced under lock on each drf access.
	 */
	private static Timer idleTimer = null;
	// Synchronization of static members
	private static final Object lock = new Object();
	
	// Freshly opened Drf Maps
	private static DrfMap drfMap = null;

	// Logging
	private static final Log log = Log.getLog("bcsv3.prot");
	
	// Number of significant program id bytes per scope (-1: none).
	private static final int[] scopeNbBytes = {-1, -1, -1, 3, 5, 7, 8};
	
	/**
	 * Always null for scope 0, which the constructor enforces. Null or BProgramId.DEFAULT means
	 * "use the caller's program id".
	 */
	private BProgramId typePid;
	private int typeScope;
	private int typeIndex;

	
	// ************************************************************
	// PUBLIC ACTIVITY STUFF
	// ************************************************************
	
	
	public static DrfType make(BProgramId policyProgramId, int policyScope, int policyDrfIndex)
	{
		return new DrfType(policyProgramId, policyScope, policyDrfIndex);
	}
	
	

	
	// ************************************************************
	// DRF tied info
	// ************************************************************

	
	public BProgramId getTypePid() {
		return typePid;
	}
	
	public String getTypePidStr() {
		return isNullPid(typePid) ? "" : typePid.toString(null);
	}

	public int getTypeScope() {
		return typeScope;
	}

	public int getTypeIndex() {
		return typeIndex;
	}
	

	public BLonData getNcLonData(BProgramId pid) throws BcpException {
		return getNcLonData(typePid, typeScope, typeIndex, pid);
	}

	public BLonData getNvLonData(BProgramId pid) throws BcpException, BcpLonException {
		return getNvLonData(typePid, typeScope, typeIndex, pid);
	}

	public BLonData getCpLonData(BProgramId pid) throws BcpException {
		return getCpLonData(typePid, typeScope, typeIndex, pid);
	}
	
	// Adjust BFacets to use 'degrees' units for all child temperatures.
	public static final void tempToDeltaTemp(BLonData data) {
		SlotCursor sc = data.getProperties();
		while (sc.nextObject()) {
			BObject obj = sc.get();
			Type type = obj.getType();
			if (type.is(BLonPrimitive.TYPE)) {
				BFacets faxets = sc.property().getFacets();
				if(faxets != null) {
					BUnit bu = (BUnit)faxets.get("units");
					if (bu != null) {
						// Any unit with the celsius dimension counts as a temperature, whatever
						// its scale. The name check below keeps the suffix from being appended
						// twice.
						if (bu.getDimension().equals(UnitDatabase.getUnit("celsius").getDimension())) {            
							if (!(bu.getUnitName().endsWith(" degrees"))) {
								BFacets newFaxets = BFacets.make(faxets, "units", BUnit.getUnit(bu.getUnitName() + " degrees"));
								data.setFacets(sc.property(), newFaxets);
							}
						}
					}
				}
			} else if (type.is(BLonData.TYPE)) {
				// Recurse so temperatures nested in structured types are converted too.
				tempToDeltaTemp((BLonData)obj);
			}
		}
	}

	
	// ************************************************************
	// PRIVATE ACTIVITY STUFF
	// ************************************************************
	
	
	private static final BIFile getTypeIFile(BProgramId typePid, int scope, BProgramId defaultPid) {
		
		BProgramId fullPid = typePid;
		
		if (isNullPid(fullPid)) {
			// A missing pid falls back to the caller's pid, with the bytes past the scope's
			// significant count zeroed.
			fullPid = pidCompleteToScoped(defaultPid, scope);
		}

		// File name is scope, '_', then the hex pid with its first character dropped. For scope 3
		// and pid "AABBCC0000000000" this gives "3_ABBCC0000000000.drf".
		String url = BcpServerParameters.getLonworksDrfPath() + '/' +
		             scope + '_' + pidToUntokenizedString(fullPid).substring(1) + ".drf";

		return (BIFile) BOrd.make("file:^" + url).get();
	}
	
	
	// ************************************************************
	// LonData production
	// ************************************************************


	public static BLonData getNcLonData(BProgramId typePid,
	                                    int        typeScope,
	                                    int        typeIndex, 
	                                    BProgramId defaultPid) throws BcpException {
		// Network configuration types are resolved exactly like configuration property types.
		return getCpLonData(typePid, typeScope, typeIndex, defaultPid);
	}

	
	public static BLonData getNvLonData(BProgramId typePid,
	                                    int        typeScope,
	                                    int        typeIndex,
	                                    BProgramId defaultPid) throws BcpException, BcpLonException {
	                                    
		// Scope 0 first tries a built-in type class. A tag "SnvtFoo" maps to type
		// "lonworks:LonFoo".
		if (typeScope == 0) {
			try {
				// Standard Lonworks type
				String nvTypeOrd = TextUtil.replace(BLonSnvtType.make(typeIndex).getTag(), "Snvt", "Lon");
				return (BLonData)Sys.getType("lonworks" + ":" + nvTypeOrd).getInstance();
			} catch (Exception e) {
				// Statically defined SNVT. Build back the BLonData from server code side
				BLonData result = SnvtUtil.getLonData(typeIndex, XLonDataUtil.isDiffQualifier(XLonDataUtil.snvtTypeToString(typeIndex)));
				// A null result falls through to the drf lookup, which for scope 0 reads the
				// standard drf.
				if (result != null)
					return result;
			}
		}

		// Read drfMap
		DrfMapEntry dmEntry = getDrf(typePid, typeScope, defaultPid);
		XLonInterfaceFile xlonIf = dmEntry.getXLonInterfaceFile();
		// Typedef keys are "scope,index", e.g. "3,12".
		XTypeDef nvTypeDef = xlonIf.getXType(typeScope + "," + typeIndex);
		if (nvTypeDef == null) {
			throw new BcpLonException(BBcpEnumLonErrorCode.invalidLonType);
		}                   
		// Adjust temp units if needed
		Vector vect = dmEntry.lookupDiffTemps(nvTypeDef, typeScope);
		// Diff temp names were collected from the same typedef, so each matches a slot of the
		// result.
		BLonData result = XUtil.makeLonData(nvTypeDef.getElementQualifiers(xlonIf), xlonIf);
		for (int i = 0; i<vect.size(); i++) {
			Slot slot = result.getSlot((String)vect.elementAt(i));
			BFacets nFaxets = BFacets.make(slot.getFacets(), "units", BUnit.getUnit("celsius degrees"));
			result.setFacets(slot, nFaxets);
		}
		return result;
	}
	

	public static BLonData getCpLonData(BProgramId typePid, 
	                                    int        typeScope,
	                                    int        typeIndex, 
	                                    BProgramId defaultPid) throws BcpException {

        // Scope 0 tag "ScptFoo" maps to type "lonworks:LonCpFoo". If that fails, the standard drf
        // is used.
        if (typeScope == 0) {
			try {
				// Standard Lonworks type
				String cpTypeOrd = TextUtil.replace(BLonScptType.make(typeIndex).getTag(), "Scpt", "LonCp");
				return (BLonData)Sys.getType("lonworks" + ":" + cpTypeOrd).getInstance();
			} catch (Exception e) {
				// No such standard type : fall through to the drf lookup
			}
        }

		// Read drfMap
		DrfMapEntry dmEntry = getDrf(typePid, typeScope, defaultPid);
		XLonInterfaceFile xlonIf = dmEntry.getXLonInterfaceFile();
		XCpTypeDef cpTypeDef = xlonIf.getXCpType(typeScope + "," + typeIndex);
		if (cpTypeDef == null) {
			throw new BcpException(BBcpEnumErrorCode.fileError);
		}

		// Adjust temp units if needed
		Vector vect = dmEntry.lookupDiffTemps(cpTypeDef, typeScope);
		BLonData result = XUtil.makeLonData(cpTypeDef.getElementQualifiers(xlonIf), xlonIf);
		for (int i = 0; i<vect.size(); i++) {
			Slot slot = result.getSlot((String)vect.elementAt(i));
			BFacets nFaxets = BFacets.make(slot.getFacets(), "units", BUnit.getUnit("celsius degrees"));
			result.setFacets(slot, nFaxets);
		}
		return result;
	}
	
	
	
	// ************************************************************
	// TYPE ENCODING / DECODING
	// ************************************************************

	
	public String encodeToCompressedType(BProgramId pid) throws BcpLonException {

		try {
			StringBuffer result = new StringBuffer();
			
			// Format is '#', an optional 16-hex-digit scoped pid, "[scope].", then the index. For
			// example "#[3].12", or "#AABBCC0000000000[3].12" when the pid is outside the caller's
			// scope. Scope 0 is just "|". Scopes 1 and 2 with a pid end in invalidLonType.
			if (typeScope != 0) {
				result.append('#');
				// Explicit PID only when outside the caller's user scope
				if (!isNullPid(typePid) && !isSameUserScope(typePid, pid, typeScope)) {
					result.append(pidToUntokenizedString(pidCompleteToScoped(typePid, typeScope)));
				}
				result.append('[');
				result.append(typeScope);
				result.append(']');
				result.append('.');
				result.append(String.valueOf(typeIndex));
			}
			else {
				// Standard type
				result.append('|');
			}
			return result.toString();

		}
		// Internal error
		catch (Exception e) {
			if (log.isTraceOn())
				e.printStackTrace();
			throw new BcpLonException(BBcpEnumLonErrorCode.invalidLonType);
		}
	}


	// ************************************************************
	// PROGRAM ID CONVERSIONS
	// ************************************************************
	
	// Returns a program id backed by a fresh copy of the byte array.
	public static BProgramId copyProgramId(BProgramId pid) {
		byte[] newByteArray = new byte[8];
		System.arraycopy(pid.getByteArray(), 0, newByteArray, 0, 8);
		return BProgramId.make(newByteArray);
	}
	
	
	public static BProgramId pidCompleteToScoped(BProgramId completePid, int scope) {
		// Valid for scopes 3 to 6 only. Scopes 0 to 2 give -1, and writing index -1 throws. Scope
		// 3 turns AA BB CC DD .. into AA BB CC 00 00 00 00 00.
		int nbBytes = scopeNbBytes[scope];
		// Work on a copy so the caller's pid bytes are not zeroed.
		byte[] byteArray = copyProgramId(completePid).getByteArray();
		for (int j = nbBytes; j<8; j++)
			byteArray[j] = 0;
		return BProgramId.make(byteArray);
	}

	
	// Create from 'COMPRESSED' fixup
	// -----------------------------
	
	
	public static DrfType decodeFromCompressedType(String typeStr, int defaultIndex) {
		
		int scope  = 0;
        int index  = defaultIndex;
        BProgramId pid    = null;
        StringBuffer sb = new StringBuffer(typeStr);
            
        // An empty typeStr throws here. "|" keeps defaultIndex and a null pid.
        if (sb.charAt(0) != '|') { // Not a standard type
            
			// The index is everything after the first '.'.
			index = Integer.parseInt(sb.substring(sb.indexOf(".")+1));
			
			// Implicit pid case
			if (sb.charAt(1) == '[') {
				// Fixed positions: the scope must be one digit. Implicit form "#[d]."; explicit
				// form '#', 16 hex chars, '[' at 17 and the scope at 18.
				scope = Integer.parseInt(String.valueOf(sb.charAt(2)));
				// Default pid
			}
			else { // Explicit pid follows '#'
				pid = pidFromString(sb.substring(1, 17));
				scope = Integer.parseInt(String.valueOf(sb.charAt(18)));
			}
		}
		return DrfType.make(pid, scope, index);
	}
	
	
	// ************************************************************
	// GLOBAL INTERACTIONS
	// ************************************************************

	// Like encodeToCompressedType, but a full PID is always written.
	public String encodeToLonmarkType(BProgramId pid) {
		StringBuffer result = new StringBuffer();            
		// Uses typePid when set, otherwise the caller's pid. Each byte is written as uppercase
		// hex, and "unknown" stands in place of the index.
		if (typeScope != 0) {
			result.append('#');
			byte[] byteArray = pid.getByteArray();
			if (typePid != null )
				byteArray = typePid.getByteArray();
			for (int i = 0; i<8; i++) {
				int val = byteArray[i];
				val = val & 0xFF;
				if (val < 0x10)
					result.append('0');
				result.append(Integer.toString(val, 16).toUpperCase());
			}
			result.append('[');
			result.append(typeScope);
			result.append(']');
			result.append('.');
		}
		result.append("unknown");
		return result.toString();
	}


	// ************************************************************
	//    From a Caller Context (Callee's session parameters) and an
	// explicit recovered byte[8] PID.
	//    decodeFromExplicitLonmarkType builds back an implicit type
	// representation (null PID) when the explicit PID matches the
	// caller's user scope. For standard scope 0, typePid is discarded.
	// ************************************************************
	
	public static DrfType decodeFromExplicitLonmarkType(String typePidStr,
	                                                    int    typeScope,
	                                                    int    typeIndex,
	                                                    BProgramId pid) throws BcpLonException {

		// Look for implicit type compaction 
		BProgramId implicitPid = null;
		if (typeScope != 0) {
			// A pid matching the caller's user scope is dropped, so the result equals the implicit
			// form decoded from "#[scope].index". An empty pid, as the template encoder writes an
			// implicit type, is the caller's own.
			implicitPid = typePidStr.equals("") ? pid : pidFromString(typePidStr);
			// If matching user scopes than trick the data structure by turning to an implicit
			// type descriptor, implicitPid 'reset' to null.
			if (isSameUserScope(implicitPid, pid, typeScope))
				implicitPid = null;
		}
		return make(implicitPid, typeScope, typeIndex);
	}


	// ************************************************************
	// PROGRAM ID AND STRING CONVERSIONS
	// ************************************************************

	// Call if pidStr exactly 16 characters Hex without separation or
	// already space separated octets/bytes's
	public static BProgramId pidFromString(String regPidStr) {
		// Splits "0011223344556677" into "00 11 22 33 44 55 66 77" before parsing.
		if (regPidStr.length() == 16) {
			regPidStr = tokenizePid(new StringBuffer(regPidStr), 0);
		}
		return BProgramId.make(LonByteArrayUtil.getBytes(regPidStr));
	}
	
	
	public static String pidToUntokenizedString(BProgramId pid) {
		return TextUtil.replace(pid.toString(null).toUpperCase(), " ", "");
	}
	
	
    private static final String tokenizePid(StringBuffer pidStrBuff, int index) {
        StringBuffer result = new StringBuffer();
        // Reads 8 two-character pairs starting at index.
        for (int i = index; i<index+16; i=i+2) {
            if (i != index)
                result.append(' ');
            result.append(pidStrBuff.substring(i, i+2));
        }
        return result.toString();
    }


	// ************************************************************
	// USER SCOPE TESTS
	// ************************************************************
	
	
	private static final boolean isSameUserScope(BProgramId implicitPid, BProgramId currentPid, int scope) throws BcpLonException {

		// Any failure (bad scope, missing pid) is reported as an invalid type
		try {
			// The count is in bytes, not bits. Scopes 0 to 2 have no user part and are rejected,
			// and a null pid also ends in invalidLonType.
			int nBits = scopeNbBytes[scope];
			byte[] typeMap = implicitPid.getByteArray();
			byte[] userMap = currentPid.getByteArray();
			
			if (nBits == -1) // Scope without user part
				throw new Exception();
			for (int i = 0; i<nBits; i++) {
				if (i == 0) {
					// Only the low nibble of the first byte is compared. For example 9F and 8F
					// match, while 9F and 9E do not.
					int diff = 0xF & (typeMap[i] ^ userMap[i]);
					if (diff != 0)
						return false;
				}
				else {
					if (typeMap[i] != userMap[i])
						return false;
				}
			}
			return true;
		}
		catch (Exception e) {
			if (log.isTraceOn())
				e.printStackTrace();
			throw new BcpLonException(BBcpEnumLonErrorCode.invalidLonType);
		}
	}


	// ************************************************************
	// BASIC UTILITIES & OTHERS
	// ************************************************************
	
	
	public Object clone() {
		return this;
	}


	private static final boolean isNullPid(BProgramId pid) {
		boolean result = false;
		// BProgramId.DEFAULT is treated the same as no pid.
		if (pid == null)
			result = true;
		else if (pid.equals(BProgramId.DEFAULT))
			result = true;

		return result;
	}

	
	// ************************************************************
	// DRF MAP ACTIVITY & RESTART TIMER
	// ************************************************************

	
	private static final void clearDrfMap()  {
		
		// Held under lock so a lookup cannot run against a map being cleared. The next lookup
		// rebuilds the map and rereads the standard drf.
		synchronized (lock) {
			if (drfMap != null) {
				drfMap.clear();
			}
			drfMap = null;
		}
	}
	
	
	private static final DrfMapEntry getDrf(BProgramId tdfPid, int scope, BProgramId defaultPid) throws BcpException {
		
		DrfMapEntry result = null;
		
		synchronized (lock) {
			
			// Created lazily. DrfMap.make also takes lock through restartIdleTimer, which is
			// allowed because Java monitors are reentrant.
			if (drfMap == null) {
				drfMap = DrfMap.make();
			}
			
			result = drfMap.getDrf(tdfPid, scope, defaultPid);
			
		}	
		return result;
	}


	public static void restartIdleTimer() {
		
		synchronized (lock) {
		
			// Cancel first so only one close task is pending. The cache is dropped idleTimeDelay
			// (180 s) after the last drf access.
			if (idleTimer != null) {
				idleTimer.cancel();
				idleTimer = null;
			}
			
			idleTimer = new Timer();
			idleTimer.schedule(new CloseDrfsTimerTask(), idleTimeDelay.getMillis());
		}
	}
	
	
	/**
	 * This overloads, not overrides, equals(Object). A null pid and a DEFAULT pid compare unequal,
	 * and a null argument throws NullPointerException.
	 */
	public boolean equals(DrfType type) {
		
		boolean pidEquals = false;

		if ((typePid != null) && (type.typePid != null)) {
			pidEquals =  type.typePid.equals(typePid);
		} else if ((typePid == null) && (type.typePid == null)) {
			pidEquals =  true;
		}

		if ((type.typeScope == typeScope)
		    && (type.typeIndex == typeIndex)
		    && pidEquals) {
			return true;
		}
		
		return false;
	}


	private DrfType(BProgramId policyProgramId, int policyScope, int policyDrfIndex) {
		// Standard types carry no pid, so equality and encoding ignore any pid given.
		if (policyScope == 0) { // Always put null context reference if scope 'standard'
			typePid   = null;
		} else {
			typePid   = policyProgramId;
		}
		typeScope = policyScope;
		typeIndex = policyDrfIndex;
	}




	// ************************************************************
	// Internal classes
	// ************************************************************


	//
	// DRFMap map entry
	//
	static class DrfMapEntry 
	{
		// Lonworks interface file (typedefs)
		private XLonInterfaceFile xlonIf   = null;
		
		// Cached diff temp element names per scope and type index
		private HashMap diffTempMap = null;

		public XLonInterfaceFile getXLonInterfaceFile() {
			return xlonIf;
		}
		
		/**
		 * Returns names of elements typed "TempDiffP". The cached Vector is returned itself, so
		 * callers must not modify it. Scope 0 always yields a new empty Vector.
		 */
		public synchronized Vector lookupDiffTemps(XTypeDef tDef, int scope) {
			
			Vector result = new Vector();
			int typeIndex = tDef.getTypeIndex();
			
			// No look up for standard scope, avoids polluting the diff temp map.
			if (scope != 0) {
				Vector cached = (Vector) diffTempMap.get(entryKey(scope, typeIndex));
				if (cached == null) {
					try {
						int index = 0;
						while(true) {
							XElementQualifier xEq = tDef.getElement(index++);
							String xEqTDef = xEq.getTypeDef();
							// The loop ends on the exception raised past the last element.
							if (xEqTDef.equals("TempDiffP")) {
								result.add(xEq.getName());
							}
						}
					}
					// Loop finished
					catch (Exception e) {
						// Register entry in the drf map entry
						diffTempMap.put(entryKey(scope,typeIndex), result);
					}
				} else {
					result = cached;
				}
			}
			
			return result ;
		}
		
		
        /**
         * Key like "3,12". The entry already belongs to one drf file, so pid is not needed.
         */
        private final String entryKey(int typeScope, int typeIndex) {
            StringBuffer sb = new StringBuffer();
            sb.append(typeScope);
            sb.append(',');
            sb.append(typeIndex);
            return sb.toString();
        }


		private final void init() {
			diffTempMap = new HashMap();
		}
		
		
		public DrfMapEntry(XLonInterfaceFile xlonIf) {
			init();
			this.xlonIf = xlonIf;
		}
	}


	//
	// DRF Map
	//
	static class DrfMap extends HashMap
	{

		// Reference to the server standard drf
		private XLonInterfaceFile standard = null;


		public static DrfMap make() throws BcpException {
			XLonInterfaceFile stDrf = readStandardDrf();
			DrfMap result = new DrfMap(stDrf);
			// Starts the idle countdown for the new map.
			restartIdleTimer();
			return result;
		}


		// Create, Put and return appropriate map entry
		public DrfMapEntry getDrf(BProgramId typePid, int scope, BProgramId defaultPid) {
			
			// Reset drf map close timer
			restartIdleTimer();
			
			// Standard implicit drf
			if (scope == 0) {
				// Standard entries are not cached, so each call gets a fresh, empty diff temp
				// cache.
				return new DrfMapEntry(standard);
			}
			
			// Files are read once per pid and scope, then reused until the map is cleared.
			DrfMapEntry dmEntry = (DrfMapEntry) get(key(typePid, scope, defaultPid));
			
			// First call read the drf
			if (dmEntry == null) {
				XLonInterfaceFile xlonIf = LonXMLReader.decode(getTypeIFile(typePid, scope, defaultPid));
				// Populate standard drf
				xlonIf.addAttribute("standard", standard);
				dmEntry = new DrfMapEntry(xlonIf);
				put(key(typePid, scope, defaultPid), dmEntry);
			}
			return dmEntry;
		}


		/**
		 * Key is hex pid, '_', scope, e.g. "AABBCC0000000000_3". The default pid is used as
		 * passed, without zeroing bytes beyond the scope.
		 */
		public String key(BProgramId pid, int scope, BProgramId defaultPid) {
			StringBuffer result = new StringBuffer();
			if (isNullPid(pid))
				pid = defaultPid;

			result.append(DrfType.pidToUntokenizedString(pid));
			result.append('_');
			result.append(scope);

			return result.toString();
		}

		private static final XLonInterfaceFile readStandardDrf() throws BcpException {
    		XLonInterfaceFile xlonIfResult = null;
			// Access Standard.drf;
	     	try {
	     		// Any failure here, including Errors, switches to the rebuild path.
	     		BIFile stFile = (BIFile)BOrd.make("file:^" + BcpServerParameters.getLonworksDrfPath() + "/Standard.drf").get();
       		    xlonIfResult = LonXMLReader.decode(stFile);
       		}
       		// No standard.drf : rebuild it from the bundled resources.
	     	catch (Throwable t) {
       			try {
	            	// Read resources, build the XLonInterfaceFile and write it out as Standard.drf, the
	            	// name read above
           			xlonIfResult = BcpRessourceToXLon.resourceToXLonFile();
	
	            	BIFile drfOutput = BFileSystem.INSTANCE.makeFile(new FilePath("^" + BcpServerParameters.getLonworksDrfPath() + "/Standard.drf"), null);
	            	OutputStream os = drfOutput.getOutputStream();
	            	try {
	            		LonXMLWriter lonXMLWriter = new LonXMLWriter(os, false);
	            		lonXMLWriter.encode(xlonIfResult);
	            	} finally {
	            		os.close();
	            	}
	            }
	            catch (Exception e) {
       				// Every rebuild or write failure is reported as fileError.
       				throw new BcpException(BBcpEnumErrorCode.fileError);
	            }
       		}
			return xlonIfResult;
		}

		
		private DrfMap(XLonInterfaceFile standard) {
			this.standard = standard;
		}
	}

	
	/**
	 * Runs on the timer's own thread and clears the cache under lock.
	 */
	static class CloseDrfsTimerTask extends TimerTask {
		@Override
		public void run() {
			clearDrfMap();
		}
	}
	

} // DrfType
