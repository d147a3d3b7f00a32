package com.teltezo.v3.ax.server;

import com.teltezo.v3.ax.server.datatypes.BcpProtocolVersion;
import com.teltezo.v3.ax.server.datatypes.BcpServiceInfo;
import com.teltezo.v3.ax.server.enums.BBcpEnumDatabaseType;
import com.teltezo.v3.ax.server.enums.BBcpEnumServiceFieldBus;

import javax.baja.util.Lexicon;

/**
 * The Class BcpServerParameters.
 *
 * @category Server Parameters
 */
public class BcpServerParameters
{
	/**
	 * Gets the bcp ord dir path.
	 *
	 * @return the bcp ord dir path
	 * @category File Paths
	 */
	public static String getBcpOrdDirPath()
	{
		// Every ord getter below builds on this one, so each result starts with file:^Bcp. For
		// example, the LonWorks template getter returns file:^Bcp/system/lonworks/templates.
		return "file:^" + BCP_DIR_NAME;
	}

	/**
	 * Gets the system ord dir path.
	 *
	 * @return the system ord dir path
	 * @category File Paths
	 */
	public static String getSystemOrdDirPath()
	{
		return getBcpOrdDirPath() + "/" + BCP_SYSTEM_DIR_NAME;
	}

	/**
	 * Gets the lonworks ord dir path.
	 *
	 * @return the lonworks ord dir path
	 * @category File Paths
	 */
	public static String getLonworksOrdDirPath()
	{
		return getSystemOrdDirPath() + "/" + BCP_LONWORKS_DIR_NAME;
	}

	/**
	 * Gets the bacnet ord dir path.
	 *
	 * @return the bacnet ord dir path
	 * @category File Paths
	 */
	public static String getBacnetOrdDirPath()
	{
		return getSystemOrdDirPath() + "/" + BCP_BACNET_DIR_NAME;
	}

	/**
	 * Gets the lonworks template ord dir path.
	 *
	 * @return the lonworks template ord dir path
	 * @category File Paths
	 */
	public static String getLonworksTemplateOrdDirPath()
	{
		return getLonworksOrdDirPath() + "/" + BCP_LONWORKS_TEMPLATES_DIR_NAME;
	}

	/**
	 * Gets the bacnet template ord dir path.
	 *
	 * @return the bacnet template ord dir path
	 * @category File Paths
	 */
	public static String getBacnetTemplateOrdDirPath()
	{
		// Both template directories use the name templates, so they differ only by parent folder.
		// This one resolves to file:^Bcp/system/bacnet/templates.
		return getBacnetOrdDirPath() + "/" + BCP_BACNET_TEMPLATES_DIR_NAME;
	}

	/**
	 * Gets the lonworks drf path.
	 *
	 * @return the lonworks drf path
	 * @category File Paths
	 */
	public static String getLonworksDrfPath()
	{
		// This is a bare relative path without the file:^ prefix, unlike the ord getters. It
		// spells out BCP_DIR_NAME, BCP_SYSTEM_DIR_NAME and BCP_LONWORKS_DIR_NAME literally, so it
		// must be edited together with those constants.
		return "Bcp/system/lonworks/drf";
	}

	/**
	 * Gets the lonworks template path.
	 *
	 * @return the lonworks template path
	 * @category File Paths
	 */
	public static String getLonworksTemplatePath()
	{
		// This is the same path that getLonworksTemplateOrdDirPath yields, minus the file:^
		// prefix. The literal has to stay in step with the directory constants.
		return "Bcp/system/lonworks/templates";
	}

	/**
	 * The Constant MINUMUM_VERSION.
	 * 
	 * @category Versioning
	 */
	public final static BcpProtocolVersion MINUMUM_VERSION = new BcpProtocolVersion(3, 0);

	/**
	 * The Constant PROTOCOL_VERSION.
	 * 
	 * @category Versioning
	 */
	public final static BcpProtocolVersion PROTOCOL_VERSION = new BcpProtocolVersion(3, 7);

	/**
	 * The Constant SERVICE_INFO.
	 * 
	 * @category Service Info
	 */
	public static BcpServiceInfo SERVICE_INFO = new BcpServiceInfo(BBcpEnumDatabaseType.NiagaraAx,
		new BBcpEnumServiceFieldBus[] { BBcpEnumServiceFieldBus.bacnet, BBcpEnumServiceFieldBus.lonworks });

	/**
	 * The BACnet vendor identifier.
	 * 
	 * @category BACnet Values
	 */
	public static final int BACNET_VENDOR_ID_DISTECH = 364;
	
	public static int SERVICE_NUMBER_SCHEDULE_UPDATE = 24;
	public static int MESSAGE_CODE_SCHEDULE_UPDATE = 48;
	public static int MESSAGE_CODE_DEBUG = 44;

	public static int SCHEDULE_OBJECT = 0;
	public static int CALENDAR_OBJECT = 1;

	public final static boolean BIG_ENDIAN = true;

	public final static String PROXY_FILE_VERSION = "3.0";

	public final static String MIN_VERSION_BAJA = "3.5.24";
	public final static String MIN_VERSION_BACNET = "3.5.25.1";
	public final static String MIN_VERSION_LONWORKS = "3.3.0";

	public static String BCP_BACNET_DEVICE_SUPPORT_NAME = "BcpParameters";

	/**
	 * One lexicon instance, looked up under the bcsv3 name, is shared by every caller of this
	 * class.
	 */
	public static Lexicon lex = Lexicon.make("bcsv3");

	/**
	 * Root directory name of the BCP directory.
	 * 
	 * @category Directories
	 */
	public static final String BCP_DIR_NAME = "Bcp";

	/**
	 * The relative system dir name.
	 * 
	 * @category Directories
	 */
	public static final String BCP_SYSTEM_DIR_NAME = "system";

	/**
	 * The relative database dir name.
	 * 
	 * @category Directories
	 */
	public static final String BCP_DB_DIR_NAME = "dbfiles";

	/**
	 * The relative LonWorks dir name.
	 * 
	 * @category Directories
	 */
	public static final String BCP_LONWORKS_DIR_NAME = "lonworks";

	/**
	 * The relative BACnet dir name.
	 * 
	 * @category Directories
	 */
	public static final String BCP_BACNET_DIR_NAME = "bacnet";

	/**
	 * The relative LonWorks templates dir name.
	 * 
	 * @category Directories
	 */
	public static final String BCP_LONWORKS_TEMPLATES_DIR_NAME = "templates";

	/**
	 * The relative BACnet templates dir name.
	 * 
	 * @category Directories
	 */
	public static final String BCP_BACNET_TEMPLATES_DIR_NAME = "templates";

	/*
	 * Service Names
	 */
	public static final String SERVICE_NAME_V3 = "WizardService";
	public static final String SERVICE_NAME_V2 = "WizardService_LonLegacy";
	public static final String SERVICE_NAME_REST = "RestService";
	public static final String SERVICE_NAME_RADIUS = "RadiusService";
}
