/*
 * Holds a LonWorks device description: network variables, NCIs, read-only and read-write
 * configuration properties (CPs), and device-level settings. Entries are added into typed Arrays
 * that the constructor creates, and lookups filter them by parent scope, parent index and
 * mandatory flag through ParentFiler. initInternals must run after all entries are added. It packs
 * CP raw values into byte images by offset, packs NCI raw values in NV index order, sets select
 * strings on entries and builds the RWCP select map; until then the byte getters and the map
 * return null. Encoding and saving go through LonDeviceTemplateEncoder.
 */
package com.teltezo.v3.ax.server.devices.lonworks;

import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.datatypes.BcpLonException;
import com.teltezo.v3.ax.server.enums.lonworks.BBcpEnumLonErrorCode;
import com.tridium.lonworks.util.selfdoc.NodeSelfDoc;

import java.io.IOException;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

import javax.baja.io.ByteBuffer;
import javax.baja.lonworks.BMessageTag;
import javax.baja.lonworks.datatypes.BProgramId;
import javax.baja.lonworks.enums.BLonConfigScope;
import javax.baja.util.Array;
import javax.baja.util.IFilter;

public class LonDeviceTemplate
{
	/**
	 * Set only through setMessageTags, so it is null until then.
	 */
	private MessageTag[] messageTags;

	/**
	 * Packed byte images built by initInternals; they stay null until it runs.
	 */
	private byte[] rdcpArrayByte;
	private byte[] rwcpArrayByte;
	private byte[] nciArrayByte;

	/**
	 * Keys are CP offsets as decimal strings and values are the select strings of disabled
	 * object-scope read-write CPs; initInternals replaces it on each call.
	 */
	private HashMap rwcpSelectMap;

	/**
	 * Each Array gets a component class in the constructor, which is what lets the trim() results
	 * be cast to NciData[], NvData[] or CpData[].
	 */
	private Array rdcpMap;
	private Array rwcpMap;
	private Array nvMap;
	private Array nciMap;

	private BProgramId programId;
	private String guidelines;
	private String creationDate;
	private boolean hosted;

	private boolean binding2;
	private boolean twoDomains;
	private boolean hasNodeObject;
	private int addressCount;
	private int aliasCount;
	private int aliasOffset;

	private String selfDoc;

	public void addNci( NciData nci )
	{
		nciMap.add( nci );
	}

	public NciData[] getNcis()
	{
		return (NciData[])nciMap.trim();
	}

	/**
	 * A null parentType and a parentIndex of -2 act as wildcards in ParentFiler.
	 */
	public NciData[] getNcis( BLonConfigScope parentType, int parentIndex, boolean mandatory )
	{
		return (NciData[])
			getNciArray().filter( new ParentFiler( parentType, parentIndex, mandatory ) ).trim();
	}

	public NciData[] getMandatoryNcis()
	{
		// With both wildcards set, only the mandatory flag filters, so every mandatory NCI is
		// returned.
		return getMandatoryNcis( null, -2 );
	}

	public NciData[] getMandatoryNcis( BLonConfigScope parentType, int parentIndex )
	{
		return getNcis( parentType, parentIndex, true );
	}

	private final Array getNciArray()
	{
		return nciMap;
	}

	/**
	 * Component class shared by all instances and resolved lazily from its array type name.
	 */
	private static Class nciDataClass;

	private final byte[] initNcis( Array nciArray ) throws BcpException
	{
		// Raw values are written one after another in NV index order
		NciData[] ncis = (NciData[])nciArray.sort( new NciComparator() ).trim();

		int numRecords = ncis.length;
		ByteBuffer byteBuffer = new ByteBuffer();


		for( int i = 0; i < numRecords; i++)
		{
			NciData currentNci = (NciData)ncis[i];
			// Each NCI's select becomes its own parent index as text, so parent index 3 gives "3";
			// unlike CPs, nothing is merged.
			currentNci.setSelect( String.valueOf( currentNci.getParentIndex() ) );
			// Raw values are appended with no padding, so each one's position depends on the
			// lengths of all lower-indexed NCIs. For example, raw values of 2 and 4 bytes give 6
			// bytes, and the second starts at byte 2.
			byteBuffer.write( currentNci.getRawValue() );
		}

		return byteBuffer.toByteArray();
	}

	public void addNv( NvData nv )
	{
		nvMap.add( nv );
	}

	public NvData[] getNvs()
	{
		return (NvData[])nvMap.trim();
	}

	public NvData[] getNvs( BLonConfigScope parentType, int parentIndex, boolean mandatory )
	{
		return (NvData[])
			getNvArray().filter( new ParentFiler( parentType, parentIndex, mandatory ) ).trim();
	}

