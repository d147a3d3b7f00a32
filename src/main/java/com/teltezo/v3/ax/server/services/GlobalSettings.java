/*
 * Reads the global server settings once from globalSettings.xml in the system directory and keeps
 * them in a shared static instance. getInstance builds this instance lazily through
 * createInstance. The inner XParser subclass checks the root element and its version, then copies
 * the LonWorks flags into the outer instance's fields. Any decoding failure is raised as a
 * BcpLonException with the invalidXML code.
 */
package com.teltezo.v3.ax.server.services;

import com.teltezo.v3.ax.server.BcpServerParameters;
import com.teltezo.v3.ax.server.datatypes.BcpLonException;
import com.teltezo.v3.ax.server.enums.lonworks.BBcpEnumLonErrorCode;

import java.io.BufferedInputStream;

import javax.baja.file.BIFile;
import javax.baja.naming.BOrd;
import javax.baja.xml.XElem;
import javax.baja.xml.XException;
import javax.baja.xml.XParser;

/**
 * This class holds the global server settings, read from the
 * globalSettings.xml file in the system directory.
 */
public class GlobalSettings {
	private static GlobalSettings settings;
	public static GlobalSettings getInstance() throws Exception {
		// The file is read only on the first request; later calls reuse the cached instance until
		// createInstance runs again.
		if (settings == null) 
			createInstance();

		return settings;
	}

	public static GlobalSettings createInstance() throws Exception {
		
		GlobalSettings instance = new GlobalSettings();
		instance.parseFile();
		// The static field is assigned only after parsing succeeds, so a failed parse leaves any
		// earlier instance in place.
		settings = instance;
		return settings;
	}
	
	//
	// Attributes
	//
	
	private boolean lonWorks_forceStructuredNvs;
	private boolean lonWorks_enableWiresheetLayout;
	
	//
	// Getters and setters
	//
	
	public boolean isLonWorks_forceStructuredNvs() {
		return lonWorks_forceStructuredNvs;
	}

	public void setLonWorks_forceStructuredNvs(boolean lonWorks_forceStructuredNvs) {
		this.lonWorks_forceStructuredNvs = lonWorks_forceStructuredNvs;
	}

	public boolean isLonWorks_enableWiresheetLayout() {
		return lonWorks_enableWiresheetLayout;
	}

	public void setLonWorks_enableWiresheetLayout(boolean lonWorks_enableWiresheetLayout) {
		this.lonWorks_enableWiresheetLayout = lonWorks_enableWiresheetLayout;
	}

	//
	// XML management methods
	//
	
	private final void parseFile() throws Exception {
		BOrd ord = BOrd.make(BcpServerParameters.getSystemOrdDirPath() + "/globalSettings.xml");
		BIFile inFile = (BIFile)ord.resolve().get();
		GlobalSettingsDecoder decoder = new GlobalSettingsDecoder(inFile);
		decoder.decode();
	}

	class GlobalSettingsDecoder extends XParser {
		private final static String ROOT = "Settings";
		public GlobalSettingsDecoder(BIFile inFile) throws Exception {
			super(new BufferedInputStream(inFile.getInputStream()));
		}

		public void decode() throws BcpLonException {
			try {
				decodeHeader();
				// parseCurrent reads the root element that decodeHeader has already positioned, so
				// decodeHeader must run first.
				XElem lonworks = parseCurrent().elem("LonWorks");
				// An absent attribute yields false.
				setLonWorks_forceStructuredNvs(lonworks.getb("forceStructuredNvs", false));			
				setLonWorks_enableWiresheetLayout(lonworks.getb("enableWiresheetLayout", false));			
			} catch (Exception e) {
				e.printStackTrace();
				throw new BcpLonException(BBcpEnumLonErrorCode.invalidXML);
			} finally {
				// The stream is closed whether decoding succeeds or fails.
				close();
			}
		}

		private final void decodeHeader() throws Exception {
			next();
			XElem rootEl = elem();
			if (!rootEl.name().equals(ROOT))
				throw err("Root element must be: " + ROOT);
			// A missing version attribute defaults to 1.0 and passes the check.
			String ver = rootEl.get("version", "1.0");
			if (!ver.equals("1.0"))
				throw err("Only version 1.0 is supported");
		}

		private final XException err (String msg) {
			return new XException(msg, this);
		}
	}

	//
	// Construct
	//

	private GlobalSettings() {
	}
}
