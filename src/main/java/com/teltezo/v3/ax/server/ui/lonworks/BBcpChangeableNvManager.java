/*
 * Shows, for one LonWorks NV container, the network variables whose nvProps mark their type as
 * changeable, and lets the user pick a new standard type for the selected rows. doLoadValue stores
 * the container, registers for events, builds the table, button and job bar, and fills the table
 * through refreshTable. The edit command runs editType, which shows a type picker and checks the
 * new type's byte length against each NV's SCPT. It then builds a BChangeNvTypeParameter through
 * changeNvType and updateNvTypePara and invokes the device action. The returned job is tracked in
 * the job bar, and property or dynamicOpComplete events rebuild the table.
 */
package com.teltezo.v3.ax.server.ui.lonworks;

import com.teltezo.v3.ax.server.devices.lonworks.Components;
import com.tridium.lonworks.datatypes.BChangeNvTypeParameter;
import com.tridium.lonworks.ui.changeable.BChangeableNvManager;
import com.tridium.lonworks.util.LonStringUtil;
import com.tridium.ui.theme.Theme;
import com.tridium.workbench.job.BJobBar;

import javax.baja.control.BControlPoint;
import javax.baja.gx.BInsets;
import javax.baja.job.BJob;
import javax.baja.lonworks.BDynamicDevice;
import javax.baja.lonworks.BINvContainer;
import javax.baja.lonworks.BLonComponent;
import javax.baja.lonworks.BLonDevice;
import javax.baja.lonworks.BLonObject;
import javax.baja.lonworks.BNetworkVariable;
import javax.baja.lonworks.datatypes.BNvProps;
import javax.baja.lonworks.enums.BLonConfigScope;
import javax.baja.lonworks.enums.BLonElementType;
import javax.baja.lonworks.enums.BLonNvTypeCategoryEnum;
import javax.baja.lonworks.enums.BLonSnvtType;
import javax.baja.lonworks.londata.BLonData;
import javax.baja.lonworks.londata.BLonElementQualifiers;
import javax.baja.lonworks.londata.LonFacetsUtil;
import javax.baja.lonworks.util.ScptUtil;
import javax.baja.lonworks.util.SnvtUtil;
import javax.baja.naming.BOrd;
import javax.baja.nre.util.Array;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BLink;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.event.BFocusEvent;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.list.BList;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BFlowPane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.table.BTable;
import javax.baja.ui.table.DefaultTableModel;
import javax.baja.ui.table.TableController;
import javax.baja.ui.table.TableSelection;
import javax.baja.ui.util.BTitlePane;
import javax.baja.ui.util.UiLexicon;
import javax.baja.workbench.view.BWbComponentView;

public class BBcpChangeableNvManager extends BWbComponentView
{
  public Type getType() {
    return TYPE;
  }
  public static final Type TYPE = Sys.loadType(BBcpChangeableNvManager.class);

  /**
   * Rows hold three columns in fixed order: display name (String), NV index (Integer) and SNVT
   * type; getEntry and setEntry rely on that order and those types.
   */
  class NvTableModel extends DefaultTableModel
  {
    private NvTableModel(String[] names)
    {
      super(names);
    }

    public NvTableModel() {
      this(new String[] { "nvName", "nvIndex", "type" });
    }

    /**
     * The index is boxed as an Integer so that the cast in getEntry succeeds.
     */
    public void addRow(String nvName, int nvIndex, BLonSnvtType type)
    {
      Object[] o = { nvName, new Integer(nvIndex), type };
      addRow(o);
    }

    /**
     * Builds a fresh NvType from the row; a column holding another type would throw
     * ClassCastException.
     */
    public NvType getEntry(int row)
    {
      NvType nvType = new NvType();
      nvType.nvName = ((String)getValueAt(row, 0));
      nvType.nvIndex = ((Integer)getValueAt(row, 1)).intValue();
      nvType.nvType = ((BLonSnvtType)getValueAt(row, 2));
      return nvType;
    }

    public void setEntry(int row, NvType nvType)
    {
      set(row, 0, nvType.nvName);
      set(row, 1, new Integer(nvType.nvIndex));
      set(row, 2, nvType.nvType);
    }
  }

  /**
   * Plain holder for one table row, filled by getEntry.
   */
  class NvType
  {
    public String nvName;
    public int nvIndex;
    public BLonSnvtType nvType;
  }