	/**
	 * Linear scan that returns the first entry with a matching index, or null.
	 */
	public NvData getNv( int nvIndex )
	{
		for( Iterator i = getNvArray().iterator(); i.hasNext(); )
		{
			NvData nextNv = (NvData)i.next();
			if( nextNv.getNvIndex() == nvIndex )
				return nextNv;
		}
		return null;
	}

	public NvData getNv( String nvName )
	{
		for( Iterator i = getNvArray().iterator(); i.hasNext(); )
		{
			NvData nextNv = (NvData)i.next();
			// Exact, case-sensitive name match; the first match wins and null means none.
			if( nextNv.getName().equals( nvName ) )
				return nextNv;
		}
		return null;
	}

	public NciData getNci( String nciName )
	{
		for( Iterator i = getNciArray().iterator(); i.hasNext(); )
		{
			NciData nextNci = (NciData)i.next();
			if( nextNci.getName().equals( nciName ) )
				return nextNci;
		}
		return null;
	}

	public NciData getNci( int nciIndex )
	{
		for( Iterator i = getNciArray().iterator(); i.hasNext(); )
		{
			NciData nextNci = (NciData)i.next();
			// NCIs are matched by their NV index, the same key NciComparator sorts on.
			if( nextNci.getNvIndex() == nciIndex )
				return nextNci;
		}
		return null;
	}

	public NvData[] getMandatoryNvs()
	{
		return getMandatoryNvs( null, -2 );
	}

	public NvData[] getMandatoryNvs( BLonConfigScope parentType, int parentIndex )
	{
		return getNvs( parentType, parentIndex, true );
	}

	private final Array getNvArray()
	{
		return nvMap;
	}

	public void addRdCp( CpData rdcp )
	{
		rdcpMap.add( rdcp );
	}

	public void addRwCp( CpData rwcp )
	{
		rwcpMap.add( rwcp );
	}

	public CpData[] getRdCps()
	{
		return (CpData[])rdcpMap.trim();
	}

	public CpData[] getRwCps()
	{
		return (CpData[])rwcpMap.trim();
	}

	/**
	 * Returns all read-only CPs followed by all read-write CPs, with no filtering.
	 */
	public CpData[] getCps()
	{
		Array allCps = new Array( cpDataClass );
		allCps.addAll( getRdcpArray() );
		allCps.addAll( getRwcpArray() );
		return (CpData[])allCps.trim();
	}

	public CpData[] getCps( BLonConfigScope parentType, int parentIndex, boolean mandatory )
	{
		// Each list is filtered separately, and the read-only matches come first in the result.
		Array allCps = getRdcpArray().filter( new ParentFiler( parentType, parentIndex, mandatory ) );
		allCps.addAll( getRwcpArray().filter(
			new ParentFiler( parentType, parentIndex, mandatory ) ) );
		return (CpData[])allCps.trim();
	}

	public CpData[] getRdCps( BLonConfigScope parentType, int parentIndex, boolean mandatory )
	{
		return (CpData[])
			getRdcpArray().filter( new ParentFiler( parentType, parentIndex, mandatory ) ).trim();
	}

	public CpData[] getRwCps( BLonConfigScope parentType, int parentIndex, boolean mandatory )
	{
		return (CpData[])
			getRwcpArray().filter( new ParentFiler( parentType, parentIndex, mandatory ) ).trim();
	}

	private static Class cpDataClass;

	public CpData[] getMandatoryCps( BLonConfigScope parentType, int parentIndex )
	{
		// Resolves the shared component class if it has not been loaded yet.
		if( cpDataClass == null )
			cpDataClass = classForName( "[Lcom.teltezo.v3.ax.server.devices.lonworks.CpData;", false );

		Array mandatoryCps = new Array( cpDataClass );
		mandatoryCps.addAll( getRdCps( parentType, parentIndex, true ) );
		mandatoryCps.addAll( getRwCps( parentType, parentIndex, true ) );

		return (CpData[])mandatoryCps.trim();
	}

	public CpData[] getMandatoryCps()
	{
		return getMandatoryCps( null, -2 );
	}

	private final Array getRdcpArray()
	{
		return rdcpMap;
	}

	private final Array getRwcpArray()
	{
		return rwcpMap;
	}

	/**
	 * Stays null until initInternals has run.
	 */
	public byte[] getRdcpArrayByte() throws BcpException
	{
		return rdcpArrayByte;
	}

	public byte[] getRwcpArrayByte() throws BcpException
	{
		return rwcpArrayByte;
	}

	public byte[] getNciArrayByte() throws BcpException
	{
		return nciArrayByte;
	}

	/**
	 * Stays null until initInternals has run.
	 */
	public HashMap getRwcpSelectMap()
	{
		return rwcpSelectMap;
	}

	/**
	 * Component class for the list of parent indexes that initCps collects per offset group.
	 */
	private static Class integerClass;

