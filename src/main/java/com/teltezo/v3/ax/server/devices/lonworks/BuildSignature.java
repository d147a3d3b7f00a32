/*
 * Built only through the two factories, which fill both lists the same way: one reads a device
 * template and the other reads the components present on the device, so the template build can be
 * checked against the device. equals and compare match the lists element by element, which works
 * only because each factory sorts them. NV indexes are not de-duplicated, so a repeated index
 * counts twice.
 */
package com.teltezo.v3.ax.server.devices.lonworks;

import com.teltezo.v3.ax.server.datatypes.BcpLonException;

import java.util.Iterator;

import javax.baja.lonworks.BConfigParameter;
import javax.baja.lonworks.BINetworkVariable;
import javax.baja.lonworks.datatypes.BConfigProps;
import javax.baja.util.Array;

/**
 * Comparable summary of a device's build: sorted NV/NCI indices, plus sorted, de-duplicated CP
 * offsets with read-only CPs stored as -offset - 1.
 */
public class BuildSignature
{
	/**
	 * Bit values combined by compare: 0 means nothing matches, 1 NVs only, 2 CPs only, 3 both.
	 */
	public static int COMPARE_NONE = 0;
	public static int COMPARE_NVS = 1;
	public static int COMPARE_CPS = 2;
	public static int COMPARE_ALL = COMPARE_NVS | COMPARE_CPS; 
	
// factory
	public static BuildSignature makeFromTemplate(BBcpLonworksDevice bcpDevice) throws BcpLonException
	{
	
		BuildSignature buildSignature = new BuildSignature();
		
		// The arrays are typed with Integer so that trim() later returns an Integer[] that can be
		// cast.
		buildSignature.nvs = new Array( integerClass );
		
		LonDeviceTemplate dt = BBcpSupportLonworksDevice.getBcpLonworksDeviceParameters(bcpDevice).getDeviceTemplate();

		NvData[] nvDataArr = dt.getNvs();
		
		for( int i=0; i<nvDataArr.length; i++)
		{
			buildSignature.nvs.add(new Integer(nvDataArr[i].getNvIndex()));
		}

		NciData[] nciDataArr = dt.getNcis();
		
		for( int i=0; i<nciDataArr.length; i++)
		{
			// NCIs share the nvs list with NVs, so an NCI and an NV with the same index cannot be
			// told apart.
			buildSignature.nvs.add(new Integer(nciDataArr[i].getNvIndex()));
		}
		
		buildSignature.nvs = buildSignature.nvs.sort();
		
		CpData[] cpDataArr = dt.getCps();
		
		Array cpsArr = new Array( integerClass );
		
		for ( int i=0; i<cpDataArr.length; i++ )
		{
			int offset = cpDataArr[i].getOffset();
			
			if ( cpDataArr[i].isReadOnly() )
				offset = -offset - 1;		
			
			cpsArr.add( new Integer(offset) );
		}
		
		cpsArr = cpsArr.sort();

// integers may repeat, strip redundant ones
		
		buildSignature.cps = new Array( integerClass );

		Integer prevInt = null;
		
    for( Iterator it = cpsArr.iterator(); it.hasNext(); )
    {
			Integer i = (Integer)it.next();
			// If it is duplicate, skip
			if( i.equals(prevInt) ) continue;
				prevInt = i;
		
			buildSignature.cps.add(i);
		}
		
		return buildSignature;
	}

	public static BuildSignature makeFromDevice( BBcpLonworksDevice bcpLonDevice )
	{
		BuildSignature buildSignature = new BuildSignature();
		
		buildSignature.nvs = new Array( integerClass );
		
		// Device side of the comparison; here a CP counts as read-only by its const modify flag,
		// matching isReadOnly in the template path.
		BINetworkVariable arr[]=Components.getNvsNcis(bcpLonDevice,true);
		for( int i=0; i<arr.length; i++ )
		{
			buildSignature.nvs.add(new Integer(arr[i].getNvIndex()));
		}
		
		buildSignature.nvs = buildSignature.nvs.sort();
		
		
		BConfigParameter cpsArr[]=Components.getCps(bcpLonDevice,false);
		Array cpsArr2 = new Array( integerClass );

		for( int i=0; i < cpsArr.length;i++ )
		{
			BConfigProps cp = cpsArr[i].getConfigProps();
			
			int offset = cp.getOffset();
			
			if ( cp.getModifyFlag().isConst() )
				offset = -offset - 1;		
			
			cpsArr2.add( new Integer(offset) );
		}
		
		
		cpsArr2 = cpsArr2.sort();


// integers may repeat, strip redundant ones
		
		buildSignature.cps = new Array( integerClass );

		Integer prevInt = null;
		
    for( Iterator it = cpsArr2.iterator(); it.hasNext(); )
    {
			Integer i = (Integer)it.next();
			// If it is duplicate, skip
			if( i.equals(prevInt) ) continue;
				prevInt = i;
		
			buildSignature.cps.add(i);
		}
		
		return buildSignature;
	}	