  /**
   * Keeps the edit button's enabled state in step with the table selection after focus and mouse
   * events.
   */
  class Controller extends TableController
  {
    Controller()
    {
    }

    public void focusGained(BFocusEvent event)
    {
      checkEdit();
      getTable().repaint();
    }

    protected void cellReleased(BMouseEvent event, int row, int col)
    {
      super.cellReleased(event, row, col);
      checkEdit();
      getTable().repaint();
    }

    protected void backgroundReleased(BMouseEvent event)
    {
      super.backgroundReleased(event);
      // A click on empty table space disables the button directly instead of recomputing from the
      // selection.
      editBtn.setEnabled(false);
    }

    /**
     * Enables editing when at least one row is selected, so editType normally sees a non-empty
     * selection.
     */
    private final void checkEdit()
    {
      BTable table = getTable();
      TableSelection selection = table.getSelection();
      boolean active = selection.getRows().length > 0;
      editBtn.setEnabled(active);
    }
  }

  /**
   * Each child object is leased so its children are loaded before they are read. NVs are
   * registered both under those objects and directly under the container, and the device for its
   * dynamicOpComplete, because events are not auto-registered (see the constructor).
   */
  public void doLoadValue(BObject value, Context cx)
  {
    // The loaded value must implement BINvContainer, or this cast throws.
    nvContainer = ((BINvContainer)value);
    BComponent comp = value.asComponent();
    BLonObject[] lonObjects = (BLonObject[])comp.getChildren(BLonObject.class);
    for (int i = 0; i < lonObjects.length; i++)
    {
      lonObjects[i].lease(0);
      BNetworkVariable[] nvs = (BNetworkVariable[])lonObjects[i].getChildren(BNetworkVariable.class);
      for (int j = 0; j < nvs.length; j++)
      {
        registerForComponentEvents(nvs[j], 0);
      }

    }

    BNetworkVariable[] containerNvs = (BNetworkVariable[])comp.getChildren(BNetworkVariable.class);
    for (int j = 0; j < containerNvs.length; j++) {
      registerForComponentEvents(containerNvs[j], 0);
    }
    registerForComponentEvents(nvContainer.getLonDevice(), 0);
    // The command only forwards to editType; returning null means no undo artifact is recorded.
    Command command = new Command(getWbShell(), lexicon.module, "change.editType")
    {
      public final CommandArtifact doInvoke()
      {
        BBcpChangeableNvManager.this.editType();
        return null;
      }
    };
    // Starts disabled until the Controller sees a selected row.
    editBtn = new BButton(command, true, true);
    editBtn.setEnabled(false);
    nvTableModel = new NvTableModel();
    nvTable.setModel(nvTableModel);
    // Several rows may be selected so one chosen type is applied to all of their NV indexes at
    // once.
    nvTable.setMultipleSelection(true);
    BFlowPane buttons = new BFlowPane(BHalign.center);
    buttons.add("editType", editBtn);
    jobBar = new BJobBar();
    // The job bar is attached so setJob can later load the device job into it and show its
    // progress.
    attach(jobBar);
    BBorderPane topPane = new BBorderPane(jobBar, BBorder.solid, BInsets.make(0.0D, 5.0D, 0.0D, 5.0D));
    topPane.setFill(Theme.widget().getWindowBackground());
    topPane = new BBorderPane(topPane, BBorder.inset, BInsets.DEFAULT);
    BEdgePane buttonPane = new BEdgePane();
    buttonPane.setCenter(buttons);
    BEdgePane e = new BEdgePane();
    e.setCenter(BTitlePane.makePane(lexicon.getText("changeableNv"), nvTable));
    e.setBottom(new BBorderPane(buttonPane));
    e.setTop(topPane);
    setContent(e);
    // Called last, because refreshTable does nothing while nvTableModel is still null.
    refreshTable();
  }

