/*
 * Places a LonWorks device's child blocks on the wiresheet by writing a wsAnnotation to each one.
 * SetLonWiresheetLayout reads the spacing from the service's wiresheet layout settings and walks
 * the device's properties in slot order. Each block either goes into a single default row or is
 * stacked in a custom column chosen by its layout type from the caller's map. Blocks whose layout
 * shows NVs get extra flags on their nvi/nvo properties, and the number of those properties sets
 * the height counted for the block.
 */
package com.teltezo.v3.ax.server.devices.lonworks;

import com.teltezo.v3.ax.server.services.BBcpService;
import com.teltezo.v3.ax.server.services.lonworks.BWiresheetLayoutSettings;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.baja.alarm.BAlarmSourceInfo;
import javax.baja.log.Log;
import javax.baja.lonworks.BLonObject;
import javax.baja.lonworks.datatypes.BDeviceData;
import javax.baja.lonworks.proxy.BLonPointDeviceExt;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;
import javax.baja.util.BWsAnnotation;
import javax.baja.util.Lexicon;

public class BcpWiresheetLayout
{


// layout:
	public static void SetLonWiresheetLayout( BBcpLonworksDevice device, HashMap layoutData ) throws Exception
	{
		if ( log.isTraceOn() )  log.trace("SetLonWiresheetLayout");

		BWiresheetLayoutSettings wlSettings = BBcpService.getLonworksSettingsInstance().getWireSheetLayoutSettings();
		
		if ( !wlSettings.getEnable() )
			return; // layout is not enabled

		if ( log.isTraceOn() )
		{
			// print layoutData:
			Set entries = layoutData.entrySet();
			for( Iterator it = entries.iterator(); it.hasNext(); )
			{
				Map.Entry entry = (Map.Entry)it.next();

				BcpLayoutData layoutEntry = (BcpLayoutData)entry.getValue();
				
				System.out.println( "Entry:" + (String)entry.getKey() + ", layout:" + layoutEntry.getLayoutType() + ", displayNvs:" + layoutEntry.getDisplayNvs() );

			}				
		}

		
		// wiresheet layout settings :
		boolean forceLayout = wlSettings.getForce();
		int defaultBlockWidth = wlSettings.getDefaultBlockWidth();
		int defaultMarginX = wlSettings.getDefaultMarginX();
		int defaultMarginY = wlSettings.getDefaultMarginY();
		int defaultBlockOffsetX = wlSettings.getDefaultBlockOffsetX();
		
		int customBlockWidth = wlSettings.getCustomBlockWidth();
		int customMarginX = wlSettings.getCustomMarginX();
		int customMarginY = wlSettings.getCustomMarginY();
		int customBlockOffsetX = wlSettings.getCustomBlockOffsetX();
		int customBlockOffsetY = wlSettings.getCustomBlockOffsetY();
		
		if ( log.isTraceOn() )
		{
			System.out.println( "-- Parameters --");
			System.out.println( "forceLayout:" + forceLayout );
			System.out.println( "defaultBlockWidth:" + defaultBlockWidth );
			System.out.println( "defaultMarginX:" + defaultMarginX );
			System.out.println( "defaultMarginY:" + defaultMarginY );
			System.out.println( "defaultBlockOffsetX:" + defaultBlockOffsetX );
			System.out.println( "customBlockWidth:" + customBlockWidth );
			System.out.println( "customMarginX:" + customMarginX );
			System.out.println( "customMarginY:" + customMarginY );
			System.out.println( "customBlockOffsetX:" + customBlockOffsetX );
			System.out.println( "customBlockOffsetY:" + customBlockOffsetY );
		}
		

// default layout counters:
		int[] layoutCounters = new int[4];		


// custom layout counters (indexed by layout type ordinal):		
		int[] customLayoutCounters = new int[4];		

		
// display Nvs mask:		
		Flags.Flag flag = Flags.getByBit(8);
		
		// Without the flag for bit 8, no layout is done at all.
		if ( flag == null )
		{
			return;
		}
		int displayBitMap = flag.getMask();
	
		Property prop;
		String propName;
		
		boolean wsAnnotationExists = false;
		
	
		SlotCursor sc = device.getProperties();
		// Without force, the walk stops at the first block that already has a wsAnnotation. Blocks
		// before it are still placed, and that block and all later ones are left alone.
		while( sc.next() && ( ( !wsAnnotationExists ) || ( forceLayout ) ) )
		{
	
			prop = sc.property();
			BObject bobj = (BObject)sc.get();

			propName = prop.getName();
			
			// Only alarm source info, device data, point device extensions and the LonWorks and
			// BCP object or extension types are positioned; other properties are skipped and
			// advance no counter.
			if ( ( propName == null )
				|| ( !( ( bobj instanceof BAlarmSourceInfo )
						|| ( bobj instanceof BDeviceData )
						|| ( bobj instanceof BLonPointDeviceExt )
						|| ( bobj instanceof BLonObject )
						|| ( bobj instanceof BBcpLonObject )
						|| ( bobj instanceof BBcpLonPointDeviceExt )
						|| ( bobj instanceof BBcpSupportLonworksDevice ) ) ) )
				continue;
			
			BComplex bcp = (BComplex)bobj;
			
			if ( bcp.getProperty("wsAnnotation") != null )
			{
				wsAnnotationExists = true;
				
				if ( !forceLayout )	
					continue;			
			}
			
			BcpLayoutData blockLayout = (BcpLayoutData)layoutData.get( propName );
			// ordinal 0 is the default layout
			if (	( blockLayout != null )
				&&	( blockLayout instanceof BcpLayoutData )
				&& (	blockLayout.getLayoutTypeOrdinal() != 0 ) )
			{
				// custom layout
				int layoutNum = blockLayout.getLayoutTypeOrdinal();
				
				int layoutItemsCount = BlockHeight;

				if ( blockLayout.getDisplayNvs() )
				{
					// every displayed nvi/nvo adds a row to the block
					layoutItemsCount += setNviNvoFlags( bcp ,displayBitMap );
				}
							
				// Custom column: x = customMarginX + (customBlockWidth + customBlockOffsetX) *
				// (ordinal - 1), and y = running column height + customMarginY. Example: margins
				// 10, width 100, offsetX 20, offsetY 2 and ordinal 2 give x = 130. A first block
				// with 3 nvi/nvo rows sits at y = 10 and moves the column counter from 0 to 4 + 3
				// + 2 = 9, so the next block sits at y = 19.
				setBlockPosition( bobj, customMarginX + ( ( customBlockWidth + customBlockOffsetX ) * ( layoutNum - 1 ) ), customLayoutCounters[layoutNum] + customMarginY, customBlockWidth );

				customLayoutCounters[layoutNum] += ( layoutItemsCount + customBlockOffsetY );
				
			}
			else
			{			
				// default layout
				setBlockPosition( bobj, defaultMarginX + ( ( defaultBlockWidth + defaultBlockOffsetX ) * ( layoutCounters[0] ) ), defaultMarginY, defaultBlockWidth );
				
				layoutCounters[0]++;

			}
				
		}	
		
		if ( log.isTraceOn() ) log.trace( "Layout done" );	
	}
	
