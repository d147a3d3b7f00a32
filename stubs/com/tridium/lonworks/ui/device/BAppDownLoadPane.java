/* Stand-in for Niagara's com.tridium.lonworks.ui.device.BAppDownLoadPane: asks for the application (.nxe) and interface
   (.xif or .lnml) files of an application download, whether arrays are zero based and whether to bind. The module
   reads it by reflection (fields xifEditor, lnmlEditor; methods useZeroCb, isBindSelected, get...Ord). */
package com.tridium.lonworks.ui.device;

import com.tridium.lonworks.ui.tool.BLonXmlOptions;
import javax.baja.naming.BOrd;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.util.UiLexicon;
import javax.baja.ui.pane.BGridPane;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

public class BAppDownLoadPane extends BGridPane
{
  public BAppDownLoadPane(UiLexicon lex, BLonXmlOptions opts)
  {
    super(2);
    appEditor.loadValue(BOrd.NULL);
    xifEditor.loadValue(BOrd.NULL);
    lnmlEditor.loadValue(BOrd.NULL);
    zeroCb = new BCheckBox("zero based", opts.getUseZeroBased());
    add("appFile", appEditor);
    add("xifFile", xifEditor);
    add("lnmlFile", lnmlEditor);
    add("useZeroBased", zeroCb);
    add("bind", bindCb);
  }

  private boolean useZeroCb() { return zeroCb.isSelected(); }
  private boolean isBindSelected() { return bindCb.isSelected(); }
  private BOrd getAppOrd() { return ord(appEditor); }
  private BOrd getXifOrd() { return ord(xifEditor); }
  private BOrd getLnmlOrd() { return ord(lnmlEditor); }

  private static BOrd ord(BWbFieldEditor e)
  {
    try { return (BOrd)e.saveValue(); }
    catch (Exception x) { return BOrd.NULL; }
  }

  public static final Type TYPE = Sys.loadType(BAppDownLoadPane.class);
  public Type getType() { return TYPE; }

  private final BWbFieldEditor appEditor = BWbFieldEditor.makeFor(BOrd.NULL);
  private final BWbFieldEditor xifEditor = BWbFieldEditor.makeFor(BOrd.NULL);
  private final BWbFieldEditor lnmlEditor = BWbFieldEditor.makeFor(BOrd.NULL);
  private final BCheckBox zeroCb;
  private final BCheckBox bindCb = new BCheckBox("bind", true);
}
