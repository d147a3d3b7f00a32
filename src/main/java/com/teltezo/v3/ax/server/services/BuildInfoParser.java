package com.teltezo.v3.ax.server.services;

import java.io.BufferedInputStream;

import javax.baja.file.BIFile;
import javax.baja.util.Version;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;
import javax.baja.xml.XText;

public class BuildInfoParser extends XParser {
    private Version version;

	public BuildInfoParser(BIFile const_file) throws Exception {
		super(new BufferedInputStream(const_file.getInputStream()));
	}


	public void decode() throws Exception {
		try {
			// Parse XML from the file
			XElem root = parse(true);
			
			// Check the file type
			if (!root.name().equals("BuildInfo")) 
				throw new Exception("BuildInfo file formatting error (root)");

			// Get objects
			XElem[] versionsElem = root.elems();

			// Check the file format
			if (versionsElem.length != 1)
				throw new Exception("BuildInfo file formatting error (DataVersion element)");

			//Get the data version element
			XElem dataVersionElem = versionsElem[0];
			
			//Decode the version
			XText  text = dataVersionElem.text();
			String strVersion = text.string().trim();
			version = new Version(strVersion);
		}
		finally {
			// Close the stream
			close();
		}
	}
	public Version getVersion() {
		return version;
	}
}