	public void printSignature()
	{

		Integer[] trimmedArrOfInt = (Integer[])nvs.trim();		
		
		for( int i=0 ; i<trimmedArrOfInt.length ; i++ )
		{
			System.out.println("nv:" + trimmedArrOfInt[i]);
		}
	
		trimmedArrOfInt = (Integer[])cps.trim();		
		
		for( int i=0 ; i<trimmedArrOfInt.length ; i++ )
		{
			System.out.println("cp:" + trimmedArrOfInt[i]);
		}
		
	}
	
	/**
	 * Takes a BuildSignature, so it overloads Object.equals rather than overriding it and is
	 * chosen only when the argument's static type is BuildSignature.
	 */
	public boolean equals( BuildSignature other )
	{
		boolean retVal = false;
		
		if ( ( equalsNvs(other) )
			&& ( equalsCps(other) ) )
			retVal = true;
		
		return retVal;
	}
	
	public boolean equalsNvs(BuildSignature other)
	{
		return equalsArrays(other.getNvs(),nvs);
	}
	
	public boolean equalsCps(BuildSignature other)
	{
		return equalsArrays(other.getCps(),cps);

	}
	
	/**
	 * Order matters: [1, 2] and [2, 1] differ, which is why both factories sort before storing.
	 * Lengths are compared first and then each position, with null equal only to null.
	 */
	public boolean equalsArrays(Array arr1,Array arr2)
	{
		Integer[] trimmedArrOfInt1 = (Integer[])arr1.trim();
		Integer[] trimmedArrOfInt2 = (Integer[])arr2.trim();

		if ( trimmedArrOfInt1.length != trimmedArrOfInt2.length )
		{
			return false;
		}
		else
		{
			for( int i = 0; i < trimmedArrOfInt1.length; i++ )
			{
				Integer intObj1 = trimmedArrOfInt1[i];
				Integer intObj2 = trimmedArrOfInt2[i];
				
				// both items must be null or both non-null
				int intObj1nullFlag = (intObj1 == null) ? 1 : 0;
				int intObj2nullFlag = (intObj2 == null) ? 1 : 0;
				if( intObj1nullFlag != intObj2nullFlag )
					return false;
				else
				{	
					// non-null items must have equal values
					if( !(intObj1 == null && intObj2 == null) && (intObj1.intValue() != intObj2.intValue()) )
						return false;
				}
			
			}
		}
	
		return true;	// if we get to the end with no false, then we succeeded
	}

	public Array getNvs()
	{
		return nvs;
	}
	
	public Array getCps()
	{
		return cps;
	}
	
    /**
     * Example: equal NVs and different CPs give 0 + 1 = 1; when both match the result is 3, the
     * same as COMPARE_ALL.
     */
    public int compare(BuildSignature other)
    {
    	boolean nvsMatches=equalsNvs(other);
    	boolean cpsMatches=equalsCps(other);
    	
    	int retValue=BuildSignature.COMPARE_NONE;
    	
    	if(nvsMatches)
    	{
    		retValue+=COMPARE_NVS;
    	}
    	
    	if(cpsMatches)
    	{
    		retValue+=COMPARE_CPS;
    	}
    	
    	return retValue;
    
    }
    

	private Array nvs;
	
	private Array cps;
	
	/**
	 * Unwraps the Integer[] array class to Integer.class.
	 */
	static Class integerClass=loadClass("[Ljava.lang.Integer;", false);
	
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
  
}