  /**
   * Rebuilds the table from the device rather than from the container's children. If the container
   * is itself a BLonObject, only NVs scoped to that object's id are fetched; otherwise all NVs of
   * the device are. Null entries and NVs without changeableType set are skipped.
   */
  private final void refreshTable()
  {
    if (nvTableModel == null) return;
    nvTableModel.removeAllRows();
    BNetworkVariable[] nvs = null;
    if (nvContainer.asComponent().getType().is(BLonObject.TYPE)) {
      int parentIndex = ((BLonObject)nvContainer).getObjectId();
      nvs = Components.getNvs(nvContainer.getLonDevice(), BLonConfigScope.object, parentIndex, true);
    }
    else
    {
      nvs = Components.getNvs(nvContainer.getLonDevice(), true);
    }
    for (int i = 0; i < nvs.length; i++)
    {
      if ((nvs[i] != null) && (nvs[i].getNvProps().getChangeableType()))
        nvTableModel.addRow(nvs[i].getDisplayName(null), nvs[i].getNvIndex(), BLonSnvtType.make(nvs[i].getNvProps().getSnvtType()));
    }
  }

  public void handleComponentEvent(BComponentEvent event)
  {
    super.handleComponentEvent(event);
    // Refreshes when an event with id 0 on the nvProps slot carries props with changeableType set,
    // or when an event with id 5 arrives on the device's dynamicOpComplete slot.
    if (((event.getId() == 0) && (event.getSlot() == BNetworkVariable.nvProps) && (((BNvProps)event.getValue()).getChangeableType())) || ((event
        .getId() == 5) && (event.getSlot() == BDynamicDevice.dynamicOpComplete)))
      refreshTable();
  }

  /**
   * Reads the selection, asks for a type preselected from the first selected row, checks lengths,
   * then starts the change. A dialog result of 2 leaves without any change.
   */
  private final void editType()
  {
    TableSelection selection = nvTable.getSelection();
    if (selection.getRows().length < 1) return;
    int[] row = selection.getRows();
    BGridPane pane = new BGridPane(2);
    pane.add("label", new BLabel(lexicon.getText("change.editTypeText")));
    BListDropDown cb = new BListDropDown();
    BList list = cb.getList();

    // Only the first selected row decides the initial choice, even when rows with other types are
    // also selected.
    BLonSnvtType snvtType = nvTableModel.getEntry(row[0]).nvType;
    String initSelect = fillNvTypeList(list, snvtType);
    cb.setSelectedItem(initSelect);
    pane.add("comboBox", cb);
    pane.add(null, new BWidget());

    int btn = BDialog.open(this, lexicon.getText("change.editType.description"), pane, 3);
    if (btn == 2) {
      return;
    }
    // NV indexes are collected before validation so the whole selection is either rejected or sent
    // in one action call.
    int[] nvIndexes = new int[row.length];
    for (int i = 0; i < row.length; i++) {
      nvIndexes[i] = nvTableModel.getEntry(row[i]).nvIndex;
    }
    // The chosen type ordinal is recovered from the "<tag> <ordinal>" text built by
    // fillNvTypeList.
    int snvt = getSnvtTypeFromDisplayString((String)list.getSelectedItem());
    BLonData lonData = SnvtUtil.getLonData(snvt);
    int typeLenght = lonData.getByteLength();
    for (int i = 0; i < nvIndexes.length; i++) {
      // Each NV's SCPT is looked up, and when one exists its maxNVLength caps the new type's byte
      // length. For example, a 4-byte type against a maxNVLength of 2 shows the error and returns,
      // so no NV is changed. When no SCPT is found the default of 10 is never compared.
      BLonComponent scpt = ScptUtil.findScptForNv(nvContainer.getLonDevice(), nvIndexes[i], 255);
      int maxScpt = 10;
      if (scpt != null)
      {
        maxScpt = scpt.getLonInt("maxNVLength");
        if (maxScpt < typeLenght) {
          BDialog.error(this, lexicon.getText("changeableNvManager.maxLenghtError"), lexicon.getText("changeableNvManager.maxTypeLenght"), 
            lexicon.getText("changeableNvManager.selectedTypeLenght") + ' ' + typeLenght + ".\n" + lexicon.getText("changeableNvManager.maxLenght") + ' ' + scpt.getDisplayName(null) + " = " + maxScpt + '.');
          return;
        }
      }
    }
    // Type scope 0 is passed with the selected ordinal as the type index.
    changeNvType(nvContainer.getLonDevice(), nvIndexes, lonData, 0, snvt);
  }

