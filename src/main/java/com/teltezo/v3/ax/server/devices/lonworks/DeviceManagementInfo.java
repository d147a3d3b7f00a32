/*
 * Gathers a LonWorks device's management identity: its domain, subnet and node address, neuron and
 * program IDs, commissioned flag and object count. fetchFromDatabase takes these from the stored
 * device data, and fetchFromDevice queries the device over the network. One of the fetches must
 * run before the getters, which otherwise return null or zero, and the ID string getters need
 * their ID set. A device counts as commissioned when its neuron ID differs from BNeuronId.DEFAULT.
 */
package com.teltezo.v3.ax.server.devices.lonworks;

import com.teltezo.v3.ax.server.datatypes.BcpLonException;
import com.teltezo.v3.ax.server.enums.lonworks.BBcpEnumLonErrorCode;
import com.tridium.lonworks.netmessages.QueryDomainResponse;
import com.tridium.lonworks.util.LonByteArrayUtil;
import com.tridium.lonworks.util.Neuron;
import com.tridium.lonworks.util.NmUtil;
import com.tridium.lonworks.util.selfdoc.SelfDoc;

import javax.baja.log.Log;
import javax.baja.lonworks.BLocalLonDevice;
import javax.baja.lonworks.BLonDevice;
import javax.baja.lonworks.BLonNetwork;
import javax.baja.lonworks.datatypes.BDomainId;
import javax.baja.lonworks.datatypes.BNeuronId;
import javax.baja.lonworks.datatypes.BProgramId;
import javax.baja.lonworks.datatypes.BSubnetNode;
import javax.baja.util.TextUtil;

public class DeviceManagementInfo
{
    protected static final Log log = Log.getLog("bcsv3.prot");
	private BLonDevice dev;
	private BDomainId domainId;
	private int subnetId;
	private int nodeId;
	private BNeuronId neuronId;
	private BProgramId programId;
	
	private boolean isCommissioned;
	/**
	 * Object count, parsed from the self-doc text in fetchFromDatabase or taken from the length of
	 * the parsed self-doc's object list in fetchFromDevice.
	 */
	private int nbLmos;
	
	public BLonDevice getDev()
	{
		return dev;
	}

	public BDomainId getDomainId()
	{
		return( domainId );
	}

	public String getDomainIdStr()
	{
		return( convertDomainIdToString( domainId ) );
	}

	public int getSubnetId()
	{
		return subnetId;
	}

	public String getSubnetIdStr()
	{
		return String.valueOf( subnetId );
	}

	public int getNodeId()
	{
		return nodeId;
	}

	public String getNodeIdStr()
	{
		return String.valueOf( nodeId );
	}

	public BNeuronId getNeuronId()
	{
		return neuronId;
	}

	public String getNeuronIdStr()
	{
		return( neuronId.toString() );
	}
	
	public BProgramId getProgramId()
	{
		return programId;
	}

	public String getProgramIdStr()
	{
		return( programId.toString() );
	}

	public boolean isCommissioned()
	{
		return isCommissioned;
	}

	public String isCommissionedStr()
	{
		return isCommissioned ? "1" : "0";
	}

	public int getNbLmos()
	{
		return nbLmos;
	}

	public String getNbLmosStr()
	{
		return String.valueOf( nbLmos );
	}
	
	/**
	 * Reads the address and IDs from the stored device data and the domain from the network's
	 * management object. The trace lines sit in their own try, so a failure while encoding them
	 * for logging does not abort the fetch.
	 */
	public void fetchFromDatabase()
	{
		BSubnetNode subnetNode = dev.getDeviceData().getSubnetNodeId();
		subnetId = subnetNode.getSubnetId();
		nodeId = subnetNode.getNodeId();

		neuronId = dev.getDeviceData().getNeuronId();
		programId = dev.getDeviceData().getProgramId();
		isCommissioned = !( neuronId.equals(BNeuronId.DEFAULT) );
		BLonNetwork network = (BLonNetwork)dev.getNetwork();
		domainId = network.getLonNetmgmt().getDomainId();
		
		nbLmos = getNbLmos( dev );

		try
		{
			log.trace( new StringBuffer("number of Lmos:").append(nbLmos).toString() );
			log.trace( new StringBuffer("nodeId:").append(nodeId).append(", subnetId:").append(subnetId).append(", DomainId:").append(domainId.encodeToString()).toString() );
			log.trace( new StringBuffer("programId:").append(programId.encodeToString()).append(",  nid:").append(neuronId.encodeToString()).toString() );
		}
		catch( Exception e ) {}
	}
	
