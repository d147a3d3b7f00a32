package com.teltezo.v3.ax.server.proxy.lonworks;

import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.datatypes.BcpLonException;
import com.teltezo.v3.ax.server.devices.lonworks.DrfType;

import javax.baja.lonworks.BINetworkVariable;
import javax.baja.lonworks.datatypes.BProgramId;
import javax.baja.lonworks.londata.BLonPrimitive;
import javax.baja.sys.BComponent;
import javax.baja.sys.SlotCursor;

/**
 * Describes one internal LonWorks point in one of two ways: by network variable index, or by
 * display name together with a compressed type string. Either way it also holds the 1-based
 * positions of the value and mode fields. The getField*Name methods turn those positions into
 * property names. They either walk a live network variable component or walk the data that DrfType
 * decodes from the stored type for a program id.
 */
public class InternalPointSpec
{

private int nvIndex;

public int getNvIndex()
{
return nvIndex;
}

private String nvType;

public String getNvType()
{
return nvType;
}

private String nvDisplayName;

public String getNvDisplayName()
{
return nvDisplayName;
}

private int fieldValueIndex;

public int getFieldValueIndex()
{
return fieldValueIndex;
}

private int fieldModeIndex;

public int getFieldModeIndex()
{
return fieldModeIndex;
}

public String getFieldModeName(BINetworkVariable nvBlockObject)
{
	return getFieldName(nvBlockObject, getFieldModeIndex());
}

public String getFieldValueName(BINetworkVariable nvBlockObject)
{
	return getFieldName(nvBlockObject, getFieldValueIndex());
}

/**
 * Positions count only BLonPrimitive properties, in cursor order and starting at 1; for example,
 * with properties a (primitive), b (not primitive) and c (primitive), index 2 gives "c". An index
 * of 0, or one past the last primitive, gives "".
 */
private final String getFieldName(
		BINetworkVariable nvBlockObject, int itemIndex)
{
	int count = 1;
	// The cast means the network variable passed in must also be a BComponent.
	SlotCursor cursor = ((BComponent) nvBlockObject).getProperties();
	while (cursor.next())
		{
			if (cursor.get().getType().is(BLonPrimitive.TYPE))
				{
					if (count == itemIndex )
						return cursor.property().getName();
					count++;
				}
		}
	
	return "";
}

public String getFieldValueName(BProgramId nvBlockObject)
	throws BcpException, BcpLonException
{
	return getFieldName(nvBlockObject, getFieldValueIndex());
}

public String getFieldModeName(BProgramId nvBlockObject)
	throws BcpException, BcpLonException
{
	return getFieldName(nvBlockObject, getFieldModeIndex());
}

/**
 * The same 1-based counting is used here, with the count raised before it is compared. The field
 * layout comes from decoding getNvType(), which only the name-based constructor sets.
 */
private final String getFieldName(
		BProgramId nvBlockObject, int itemIndex)
	throws BcpException, BcpLonException
{
	DrfType nvDescriptor = 
		DrfType.decodeFromCompressedType(getNvType(), 0);
		
	int count = 0;
	SlotCursor cursor = nvDescriptor.getNvLonData(nvBlockObject).getProperties();
	while (cursor.nextObject())
		{
			if (cursor.get().getType().is(BLonPrimitive.TYPE))
				{
					count++;
					if (count == itemIndex)
						return cursor.property().getName();
				}
		}

	return "";
}

private final void initDefaults()
{
	// The name-based constructor leaves nvIndex at -1.
	nvIndex = -1;
}

public InternalPointSpec(int nvIndex, int valueIndex, int modeIndex)
{
	initDefaults();
	// This constructor leaves nvType and nvDisplayName null.
	this.nvIndex = nvIndex;
	this.fieldValueIndex = valueIndex;
	this.fieldModeIndex = modeIndex;
}

public InternalPointSpec(String nvDisplayName, String nvType,
							int valueIndex, int modeIndex)
{
	initDefaults();
	this.nvType = nvType;
	this.nvDisplayName = nvDisplayName;
	this.fieldValueIndex = valueIndex;
	this.fieldModeIndex = modeIndex;
}

}