  /**
   * Returns true when the NV has links and the user declines to delete them. Returns false when
   * there were no links, or when every link was removed from the container after the user
   * confirmed.
   */
  private final boolean checkLinks(BNetworkVariable nv)
  {
    BLink[] links = ((BComponent)nvContainer).getLinks(nv.getPropertyInParent());
    if (links.length > 0) {
      int rc = BDialog.open(this, "Linked Nv", nv.getDisplayName(null) + " is linked.\n \nPress OK to delete links.\n", 3, BDialog.WARNING_ICON);
      if (rc == 1) {
        for (int i = 0; i < links.length; i++)
          ((BComponent)nvContainer).remove(links[i]);
      }
      else return true;
    }
    return false;
  }

  /**
   * Same pattern for control point proxies of the NV: on confirmation each proxy is removed from
   * its own parent, and declining returns true.
   */
  private final boolean checkProxyPoints(BLonComponent nv)
  {
    BControlPoint[] cps = nvContainer.getLonDevice().getLonProxies(nv);
    if (cps.length > 0)
    {
      String title = nv.isNetworkVariable() ? "Nv has proxies " : "Inherited cp has proxies";
      int rc = BDialog.open(this, title, nv.getDisplayName(null) + " has proxies.\n \nPress OK to delete proxies.\n", 3, BDialog.WARNING_ICON);
      if (rc == 1) {
        for (int i = 0; i < cps.length; i++)
        {
          BComponent comp = (BComponent)cps[i].getParent();

          comp.remove(cps[i]);
        }
      } else {
        return true;
      }
    }
    return false;
  }

  /**
   * Throws RuntimeException when the device has no changeNvType action. The NV indexes are joined
   * into one string for the parameter, and the action's result is treated as the ord of a job.
   */
  private final void changeNvType(BLonDevice lonDevice, int[] nvIndexes, BLonData lonData, int typeScope, int typeIndex)
  {
    Action action = lonDevice.getAction("changeNvType");
    if (action == null) {
      throw new RuntimeException("No changeNvType action on dev " + lonDevice.getDisplayName(null));
    }
    BChangeNvTypeParameter parameter = new BChangeNvTypeParameter();
    parameter.setNvIndex(LonStringUtil.toString(nvIndexes));
    parameter.setTypeScope(typeScope);
    parameter.setTypeIndex(typeIndex);
    parameter.setNvTypeScpt("");
    updateNvTypePara(parameter, lonData);
    BOrd ord = (BOrd)lonDevice.invoke(action, parameter);
    setJob(ord);
  }

  /**
   * Fills category, length and scaling fields from the LonData layout. A first property that is
   * itself a BLonData, or more than one property, counts as a struct, with factor 1, exponent 0
   * and offset 0. A single element maps its element type ordinal to a category, and ordinals
   * outside 0 to 15 leave nvtCatNul.
   */
  public void updateNvTypePara(BChangeNvTypeParameter parameter, BLonData data)
  {
    int factor = 1;
    int trans = 0;
    int offset = 0;
    BLonNvTypeCategoryEnum nvTypeCategory = BLonNvTypeCategoryEnum.nvtCatNul;
    Property[] propArray = data.getPropertiesArray();
    if ((propArray[0].getType().is(BLonData.TYPE)) || (propArray.length > 1)) {
      nvTypeCategory = BLonNvTypeCategoryEnum.nvtCatStruct;
    } else {
      BFacets facets = propArray[0].getFacets();
      BLonElementQualifiers q = LonFacetsUtil.getQualifiers(facets);
      BLonElementType elemType = q.getElemtype();
      switch (elemType.getOrdinal()) {
      case 0:
        nvTypeCategory = BLonNvTypeCategoryEnum.nvtCatUnsignedChar;
        break;
      case 1:
        nvTypeCategory = BLonNvTypeCategoryEnum.nvtCatSignedChar;
        break;
      case 2:
        nvTypeCategory = BLonNvTypeCategoryEnum.nvtCatUnsignedChar;
        break;
      case 3:
        nvTypeCategory = BLonNvTypeCategoryEnum.nvtCatSignedLong;
        break;
      case 4:
        nvTypeCategory = BLonNvTypeCategoryEnum.nvtCatUnsignedLong;
        break;
      case 5:
        nvTypeCategory = BLonNvTypeCategoryEnum.nvtCatSignedQuad;
        break;
      case 6:
      case 7:
        nvTypeCategory = BLonNvTypeCategoryEnum.nvtCatEnum;
        break;
      case 8:
        nvTypeCategory = BLonNvTypeCategoryEnum.nvtCatFloat;
        break;
      case 9:
      case 10:
      case 11:
      case 12:
      case 13:
        nvTypeCategory = BLonNvTypeCategoryEnum.nvtCatBitfield;
        break;
      case 14:
      case 15:
        nvTypeCategory = BLonNvTypeCategoryEnum.nvtCatArray;
      }

      // split the resolution into factor * 10^trans
      if (q.getResolution() != 1.0F) {
        // The resolution is written as factor times ten to the power trans. For 0.05, d is about
        // -1.301, trans = -2 and factor = rint(10^0.699) = 5; for 20, trans = 1 and factor = 2.
        double d = Math.log(q.getResolution()) / Math.log(10.0D);
        trans = (int)Math.floor(d);
        factor = (int)Math.rint(Math.pow(10.0D, d - trans));
      }
      if (q.hasOffset()) {
        // The offset is truncated to an int, so any fractional part is lost.
        offset = (int)q.getOffset();
      }
    }
    parameter.setTypeCategory(nvTypeCategory.getOrdinal());
    // The length is the byte length of the whole data, for struct and scalar types alike.
    parameter.setTypeLength(data.getByteLength());
    parameter.setScalingFactorA(factor);
    parameter.setScalingFactorB(trans);
    parameter.setScalingFactorC(offset);
  }

