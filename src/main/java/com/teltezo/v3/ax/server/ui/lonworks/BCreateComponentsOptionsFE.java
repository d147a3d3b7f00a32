/*
 * Edits a BCreateComponentsBits value. In read-only mode it shows the value's text in a text
 * field. Otherwise, on the first editable load, it builds up to four check boxes in a grid, takes
 * their labels and visibility from context facets, and maps each box to one bit. Calling
 * doSetReadonly clears init, so the next editable load rebuilds the pane. doSaveValue packs the
 * selected boxes back into the bit mask.
 */
package com.teltezo.v3.ax.server.ui.lonworks;

import com.teltezo.v3.ax.server.devices.lonworks.BCreateComponentsBits;

import javax.baja.sys.BBoolean;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BTextField;
import javax.baja.ui.pane.BGridPane;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

public class BCreateComponentsOptionsFE extends BWbFieldEditor {

  public Type getType() { return TYPE; }

  /**
   * Clearing init forces initCheckBoxes to run again on the next editable load, because read-only
   * mode replaces the content with a 45-column text field.
   */
  protected void doSetReadonly(boolean b) {
    init = false;
    if (b)
      setContent(new BTextField("", 45, false));
  }

  protected void doLoadValue(BObject value, Context cx) {
    BCreateComponentsBits bits = (BCreateComponentsBits) value;
    // The cast to BTextField depends on doSetReadonly(true) having installed the text field as
    // content.
    if (isReadonly()) {
      ((BTextField) getContent()).setText(value.toString());
    } else {
      // The pane is built once per read-only toggle, so facets are read only from the context of
      // that first load.
      if (!init)
         initCheckBoxes(cx);
      chk_nvs.setSelected(bits.isNvs());
      chk_ncis.setSelected(bits.isNcis());
      chk_cps.setSelected(bits.isCps());
      chk_lmos.setSelected(bits.isLmos());
    }
  }

  /**
   * The bits are lmos 1, nvs 2, ncis 4 and cps 8. For example, with lmos and cps checked the
   * result is 1 | 8 = 9.
   */
  protected BObject doSaveValue(BObject oldValue, Context cx) {
    int bits = 0;
    if (chk_lmos.isSelected())   bits |= 1;
    if (chk_nvs.isSelected())    bits |= 2;
    if (chk_ncis.isSelected())   bits |= 4;
    if (chk_cps.isSelected())    bits |= 8;
    return BCreateComponentsBits.make(bits);
  }

  private final void initCheckBoxes(final Context cx) {
    init = true;
    // Four columns put every visible box in one row. A multiLine facet of true stacks them in one
    // column.
    int columns = 4;
    if (getBooleanFacetValue(cx, "multiLine", false))
      columns = 1;
    final BGridPane pane = new BGridPane(columns);
    chk_nvs    = new BCheckBox(getStringFacetValue(cx, "nvsLabel", nvsText));
    chk_ncis    = new BCheckBox(getStringFacetValue(cx, "ncisLabel", ncisText));
    chk_cps   = new BCheckBox(getStringFacetValue(cx, "cpsLabel", cpsText));
    chk_lmos    = new BCheckBox(getStringFacetValue(cx, "lmosLabel", lmosText));

    // Hidden boxes are still created and loaded, so doSaveValue keeps their bits as they were
    // loaded.
    if (getBooleanFacetValue(cx, "showLmos", true))
      pane.add("lmos", chk_lmos, null);
    if (getBooleanFacetValue(cx, "showNvs", true))
      pane.add("nvs", chk_nvs, null);
    if (getBooleanFacetValue(cx, "showNcis", true))
      pane.add("ncis", chk_ncis, null);
    if (getBooleanFacetValue(cx, "showCps", true))
      pane.add("cps", chk_cps, null);

    setContent(pane);
    // Any box's actionPerformed fires setModified, which marks the editor as changed.
    linkTo("l0", chk_nvs, BCheckBox.actionPerformed, setModified);
    linkTo("l1", chk_ncis, BCheckBox.actionPerformed, setModified);
    linkTo("l2", chk_cps, BCheckBox.actionPerformed, setModified);
    linkTo("l3", chk_lmos, BCheckBox.actionPerformed, setModified);
  }

  /**
   * With a null context or an absent facet the default is returned.
   */
  private final boolean getBooleanFacetValue(final Context cx, final String name, final boolean defaultVal) {
    if (cx == null)
      return defaultVal;
    final BBoolean val = (BBoolean) cx.getFacet(name);
    return (val != null) ? val.getBoolean() : defaultVal;
  }
  private final String getStringFacetValue(final Context cx, final String name, final String defaultVal) {
    if (cx == null)
      return defaultVal;
    final BString val = (BString) cx.getFacet(name);
    return val != null ? val.toString() : defaultVal;
  }

  private boolean init = false;
  private BCheckBox chk_nvs;
  private BCheckBox chk_ncis;
  private BCheckBox chk_cps;
  private BCheckBox chk_lmos;

  /**
   * Default labels are the tags of BCreateComponentsBits.ALL for masks 1, 2, 4 and 8, which match
   * the bits used in doSaveValue.
   */
  static final String lmosText;
  static final String nvsText;
  static final String ncisText;
  static final String cpsText;

  static { lmosText = BCreateComponentsBits.ALL.getTag(1);
           nvsText = BCreateComponentsBits.ALL.getTag(2);
           ncisText = BCreateComponentsBits.ALL.getTag(4);
           cpsText = BCreateComponentsBits.ALL.getTag(8);
  }
  
  /**
   * Loads an array class by name and, when isClass is false, returns its element class. A missing
   * class becomes a NoClassDefFoundError.
   */
  static Class classForName(String cName, boolean isClass) {
  	try {
  	  Class c = Class.forName(cName);
  	  if (!isClass)
  	    c = c.getComponentType();
  	  return c;
  	} catch (ClassNotFoundException e) {
  	  String message = e.getMessage();
  	  throw new NoClassDefFoundError(message);
  	}
  }

  static Class optionsFeClass;
  /**
   * Registers this editor's type, resolving and caching the class in optionsFeClass.
   */
  public final static Type TYPE = Sys.loadType(
    (optionsFeClass != null) ? optionsFeClass :
      (optionsFeClass = classForName("[Lcom.teltezo.v3.ax.server.ui.lonworks.BCreateComponentsOptionsFE;", false))
  );
}
