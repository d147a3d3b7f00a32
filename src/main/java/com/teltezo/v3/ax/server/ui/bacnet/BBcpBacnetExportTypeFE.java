/*
 * Edits a BBcpBacnetExportType in Workbench with a drop-down for global or local broadcast and an
 * integer editor for the network number. Loading maps addressType 0 to local and any other value
 * to global. Saving writes 0 for local or 65535 for global onto the same object. Picking a
 * drop-down item fires updatePropagationType, which may reset the number and then shows or hides
 * the number editor.
 */
package com.teltezo.v3.ax.server.ui.bacnet;

import com.teltezo.v3.ax.server.weather.BBcpBacnetExportType;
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

/**
 * Field editor for BBcpBacnetExportType: selects global or local broadcast
 * and, for local broadcast, the network number.
 */
public class BBcpBacnetExportTypeFE extends BWbFieldEditor
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBcpBacnetExportTypeFE.class);
  
  
  public BBcpBacnetExportTypeFE()
  {
    // setup combo box for propagation type
    propTypeEditor.getList().addItem(GLOBAL_BROADCAST_NAME);
    propTypeEditor.getList().addItem(LOCAL_BROADCAST_NAME);
   
    BGridPane pane = new BGridPane(2);
    pane.add(null, propTypeEditor);
    pane.add(null, netNumEditor);
    
    setContent(pane);
    
    // links
    linkTo("lk0", propTypeEditor, BListDropDown.listActionPerformed, updatePropagationType);
    // A change in either child marks this editor modified, so Workbench sees unsaved edits.
    linkTo("lk1", propTypeEditor, BListDropDown.listActionPerformed, setModified);
    linkTo("lk2", netNumEditor, BIntegerFE.setModified, setModified);
    // Re-fires the integer editor's actionPerformed as this editor's own.
    linkTo("lk3", netNumEditor, BIntegerFE.actionPerformed, actionPerformed);
    
  }
  
  public static final Action updatePropagationType = newAction(0, null);
  /**
   * Invoking the action dispatches to doUpdatePropagationType, by the Baja action naming
   * convention.
   */
  public void updatePropagationType() { invoke(updatePropagationType, null, null); }


  protected void doSetReadonly(boolean readonly)
  {
    propTypeEditor.setDropDownEnabled(!readonly);
    netNumEditor.setReadonly(readonly);
    
    updateDisplay();
  }
  
  protected void doLoadValue(BObject obj, Context cx)
  {
    BBcpBacnetExportType mstpType = (BBcpBacnetExportType)obj;
    // Only 0 selects local, so 65535 and 12 both select Global broadcast.
    if (mstpType.getAddressType() == 0)
      propTypeEditor.setSelectedItem(LOCAL_BROADCAST_NAME);
    else
      propTypeEditor.setSelectedItem(GLOBAL_BROADCAST_NAME);
    
    netNumEditor.loadValue(BInteger.make(mstpType.getNetworkNumber()), getNetworkNumberContext(cx));
    
    // Reapplying readonly also runs updateDisplay, so the number editor's visibility matches the
    // loaded type.
    doSetReadonly(isReadonly());
  }
  
  protected BObject doSaveValue(BObject obj, Context cx) throws CannotSaveException, Exception
  {
    BBcpBacnetExportType mstpType = (BBcpBacnetExportType)obj;
    // For example, Local broadcast with 5 typed saves addressType 0 and networkNumber 5. Global
    // saves 65535 plus whatever the hidden number editor holds.
    int addType = 65535;
    int netNum = ((BInteger)netNumEditor.saveValue(cx)).getInt();
    if (propTypeEditor.getSelectedItem().equals(LOCAL_BROADCAST_NAME))
      addType = 0;
    
    mstpType.setInt(BBcpBacnetExportType.addressType, addType, cx);
    mstpType.setInt(BBcpBacnetExportType.networkNumber, netNum, cx);
    
    return mstpType;
  }
  
  public void doUpdatePropagationType()
  {
    if (propTypeEditor.getSelectedItem().equals(GLOBAL_BROADCAST_NAME))
    {
      // Only global resets the number, to 65535; switching to local keeps the current number.
      netNumEditor.loadValue(BInteger.make(65535), getNetworkNumberContext(null));
    }
     
    updateDisplay();
  }
  
  private void updateDisplay()
  {
    String addType = (String)propTypeEditor.getList().getSelectedItem();
    if (addType.equalsIgnoreCase(GLOBAL_BROADCAST_NAME))
    {
      netNumEditor.setVisible(false);
    }
    else if (addType.equalsIgnoreCase(LOCAL_BROADCAST_NAME))
    {
      netNumEditor.setVisible(true);
    }
    // The grid must be laid out again after the number editor is shown or hidden.
    relayout();
  }
  
  private Context getNetworkNumberContext(Context cx)
  {
    BBcpBacnetExportType dummy = BBcpBacnetExportType.DEFAULT;
    // Layers the networkNumber slot's facets from the DEFAULT instance onto the caller's context,
    // so the integer editor uses the slot's facets.
    return new BasicContext(cx, dummy.getSlotFacets(BBcpBacnetExportType.networkNumber));
  }
  
  private BListDropDown propTypeEditor = new BListDropDown();
  private BIntegerFE netNumEditor = new BIntegerFE();

  private static final String GLOBAL_BROADCAST_NAME = "Global broadcast";
  private static final String LOCAL_BROADCAST_NAME = "Local broadcast";
}