  /**
   * The component space is synced first so that the job ord resolves against the current view
   * value. After that the job is registered for events, because auto registration is off, and
   * loaded into the job bar. Any failure is only printed, and the job bar is left unchanged.
   */
  private final void setJob(BOrd jobOrd)
  {
    try {
      BComponent c = (BComponent)getCurrentValue();
      c.getComponentSpace().sync();
      BJob job = (BJob)jobOrd.get(c);
      registerForComponentEvents(job);
      jobBar.load(job);
    }
    catch (Exception e)
    {
      System.out.println(e);
    }
  }

  /**
   * Each range entry becomes "<tag> <ordinal>", and the entry whose enum value is the same object
   * as typeSel is remembered. The list is filled in string-sorted order, and the return value is
   * null when nothing matched.
   */
  private final String fillNvTypeList(BList list, BLonSnvtType typeSel)
  {
    String selectStr = null;
    BEnumRange range = BLonSnvtType.SnvtXxx.getRange();
    int[] ordinals = range.getOrdinals();
    Array array = new Array(String.class, ordinals.length);
    for (int i = 0; i < ordinals.length; i++) {
      String typeStr = range.getTag(ordinals[i]) + ' ' + ordinals[i];
      array.add(typeStr);
      if (range.get(ordinals[i], false) == typeSel) {
        selectStr = typeStr;
      }
    }
    array = array.sort();
    String[] types = (String[])(String[])array.array();
    for (int j = 0; j < types.length; j++) {
      list.addItem(types[j]);
    }
    return selectStr;
  }

  // display strings have the form "<tag> <ordinal>"
  private final int getSnvtTypeFromDisplayString(String displayString)
  {
    // With no space, indexOf gives -1 and the whole string is parsed; a non-numeric tail throws
    // NumberFormatException.
    int typeStart = displayString.indexOf(' ');
    String type = displayString.substring(typeStart + 1);
    return Integer.parseInt(type);
  }

  /**
   * Turning auto registration off means events arrive only from components registered explicitly
   * in doLoadValue and setJob.
   */
  public BBcpChangeableNvManager()
  {
    nvTable.setController(new Controller());
    autoRegisterForComponentEvents = false;
  }

  /**
   * Text keys are resolved through the lexicon bound to BChangeableNvManager's module.
   */
  public static final UiLexicon lexicon = new UiLexicon(BChangeableNvManager.class);
  /**
   * Set by doLoadValue and read by every later operation, so those assume a value was loaded.
   */
  private BINvContainer nvContainer;
  /**
   * Created with the view so the constructor can install the Controller before any value is
   * loaded.
   */
  private BTable nvTable = new BTable();
  /**
   * Null until doLoadValue runs, which is what refreshTable checks.
   */
  private BBcpChangeableNvManager.NvTableModel nvTableModel;
  private BButton editBtn;
  private BJobBar jobBar;

}
