package com.teltezo.v3.ax.server.weather;

import com.tridium.workbench.fieldeditors.BIntegerFE;

import javax.baja.sys.Action;
import javax.baja.sys.BInteger;
import javax.baja.sys.BObject;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.pane.BGridPane;
import javax.baja.workbench.CannotSaveException;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

public class BBcpBacnetExportTypeFE extends BWbFieldEditor {

	 /**
	 * Slot for the <code>updatePropagationType</code> action.
	 */
	//%begin slots BBcpBacnetExportTypeFE
	public static final Action updatePropagationType = newAction(0, null);
	//%end slots
	
	/**
	 * Invoke the <code>updatePropagationType</code> action.
	 */
	//%begin updatePropagationType BBcpBacnetExportTypeFE
	public void updatePropagationType()  { invoke(updatePropagationType, null, null); }
	//%end updatePropagationType
	
	/**
	 * @see javax.baja.sys.BTypedObject#getType
	 */
	public Type getType()
	{
		return TYPE;
	}
	
	/**
	 * Set the field editor readonly
	 * @param readonly true for readonly, false for writable
	 */
	protected void doSetReadonly(boolean readonly)
	{
		// Also refreshes visibility, so loading a value both applies read-only state and shows or
		// hides the network number.
		propTypeEditor.setDropDownEnabled(!readonly);
		netNumEditor.setReadonly(readonly);
		
		updateDisplay();
	}

	/**
	 * Loads a new value from the Network Number property (BBcpBacnetExportType).
	 * BFieldEditor: Load a new value.
	 * 
	 * @param value the baja object value
	 * @param cx context
	 */
	protected void doLoadValue(BObject value, Context cx) 
	{
		BBcpBacnetExportType portType = (BBcpBacnetExportType) value;
		// Only 0 selects local broadcast; every other stored value is shown as a global broadcast.
		if (portType.getAddressType() == 0)
		{
			propTypeEditor.setSelectedItem(LOCAL_BROADCAST_NAME);
		}
		else
		{
			propTypeEditor.setSelectedItem(GLOBAL_BROADCAST_NAME);
		}
		netNumEditor.loadValue(BInteger.make(portType.getNetworkNumber()), getNetworkNumberContext(cx));
		
		// Re-applies read-only state after each load, which also shows or hides the network number
		// for the loaded address type.
		doSetReadonly(isReadonly());
	}
	
	/**
	 * Save a new value.
	 */
	protected BObject doSaveValue(BObject value, Context cx)
	throws CannotSaveException, Exception
	{
		BBcpBacnetExportType portType = (BBcpBacnetExportType) value;
		// Starts as 65535 (global broadcast) and changes only when the local broadcast item is
		// selected.
		char addType = (char) -1;
		int netNum = ((BInteger) netNumEditor.saveValue(cx)).getInt();
		
		if (propTypeEditor.getSelectedItem().equals(LOCAL_BROADCAST_NAME))
		{
			addType = 0x00;
		}
		
		// Writes into the passed-in value with the caller's context and returns that same object.
		portType.setInt(BBcpBacnetExportType.addressType, addType, cx);
		portType.setInt(BBcpBacnetExportType.networkNumber, netNum, cx);
		return portType;
	}
	
	
	/**
	 * Update the display.
	 */
	//%begin doUpdatePropagationType BBcpBacnetExportTypeFE
	public void doUpdatePropagationType() 
	{
		if (propTypeEditor.getSelectedItem().equals(GLOBAL_BROADCAST_NAME))
		{
			// Switching to global broadcast resets the network number to 65535. A null context is
			// passed, and the facets are still supplied.
			netNumEditor.loadValue(BInteger.make((char) -1), getNetworkNumberContext(null));
		}
		
		updateDisplay();
	}
	//%end doUpdatePropagationType
	
	/**
	 * Show the network number editor only for a local broadcast.
	 */
	private final void updateDisplay()
	{
		String propertyType = (String) propTypeEditor.getList().getSelectedItem();
		
		// If the selection matches neither name, the network number keeps its current visibility.
		if (propertyType.equalsIgnoreCase(GLOBAL_BROADCAST_NAME) == true)
		{
			netNumEditor.setVisible(false);
		}
		else if (propertyType.equalsIgnoreCase(LOCAL_BROADCAST_NAME) == true)
		{
			netNumEditor.setVisible(true);
		}
		
		relayout();
	}
	
	
	/**
	 * Get a context for the NetworkNumber property.
	 * 
	 * @param cx context
	 * @return new context
	 */
	private final Context getNetworkNumberContext(Context cx)
	{
		// Takes its facets from the networkNumber slot of DEFAULT, so the integer editor enforces
		// 0..65535.
		return new BasicContext(cx, BBcpBacnetExportType.DEFAULT.getSlotFacets(BBcpBacnetExportType.networkNumber));
	}	
	
	private static final String GLOBAL_BROADCAST_NAME = "Global broadcast";
	private static final String LOCAL_BROADCAST_NAME = "Local broadcast";

	private final void initFields() 
	{
		propTypeEditor = new BListDropDown();
		netNumEditor = new BIntegerFE();
	}
	public BBcpBacnetExportTypeFE() 
	{
		initFields();

		// Item text is compared in doLoadValue, doSaveValue and updateDisplay, so these strings
		// must stay in step.
		propTypeEditor.getList().addItem(GLOBAL_BROADCAST_NAME);
		propTypeEditor.getList().addItem(LOCAL_BROADCAST_NAME);

		BGridPane grid = new BGridPane(2);
		grid.add(null, propTypeEditor);
		grid.add(null, netNumEditor);

		//%begin constructor BBcpBacnetExportTypeFE
		setContent(grid);
		// Each drop-down selection invokes updatePropagationType, which resets the network number
		// for a global broadcast and refreshes visibility.
		linkTo("lk0", propTypeEditor, BListDropDown.listActionPerformed, updatePropagationType);
		//%end constructor
		
		/* make the link to set modified so that it will save with these changes */
		linkTo("lk1", propTypeEditor, BListDropDown.listActionPerformed, setModified);
		// Forwards edits of the network number so the enclosing editor sees this one as modified
		// and saves it.
		linkTo("lk2", netNumEditor, BIntegerFE.setModified, setModified);
		linkTo("lk3", netNumEditor, BIntegerFE.actionPerformed, actionPerformed);
	}

	////////////////////////////////////////////////////////
	/** Implementation **/
	////////////////////////////////////////////////////////

	/**
	 * Drop down for the address type (global or local broadcast).
	 */
	private BListDropDown propTypeEditor;
	
	/**
	 * Field editor for the BACnet network number when the propTypeEditor equals LOCAL_BROADCAST_NAME.
	 */
	//%begin fields BBcpBacnetExportTypeFE
	private BIntegerFE netNumEditor;
	//%end fields

	/**
	 * Type instance for this class.
	 */
	public static final Type TYPE = Sys.loadType(BBcpBacnetExportTypeFE.class);
	
}
