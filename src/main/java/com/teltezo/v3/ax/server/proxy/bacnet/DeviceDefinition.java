/*
 * Builds a single string listing the BACnet device templates found in the template directory named
 * by BcpServerParameters. make() creates the instance and parses every file in that directory at
 * once. Each file is read by the inner DefinitionDecoder, which checks for a "BacnetDeviceInfo"
 * root of version 1.0 and gives back "vendorId,model" or "vendorId,model,customType". The entries
 * are joined with ';' in the order listFiles returns them. A file that fails to decode is left
 * out. The result is read back through getBacnetDeviceDefintion.
 */
package com.teltezo.v3.ax.server.proxy.bacnet;

import com.teltezo.v3.ax.server.BcpServerParameters;
import com.teltezo.v3.ax.server.datatypes.BcpLonException;
import com.teltezo.v3.ax.server.enums.lonworks.BBcpEnumLonErrorCode;

import java.io.BufferedInputStream;

import javax.baja.file.BDirectory;
import javax.baja.file.BIFile;
import javax.baja.log.Log;
import javax.baja.naming.BOrd;
import javax.baja.xml.XElem;
import javax.baja.xml.XException;
import javax.baja.xml.XParser;

/**
 *
 * This class creates the list of known BACnet devices from the template
 * ord directory.
 */
public class DeviceDefinition
{

private static final Log log = Log.getLog("bcsv3.prot");

private String	bacnetDeviceDefintion;

public String getBacnetDeviceDefintion()
{
	return bacnetDeviceDefintion;
}

private final void setBacnetDeviceDefintion(String bacnetDeviceDefintion)
{
	this.bacnetDeviceDefintion = bacnetDeviceDefintion;
}

private final void parseFiles() throws Exception
{
	BDirectory iddOrdDir = (BDirectory)  
						BOrd.make(
							BcpServerParameters.getBacnetTemplateOrdDirPath()).
							resolve().get();
							
	BIFile files[] = iddOrdDir.listFiles();

	String myDevices = "";
	String oneDevice = "";
	for (int idx=0; idx<files.length; idx++)
		{
			oneDevice = "";
			try
				{
					oneDevice = parseFile(files[idx]);
				}
			catch (Exception e)
				{
					oneDevice = "";
				}
			if (!oneDevice.equals(""))
				{
					// The separator goes only between entries; for example, "12,A" followed by
					// "7,B,X" gives "12,A;7,B,X".
					if (!myDevices.equals(""))
					myDevices += ';';
					
					myDevices += oneDevice;
				}
		}

	setBacnetDeviceDefintion(myDevices);
}

private final String parseFile(BIFile f) throws Exception
{
String myDevice = "";
	
	myDevice = new DeviceDefinition.DefinitionDecoder(f).decode();
	
	return myDevice;
}

private DeviceDefinition()
{
}

/**
 * All parsing happens here, and an error while resolving the directory reaches the caller.
 */
public static DeviceDefinition make() throws Exception
{
	DeviceDefinition d = new DeviceDefinition();
	
	d.parseFiles();

	return d;
}


class DefinitionDecoder extends XParser
{
	public String decode() throws BcpLonException 
	{
	try
		{
			try
			{
			// decodeHeader must run first, because it moves the parser onto the root element that
			// parseCurrent then reads.
			decodeHeader();
			
			XElem decodedElem;
			decodedElem = parseCurrent();
			
			int deviceId = decodedElem.geti("vendorId");
			String deviceModel = decodedElem.get("model");
			String customType = decodedElem.get("customType", "");
			
			// For example, vendorId 12 with model "M" and no customType gives "12,M".
			String retval = String.valueOf(deviceId) + "," + deviceModel;
			if (!customType.equals(""))
				retval += ("," + customType);
				
			return retval;
			}
			catch (Exception e)
			{
				// Any failure, including a bad header, becomes a BcpLonException with invalidXML;
				// the stack trace is printed only when trace logging is on.
				if(log.isTraceOn())
					{
						e.printStackTrace();
					}
				throw new BcpLonException(
					BBcpEnumLonErrorCode.invalidXML);
			}
		}
		finally
		{
			// The parser is closed in finally, so the file stream is released on success and on
			// failure.
			close();
		}
	}

	private final void decodeHeader()
		throws Exception
		{
			next();
			
			XElem root = elem();
	
			if (!root.name().equals(ROOT))
				throw err("Root element must be: " + ROOT);
			
			// A missing version attribute is treated as "1.0".
			if (!root.get("version", "1.0").equals("1.0"))
				throw err("Only version 1.0 is supported");
		}

	private final XException err(String msg) 
		{
			return new XException(msg, this);
		}
		
	public DefinitionDecoder(BIFile f)
		throws Exception
		{
			super(new BufferedInputStream(f.getInputStream()));
			owner = DeviceDefinition.this;
		}

		final DeviceDefinition owner;
		private static final String ROOT = "BacnetDeviceInfo";
	}
}