	private final byte[] initCps( Array cpArray ) throws BcpException
	{
		// Sort all CPs by offset
		CpData[] cps = (CpData[])cpArray.sort( new CpData.CpOffsetSorter() ).trim();

		int length = cps.length;
		// An empty list yields an empty array rather than null and avoids reading cps[-1].
		if( length == 0 )
			return new byte[0];

		// Determine the size of the resulting byte array
		CpData lastCp = (CpData)cps[length - 1];
		// The size is the end of the CP with the highest offset, offset + length * dimension; for
		// example, offset 10, length 2 and dimension 3 give 16 bytes.
		byte[] rawCpValue = new byte[lastCp.getOffset() + ( lastCp.getLength() * lastCp.getDimension() )];

		// Copy the CP value into the array at each CP's offset.
		// We are guaranteed that only one property type exists for the array, since
		// there is a separate array for RW and RD
		CpData prevCp = null;

		if( integerClass == null )
			integerClass = classForName( "[Ljava.lang.Integer;", false );
		Array select = new Array( integerClass );


		for( int i = 0; i < length; i++ )
		{
			CpData cp = (CpData)cps[i];
			// A new offset starts a group: only the group's first CP has its value copied, and the
			// parent indexes collected for the previous group are merged into that group's first
			// CP. For example, offsets 0, 0, 4 with parent indexes 1, 2, 1 give the first offset-0
			// CP a select merged from [1, 2] and the offset-4 CP [1].
			if( ( prevCp == null ) || ( prevCp.getOffset() != cp.getOffset() ) )
			{
				System.arraycopy( cp.getRawValue(), 0, rawCpValue, cp.getOffset(), cp.getLength() * cp.getDimension() );
				if( select.size() > 0 )
				{
					prevCp.setSelect( CpData.mergeSelect( select ) );
				}
				prevCp = cp;
				select.clear();
			}
			select.add( new Integer( cp.getParentIndex() ) );
		}
		// Flushes the last group, which no later offset change would close.
		if( select.size() > 0 )
		{
			prevCp.setSelect( CpData.mergeSelect( select ) );
		}

		return rawCpValue;
	}

	public BProgramId getProgramId()
	{
		return programId;
	}

	public void setProgramId( BProgramId progId )
	{
		this.programId = progId;
	}

	public void setProgramId( String progId ) throws BcpLonException
	{
		try
		{
			// A string that cannot be decoded is reported as the invalidXML Lon error code.
			this.programId = (BProgramId)BProgramId.DEFAULT.decodeFromString( progId );
		}
		catch( IOException ioe )
		{
			throw new BcpLonException( BBcpEnumLonErrorCode.invalidXML );
		}

	}

	public String getGuidelines()
	{
		return guidelines;
	}

	public void setGuidelines( String guidelines )
	{
		this.guidelines = guidelines;
	}

	public String getCreationDate()
	{
		return creationDate;
	}

	public void setCreationDate( String creationDate )
	{
		this.creationDate = creationDate;
	}

	public boolean isBinding2()
	{
		return binding2;
	}

	public void setBinding2( boolean binding2 )
	{
		this.binding2 = binding2;
	}

	public boolean isTwoDomains()
	{
		return twoDomains;
	}

	public void setTwoDomains( boolean twoDomains )
	{
		this.twoDomains = twoDomains;
	}

	public boolean hasNodeObject()
	{
		return hasNodeObject;
	}

	public void setHasNodeObject( boolean hasNodeObject )
	{
		this.hasNodeObject = hasNodeObject;
	}

	public int getAddressCount()
	{
		return addressCount;
	}

	public void setAddressCount( int addressCount )
	{
		this.addressCount = addressCount;
	}

	public int getAliasCount()
	{
		return aliasCount;
	}

	public void setAliasCount( int aliasCount )
	{
		this.aliasCount = aliasCount;
	}

	public int getAliasOffset()
	{
		return aliasOffset;
	}

	public void setAliasOffset( int aliasOffset )
	{
		this.aliasOffset = aliasOffset;
	}

	public String getSelfDoc()
	{
		return selfDoc;
	}

	public void setSelfDoc( String selfDoc )
	{
		this.selfDoc = selfDoc;
	}

	public boolean isHosted()
	{
		return hosted;
	}

	public void setHosted( boolean hosted )
	{
		this.hosted = hosted;
	}

	public NodeSelfDoc.LonMarkObj[] getLonMarkObjects()
	{
		// The stored self-doc string is parsed again on every call.
		NodeSelfDoc sd = new NodeSelfDoc( getSelfDoc() );
		return sd.getObjects();
	}

	public MessageTag[] getMessageTags()
	{
		return messageTags;
	}

	public void setMessageTags( MessageTag[] messageTags )
	{
		this.messageTags = messageTags;
	}

