/*
 * Holds one block's wiresheet layout choice: a layout type, which stays null until it is set, and
 * whether the block's NV rows are shown, which defaults to true.
 */
package com.teltezo.v3.ax.server.devices.lonworks;

import com.teltezo.v3.ax.server.enums.lonworks.BBcpEnumLayoutType;

public class BcpLayoutData
{


// layout type:
	public int getLayoutTypeOrdinal()
	{
		// Throws NullPointerException when no layout type has been set, as after the no-argument
		// constructor.
		return layoutType.getOrdinal();
	}
	
	public BBcpEnumLayoutType getLayoutType()
	{
		return layoutType;
	}
	
	public void setLayoutType( BBcpEnumLayoutType val )
	{
		layoutType = val;
	}

//	display nvs:
	public boolean getDisplayNvs()
	{
		return displayNvs;
	}
	
	public void setDisplayNvs( boolean val )
	{
		displayNvs = val;
	}
//	misc:
	private final void init()
	{
		layoutType = null;
		displayNvs = true;
	}

// construction:
	public BcpLayoutData()
	{
		init();
	}
	
	public BcpLayoutData( BBcpEnumLayoutType layoutType )
	{
		init();
		this.layoutType = layoutType;
	}
	
	protected BBcpEnumLayoutType layoutType;
	protected boolean displayNvs;
}