	/**
	 * ORs the given mask into the flags of each direct property whose name starts with nvi or nvo
	 * and returns how many matched; a null component counts as 0 rows.
	 */
	protected static int setNviNvoFlags( BComplex bcp, int flags )
	{
		
		if ( bcp == null )
			return 0;
		
		int retVal = 0;
		SlotCursor sc = bcp.getProperties();

		Property prop = null;
		String propName;
		while( sc.next() )
		{
			prop = sc.property();
			if ( ( prop != null ) && ( ( propName = prop.getName() ) != null )
				&&	( ( propName.startsWith("nvi") )
					|| ( propName.startsWith("nvo") ) ) )
			{
				bcp.setFlags( prop, bcp.getFlags(prop) | flags );
				retVal++;
			}
		}
		return retVal;
	}


// annotation:	
	protected static void setBlockPosition( BObject bobj, int x, int y )
	{
		if (	( bobj == null )
		 	||	( !( bobj instanceof BComponent ) ) )
			return;
			
		BComponent comp = (BComponent)bobj;
			
		Property annotationProperty = comp.getProperty("wsAnnotation");
		BWsAnnotation annotation = BWsAnnotation.make( x, y );
					
		if ( annotationProperty == null )
		{
			comp.add( "wsAnnotation", annotation, 1 );
		}
		else
		{
			comp.set( annotationProperty, annotation );
		}

	}
	
	/**
	 * Adds a wsAnnotation slot when it is absent and otherwise replaces its value, so a second
	 * call moves the block instead of adding another slot.
	 */
	protected static void setBlockPosition( BObject bobj, int x, int y, int width )
	{
		if (	( bobj == null )
		 	||	( !( bobj instanceof BComponent ) ) )
			return;
			
		BComponent comp = (BComponent)bobj;
			
		Property annotationProperty = comp.getProperty("wsAnnotation");
		BWsAnnotation annotation = BWsAnnotation.make( x, y, width );
					
		if ( annotationProperty == null )
		{
			comp.add( "wsAnnotation", annotation, 1 );
		}
		else
		{
			comp.set( annotationProperty, annotation );
		}

	}

// misc:
	static final Lexicon lex =  Lexicon.make( loadClass( "[Lcom.teltezo.v3.ax.server.devices.lonworks.BcpWiresheetLayout;", false ) );

	/**
	 * With arrayClass false, the named array class is unwrapped to its element class; a missing
	 * class becomes NoClassDefFoundError during static initialization.
	 */
	static Class loadClass(String className, boolean arrayClass)
	{
		try
		{
			Class c = Class.forName(className);
			if (!arrayClass) c = c.getComponentType();
			return c;
		}
		catch(ClassNotFoundException x)
		{
			String msg = x.getMessage();
			throw new NoClassDefFoundError(msg);
		}
	}


// block height:
	public static final int BlockHeight = 4;

	
// logging:
	private static final Log log = Log.getLog("bcsv3.prot");
}