	/**
	 * The CP and NCI images must be built before the map loop, because the loop reads select
	 * strings that initCps sets. Calling it again rebuilds all four results from the current
	 * lists.
	 */
	public void initInternals() throws BcpException
	{
		rdcpArrayByte = initCps( getRdcpArray() );
		rwcpArrayByte = initCps( getRwcpArray() );
		nciArrayByte = initNcis( getNciArray() );

		rwcpSelectMap = new HashMap();
		//Initialize the RWCP select map
		for( Iterator i = getRwcpArray().iterator(); i.hasNext(); )
		{
			CpData nextCp = (CpData)i.next();
			// CPs that share an offset write to the same key, so the one later in the list wins.
			if( nextCp.getParentType().equals( BLonConfigScope.object ) && nextCp.getFlags().isDisabled() )
				rwcpSelectMap.put( String.valueOf( nextCp.getOffset() ), nextCp.getSelect() );
		}
	}

	public String encodeToString() throws BcpException
	{
		return LonDeviceTemplateEncoder.encodeToString( this );
	}

	public void saveToFile( String fileName ) throws BcpException
	{
		LonDeviceTemplateEncoder.encodeToFile( this, fileName );
	}

	/**
	 * Immutable pairing of a name with a message tag.
	 */
	static class MessageTag
	{

		private String name;
		private BMessageTag tag;

		public String getName()
		{
			return name;
		}

		public BMessageTag getTag()
		{
			return tag;
		}

		public MessageTag( String name, BMessageTag tag )
		{
			super();
			this.name = name;
			this.tag = tag;
		}

	}

	/**
	 * Loads an array class by its JVM name and, when includeBrackets is false, returns its
	 * component type, so "[Ljava.lang.Integer;" gives Integer. A missing class is rethrown as the
	 * unchecked NoClassDefFoundError, so callers need no handler.
	 */
	static Class classForName( String name, boolean includeBrackets )
	{
		try
		{
			Class myClass = Class.forName( name );
			if (!includeBrackets)
				myClass = myClass.getComponentType();
			return myClass;
		}
		catch (ClassNotFoundException nde)
		{
			throw new NoClassDefFoundError( nde.getMessage());
		}
	}

	/**
	 * Resolves the shared component classes before creating the four Arrays; the read-only and
	 * read-write lists both use cpDataClass.
	 */
	public LonDeviceTemplate()
	{
		if( nciDataClass == null )
			nciDataClass = classForName( "[Lcom.teltezo.v3.ax.server.devices.lonworks.NciData;", false );
		nciMap = new Array( nciDataClass );

		if( nvDataClass == null )
			nvDataClass = classForName( "[Lcom.teltezo.v3.ax.server.devices.lonworks.NvData;", false );
		nvMap = new Array( nvDataClass );

		if( cpDataClass == null )
			cpDataClass = classForName( "[Lcom.teltezo.v3.ax.server.devices.lonworks.CpData;", false );
		rdcpMap = new Array( cpDataClass );

		if( cpDataClass == null )
			cpDataClass = classForName( "[Lcom.teltezo.v3.ax.server.devices.lonworks.CpData;", false );
		rwcpMap = new Array( cpDataClass );
	}

	static Class nvDataClass;

	/**
	 * Each criterion applies only when it is set (mandatoryOnly true, parentIndex not -2,
	 * parentType non-null), and every criterion that is set must hold. For example, (object, 0,
	 * false) keeps only object-scope entries with parent index 0. Filtered elements must implement
	 * IParented, or the cast fails.
	 */
	class ParentFiler implements IFilter
	{
		private BLonConfigScope parentType;
		private int parentIndex;
		boolean mandatoryOnly;

		@Override
		public boolean accept( Object obj )
		{
			IParented parented = (IParented)obj;
			if( mandatoryOnly && !parented.isMandatory() )
				return false;

			if( ( parentIndex != -2 ) && ( parented.getParentIndex() != parentIndex ) )
				return false;

			if( ( parentType != null ) && !parented.getParentType().equals( parentType ) )

				return false;
			return true;
		}

		public ParentFiler( BLonConfigScope parentType, int parentIndex, boolean mandatoryOnly )
		{
			this.parentType = parentType;
			this.parentIndex = parentIndex;
			this.mandatoryOnly = mandatoryOnly;
		}
	}

	/**
	 * Orders NCIs by ascending NV index, and equal indices compare as 0.
	 */
	class NciComparator implements Comparator
	{
		@Override
		public int compare( Object nci1, Object nci2 )
		{
			NciData nv1 = (NciData)nci1;
			NciData nv2 = (NciData)nci2;

			if( nv1.getNvIndex() > nv2.getNvIndex() )
				return 1;
			if( nv1.getNvIndex() < nv2.getNvIndex() )
				return -1;
			return 0;
		}
	}
}
