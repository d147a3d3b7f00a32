package com.teltezo.v3.ax.server.devices.lonworks;

import com.tridium.lonworks.xml.LonXMLReader;
import com.tridium.lonworks.xml.XLonInterfaceFile;

import java.io.InputStream;

/**
 * Builds the standard LonMark dictionary (the scope 0 SNVT and SCPT type definitions, looked up
 * by "0,index") from the copy bundled with the module, for a station that has no Standard.drf.
 */
class BcpRessourceToXLon
{
	static XLonInterfaceFile resourceToXLonFile() throws Exception
	{
		InputStream in = BcpRessourceToXLon.class.getResourceAsStream("Standard.drf");
		try
		{
			return LonXMLReader.decode(in);
		}
		finally
		{
			in.close();
		}
	}
}