	/**
	 * Queries domain entry 0 on the device for subnet, node and domain, then reads the program and
	 * neuron IDs and counts the objects in the parsed self-doc. Any failure becomes networkError,
	 * and fields assigned before the failure keep their new values.
	 */
	public void fetchFromDevice()
		throws BcpLonException
	{
		try
		{
			final QueryDomainResponse resp = NmUtil.queryDomain( dev, 0 );
			
			subnetId = resp.getSubnet();
			nodeId = resp.getNodeId();
			domainId = BDomainId.make( resp.getLen(), resp.getDomainId() );
			
			programId = Neuron.getProgramId( dev );
			neuronId = Neuron.getNeuronId( dev );
			isCommissioned = !( neuronId.equals(BNeuronId.DEFAULT) );
			final SelfDoc doc = new SelfDoc( dev );
			nbLmos = doc.getNodeDoc().getObjects().length;
			
			log.trace( new StringBuffer("number of Lmos:").append(nbLmos).toString() );
			log.trace( new StringBuffer("nodeId:").append(nodeId).append(", subnetId:").append(subnetId).append(", DomainId:").append(domainId.encodeToString()).toString() );
			log.trace( new StringBuffer("programId:").append(programId.encodeToString()).append(",  nid:").append(neuronId.encodeToString()).toString() );
		}
		catch( Exception e )
		{
			throw new BcpLonException(BBcpEnumLonErrorCode.networkError);
		}
	}

	public static String convertDomainIdToString( BDomainId domainId )
	{
		// Formats the domain ID bytes, limited to the domain's length, with a space as separator.
		return LonByteArrayUtil.toString( domainId.getDomainId(), ' ', domainId.getLength() );
	}

	// Counts the objects listed in the self-documentation string; an entry
	// followed by "[n]" stands for n objects. Returns 0 if it can't be parsed.
	private final int getNbLmos( BLonDevice dev )
	{
		// Takes the text after the first '@' and keeps what precedes the first ';', or the first
		// '.' when there is no ';'. It adds n-1 for each '[n]', then one for each comma-separated
		// entry. For example, "0,1[3],2" gives 2 from "[3]" plus 3 entries, so 5.
		try
		{
			String selfDoc = dev.getDeviceData().getSelfDoc();
			// For a local device, its own trimmed self-doc replaces the stored one.
			if( dev instanceof BLocalLonDevice )
				selfDoc = ((BLocalLonDevice)dev).getSelfDoc().trim();
			final String[] parse1 = TextUtil.split( selfDoc, '@' );
			String[] parse2 = TextUtil.split( parse1[1].trim(), ';');
			if( parse2.length == 1 )
			{
				parse2 = TextUtil.split( parse1[1].trim(), '.');
			}
			
			String fnArray[] = TextUtil.split( parse2[0].trim(), '[' );
			int nbl = 0;
			if( fnArray.length > 1 )
				for( int i = 1; i < fnArray.length; i++ )
					nbl += Integer.parseInt( extractNumber( fnArray[i].trim() ) ) - 1;
			
			String fnArray2[] = TextUtil.split( parse2[0].trim(), ',' );
			nbl += fnArray2.length;
			final String s = new StringBuffer("Number of lmos : ").append(nbl).toString();
			log.trace( s );
			return( nbl );
		}
		catch( Exception e )
		{
			return 0;
		}
	}

	/**
	 * Returns the leading digits, so "3],2" gives "3". The loop ends at the first non-digit by
	 * moving i past the end, and the result is empty when the first character is not a digit.
	 */
	private static final String extractNumber( String defFunct )
	{
		String res = "";
		for( int i = 0; i < defFunct.length(); i++ )
		{
			final char c = defFunct.charAt( i );
			if( ( c >= '0' ) && ( c <= '9' ) )
				res += c;
			else
				i = defFunct.length();
		}
		return res;
	}
	
	public DeviceManagementInfo( BLonDevice dev )
	{
		this.dev = dev;
	}

}
