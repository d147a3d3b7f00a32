/*
 * Presents a two-table pane for picking one source slot and one target slot to link between
 * LonWorks components, shown inside an option dialog by openInDialog. Each side wraps either one
 * component or a group, and a group lists only the slots all its members share; the source side
 * lists network variables named "nvo" and pseudo NVs, the target side "nvi" variables and network
 * configs, including those on a device's LON objects. Selecting a row in one table re-runs
 * checkLink for every row of the other table, which grays and deselects the invalid rows. The OK
 * button follows whether both tables hold a selection. When the dialog is accepted the chosen slot
 * names are stored for the getters, and the Reverse command swaps the two sides and rebuilds the
 * whole pane.
 */
package com.teltezo.v3.ax.server.ui.lonworks;

import com.tridium.lonworks.local.BPseudoNV;
import com.tridium.ui.BOptionDialog;
import com.tridium.ui.UiEnv;
import com.tridium.ui.theme.Theme;
import com.tridium.workbench.util.SlotBarUtil;

import java.util.ArrayList;
import java.util.ListIterator;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BImage;
import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.lonworks.BLonDevice;
import javax.baja.lonworks.BLonObject;
import javax.baja.lonworks.BNetworkConfig;
import javax.baja.lonworks.BNetworkVariable;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BLink;
import javax.baja.sys.BValue;
import javax.baja.sys.BVector;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.LinkCheck;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BValueBinding;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.enums.BButtonStyle;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.event.BFocusEvent;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BSplitPane;
import javax.baja.ui.table.BTable;
import javax.baja.ui.table.TableCellRenderer;
import javax.baja.ui.table.TableController;
import javax.baja.ui.table.TableModel;
import javax.baja.ui.table.TableSelection;
import javax.baja.ui.util.UiLexicon;
import javax.baja.util.Array;
import javax.baja.util.BWsAnnotation;
import javax.baja.util.Lexicon;
import javax.baja.util.TextUtil;

public class BBcpLinkPad extends BEdgePane {
  /**
   * Both header labels link their mouseEvent to this action in build, so a press or exit on either
   * label reaches doLabelMouseEvent through the usual Baja do-method dispatch.
   */
  public static final Action labelMouseEvent = newAction(0, new BMouseEvent(), null);

  public void labelMouseEvent(BMouseEvent event) {
    invoke(labelMouseEvent, event, null);
  }

  public static final Type TYPE;

  static {
    // class_ is given an array descriptor with arrayType false, so it returns the element class,
    // this pad's own class; the result is cached in bcpLinkPadClass and reused by the lexicon
    // setup below.
    Class padClass = BBcpLinkPad.bcpLinkPadClass;
    if (padClass == null)
      padClass = bcpLinkPadClass = class_("[Lcom.teltezo.v3.ax.server.ui.lonworks.BBcpLinkPad;", false);
    TYPE = Sys.loadType(padClass);
  }

  public Type getType() {
    return TYPE;
  }

  /**
   * One or many components whose linkable slots fill the left table; Reverse swaps this with
   * target, so after a reverse it holds the former target components.
   */
  private IComponent source;

  private IComponent target;

  /**
   * Set only when openInDialog returns true, to the short slot name without any LON object prefix;
   * stays null if the dialog is cancelled or closed without both selections.
   */
  private String sourceSlotName;

  private String targetSlotName;

  /**
   * Replaced together with the tables on every build, so any reference to an older model or table
   * stops matching after a reverse.
   */
  private SlotModel sourceModel;

  private SlotModel targetModel;

  private BTable sourceTable;

  private BTable targetTable;
  private BLabel status;
  private BLabel sourceLabel;
  private BLabel targetLabel;
  /**
   * One shared context passed to every checkLink call made by this pad.
   */
  private static Context context;
  /**
   * Created once in the constructor, so the same command survives each rebuild of the pane.
   */
  private Command reverse;

  private static BImage actionIcon;
  private static BImage topicIcon;
  private static BImage objectIcon;

  private static final Lexicon lex;

  static {
    // The three fallback row icons and the lexicon for fan-in messages are loaded once for all
    // pads.
    context = new BasicContext();

    actionIcon = BImage.make("module://icons/x16/action.png");
    topicIcon = BImage.make("module://icons/x16/topic.png");
    objectIcon = BImage.make("module://icons/x16/object.png");

    Class padClass = BBcpLinkPad.bcpLinkPadClass;
    if (padClass == null)
      padClass = bcpLinkPadClass = class_("[Lcom.teltezo.v3.ax.server.ui.lonworks.BBcpLinkPad;", false);
    lex = Lexicon.make(padClass);
  }

  /**
   * Leaves source, target and the tables unset; only the two-argument constructor builds the slot
   * tables.
   */
  public BBcpLinkPad()
  {
  }

  /**
   * A one-element array is wrapped as SingleComponent and any other length as MultiComponent. init
   * must run before build, because a MultiComponent computes its shared slot list in init and
   * SlotModel reads that list when build creates the tables.
   */
  public BBcpLinkPad(BComponent[] srcComps, BComponent[] dstComps)
  {
    this.reverse = new Reverse(this);

    if (srcComps.length == 1) {
      this.source = new SingleComponent(srcComps[0]);
    }
    else {
      this.source = new MultiComponent(srcComps);
    }

    if (dstComps.length == 1) {
      this.target = new SingleComponent(dstComps[0]);
    }
    else {
      this.target = new MultiComponent(dstComps);
    }

    this.source.init(false);
    this.target.init(true);

    build();
  }

  /**
   * The OK button starts disabled and is switched only by SlotSelection. The preselection happens
   * after the dialog is created, because SlotSelection.updateTable reaches the OK button through
   * getOptionDialog, which needs this pad inside the dialog. Returns true only when the result is
   * 1 and both tables still have a selected row; a row of -1 means nothing is selected.
   */
  public boolean openInDialog(BWidget w, String preSelectedSource, String preSelectedTarget)
  {
    String title = UiLexicon.bajaui().getText("linking.title");

    BOptionDialog dialog = new BOptionDialog(w, title, this, 3, null, null);

    BButton okButton = dialog.getOkButton();
    okButton.setEnabled(false);

    if (preSelectedSource != null) {
      selectSourceSlot(preSelectedSource);
    }
    if (preSelectedTarget != null) {
      selectTargetSlot(preSelectedTarget);
    }

    dialog.setBoundsCenteredOnOwner();
    dialog.open();

    if (dialog.getResult() == 1) {
      int sourceRow = this.sourceTable.getSelection().getRow();
      int targetRow = this.targetTable.getSelection().getRow();
      if ((sourceRow != -1) && (targetRow != -1)) {
        // slotName is the part after the LON object prefix, so a row listed as "obj1.nviTemp" is
        // returned as "nviTemp".
        this.sourceSlotName = this.sourceModel.slots[sourceRow].slotName;
        this.targetSlotName = this.targetModel.slots[targetRow].slotName;
        return true;
      }

    }

    return false;
  }

  /**
   * Matches on the short slot name and stops at the first matching row; when no row matches, the
   * selection is left as it was.
   */
  private final void selectSourceSlot(String slotName)
  {
    for (int i = 0; i < this.sourceModel.slots.length; i++) {
      SlotRow row = this.sourceModel.slots[i];
      if (row.slotName.equals(slotName)) {
        this.sourceTable.getSelection().select(i);
        break;
      }
    }
  }

  /**
   * Same search as selectSourceSlot, run over the target rows.
   */
  private final void selectTargetSlot(String slotName)
  {
    for (int i = 0; i < this.targetModel.slots.length; i++) {
      SlotRow row = this.targetModel.slots[i];
      if (row.slotName.equals(slotName)) {
        this.targetTable.getSelection().select(i);
        break;
      }
    }
  }

  /**
   * Rebuilds the whole pane from the current source and target, so it is called from the
   * constructor and again by Reverse after the sides are swapped.
   */
  public void build()
  {
    String sourceName = this.source.getDisplayName();
    String targetName = this.target.getDisplayName();
    String sourceLabel = sourceName + " [" + 
      UiLexicon.bajaui().getText("linking.source") + ']';
    String targetLabel = targetName + " [" + 
      UiLexicon.bajaui().getText("linking.target") + ']';

    // sourceLabel is non-null only on a rebuild; the links from the old labels to labelMouseEvent
    // are removed first so that they do not pile up on this pad.
    if (this.sourceLabel != null) {
      BLink[] links = getLinks();
      for (int i = 0; i < links.length; i++) {
        BComponent linkSource = links[i].getSourceComponent();
        if ((linkSource == this.sourceLabel) || (linkSource == this.targetLabel)) {
          remove(links[i].getPropertyInParent());
        }
      }
    }

    this.sourceLabel = new BLabel(sourceLabel, Theme.widget().getBoldText(), BHalign.left);

    this.targetLabel = new BLabel(targetLabel, Theme.widget().getBoldText(), BHalign.left);

    this.sourceLabel.add(null, new BValueBinding());

    this.targetLabel.add(null, new BValueBinding());

    // linkTo adds each link as a property of this pad, which is why the cleanup above can find and
    // remove them through getLinks.
    linkTo(this.sourceLabel, BWidget.mouseEvent, labelMouseEvent);
    linkTo(this.targetLabel, BWidget.mouseEvent, labelMouseEvent);

    // The boolean marks the side only; the slot list of each side depends on how init was last
    // called on its component wrapper.
    this.sourceModel = new SlotModel(this.source, false);
    this.targetModel = new SlotModel(this.target, true);

    this.sourceTable = newTable(this.sourceModel);
    this.targetTable = newTable(this.targetModel);

    // Here sourceLabel and targetLabel are the local header strings, so a device named "dev1" with
    // a lexicon text "Source" gives a status text that starts Link "dev1 [Source]".
    String statusText = "Link \"" + sourceLabel + "\" -> \"" + targetLabel + '"';

    this.status = new BLabel(statusText, BHalign.left);

    BEdgePane sourcePane = new BEdgePane();
    sourcePane.setTop(new BBorderPane(this.sourceLabel, 0.0D, 0.0D, 5, 0.0D));

    sourcePane.setCenter(new BBorderPane(this.sourceTable, BBorder.inset, BInsets.make(0.0D, 0.0D, 0.0D, 0.0D)));

    BEdgePane targetPane = new BEdgePane();
    targetPane.setTop(new BBorderPane(this.targetLabel, 0.0D, 0.0D, 5, 0.0D));

    targetPane.setCenter(new BBorderPane(this.targetTable, BBorder.inset, BInsets.make(0.0D, 0.0D, 0.0D, 0.0D)));

    // The reverse button sits in a column beside the target table, so it stays between the two
    // tables.
    BButton reverseButton = new BButton(this.reverse, false, true);
    reverseButton.setButtonStyle(BButtonStyle.toolBar);
    BGridPane buttons = new BGridPane();
    buttons.add(null, reverseButton);

    BEdgePane centerPane = new BEdgePane();
    centerPane.setLeft(buttons);
    centerPane.setCenter(targetPane);

    // The divider can't be moved and has zero width, so the two tables read as fixed halves.
    BSplitPane split = new BSplitPane();
    split.setMoveableDivider(false);
    split.setDividerPosition(47.0D);
    split.setDividerWidth(0.0D);
    split.setWidget1(sourcePane);
    split.setWidget2(centerPane);

    setCenter(split);

    setBottom(new BBorderPane(this.status, 5, 0.0D, 5, 0.0D));
  }

  /**
   * Only one row per table can be selected, and the header is hidden because the model's single
   * column has an empty name.
   */
  private final BTable newTable(SlotModel model)
  {
    BTable table = new BTable(model);
    table.setOptionsButtonVisible(false);
    table.setMultipleSelection(false);
    table.setCellRenderer(new SlotRenderer());
    // The custom selection is what keeps the two tables in step and enables the OK button.
    table.setSelection(new SlotSelection());
    table.setController(new SlotController());
    table.setHeaderVisible(false);

    return table;
  }

  /**
   * Walks parent widgets up to the first BDialog and casts it, so this pad must already sit inside
   * a BOptionDialog before any selection or double click calls this.
   */
  private final BOptionDialog getOptionDialog()
  {
    BWidget w = getParentWidget();
    while (!(w instanceof BDialog)) {
      w = w.getParentWidget();
    }
    return (BOptionDialog)w;
  }

  /**
   * Fixed size of 500 by 380 regardless of how many slots are listed.
   */
  public void computePreferredSize() {
    setPreferredSize(500.0D, 380.0D);
  }

  /**
   * Keeps the order of the given names and drops any that the component wrapper rejects; for a
   * group every member must accept the name.
   */
  private final SlotRow[] makeRows(IComponent component, String[] slotNamesArray)
  {
    ArrayList list = new ArrayList(slotNamesArray.length);
    for (int i = 0; i < slotNamesArray.length; i++) {
      if (!component.isValidSlotRow(slotNamesArray[i])) continue;
      list.add(new SlotRow(slotNamesArray[i], component));
    }

    return (SlotRow[])list.toArray(new SlotRow[list.size()]);
  }

  /**
   * Starts from the generic object, action or topic icon, then tries the icon of the property's
   * current value. Any exception while reading that value makes the result objectIcon.
   */
  private static final BImage getIcon(BComponent component, String slotName)
  {
    SlotDesc slotDesc = SlotDesc.get(component, slotName);
    Slot slot = slotDesc.getSlot();

    BImage icon = objectIcon;

    if (slot.isAction()) {
      icon = actionIcon;
    }
    if (slot.isTopic()) {
      icon = topicIcon;
    }

    try
    {
      BValue comp = slotDesc.getParent().get((Property)slot);
      icon = BImage.make(comp.getIcon());
    }
    catch (Exception e)
    {
      icon = objectIcon;
    }

    return icon;
  }

  /**
   * A qualified name such as "obj1.nviTemp" is cut to "nviTemp" before the lookup, and
   * SlotDesc.get then finds it on the device itself or on one of its LON objects.
   */
  private static final boolean isValidSlotRow(BComponent component, String slotName)
  {
    int index = slotName.indexOf(".");
    if (index != -1) {
      slotName = slotName.substring(index + 1);
    }

    SlotDesc slotDesc = SlotDesc.get(component, slotName);
    Slot slot = slotDesc.getSlot();

    // Rows are dropped for hidden slots and for properties holding a component (vectors and the
    // network variables and configs that this pad links excepted), a link or an annotation.
    // Actions, topics and plain values are kept.
    if (Flags.isHidden(slotDesc.getParent(), slot)) {
      return false;
    }

    if (slot.isProperty()) {
      BValue value = slotDesc.getParent().get(slot.asProperty());

      if ((value.isComponent()) && (!(value instanceof BVector)) && (!(value instanceof BNetworkVariable)) && (!(value instanceof BNetworkConfig))) {
        return false;
      }

      if ((value instanceof BLink)) {
        return false;
      }

      if ((value instanceof BWsAnnotation)) {
        return false;
      }

    }

    return true;
  }

  /**
   * Every source component is checked against every destination component, and the first invalid
   * result is returned as it is. For example 3 sources and 2 targets give up to 6 checks.
   */
  private static final LinkCheck checkLink(BComponent[] srcComps, BComponent[] dstComps, String srcSlotName, String dstSlotName)
  {
    for (int i = 0; i < dstComps.length; i++) {
      SlotDesc dstSlotDesc = SlotDesc.get(dstComps[i], dstSlotName);
      Slot dstSlot = dstSlotDesc.getSlot();
      BComponent dstComp = dstSlotDesc.getParent();

      for (int j = 0; j < srcComps.length; j++) {
        SlotDesc srcSlotDesc = SlotDesc.get(srcComps[j], srcSlotName);
        Slot srcSlot = srcSlotDesc.getSlot();
        BComponent srcComp = srcSlotDesc.getParent();
        LinkCheck link = dstComp.checkLink(srcComp, srcSlot, dstSlot, context);

        if (!link.isValid()) {
          return link;
        }

        // From the second source on, a plain property target that lacks the fan-in flag fails with
        // the lexicon message, because several sources would feed one property; action and topic
        // targets are exempt.
        if ((j > 0) && (!dstSlot.isAction()) && (!dstSlot.isTopic()) && (dstSlot.isProperty()) && 
          (!Flags.isFanIn(dstComp, dstSlot)))
        {
          return LinkCheck.makeInvalid(lex.getText("linkpad.propNoFanIn"));
        }
      }
    }

    return LinkCheck.makeValid();
  }

  /**
   * Event id 512 opens bubble help that lists the path and type of each component behind the
   * label, and id 505 closes it again.
   */
  public void doLabelMouseEvent(BMouseEvent event) {
    if (event.getId() == 512) {
      BWidget label = event.getWidget();
      BComponent[] comps = null;
      if (label == this.sourceLabel)
        comps = this.source.getComponents();
      else
        comps = this.target.getComponents();
      double xPos = event.getX();
      double yPos = event.getY();
      // The bubble is placed 16 below the pointer, but never higher than one unit below the
      // label's bottom edge.
      yPos = Math.max(label.getHeight() + 1.0D, yPos + 16.0D);
      StringBuffer buf = new StringBuffer();
      int i = 0;

      while (i < comps.length) {
        buf.append(comps[i].toPathString());
        buf.append(" (");
        buf.append(comps[i].getType());
        buf.append(")\n");
        // The break is tested after the entry is appended, so at most 52 entries (index 0 to 51)
        // are listed before the "..." marker.
        if (i > 50) {
          buf.append("...");
          break;
        }

        i++;
      }

      UiEnv.get().openBubbleHelp(label, xPos, yPos, buf.toString());
    } else if (event.getId() == 505) {
      UiEnv.get().closeBubbleHelp();
      repaint();
    }
  }

  /**
   * After a Reverse this returns the components that were first passed as targets.
   */
  public BComponent[] getSourceArray()
  {
    return this.source.getComponents();
  }

  public BComponent[] getTargetArray() {
    return this.target.getComponents();
  }

  public String getSourceSlotName()
  {
    return this.sourceSlotName;
  }

  public String getTargetSlotName() {
    return this.targetSlotName;
  }

  /**
   * Pairs a slot with the component that really owns it, either the device itself or one of its
   * LON objects, so that links and display names use the right parent.
   */
  static class SlotDesc {
    private Slot slot;
    private BComponent parent;

    public SlotDesc(BComponent parent, Slot slot)
    {
      this.parent = parent;
      this.slot = slot;
    }

    public Slot getSlot() {
      return this.slot;
    }

    public BComponent getParent() {
      return this.parent;
    }

    /**
     * Looks on the component itself first, then on each LON object of a device in order, leasing
     * each object before reading its slot. The first match wins, and null is returned when nothing
     * matches or the component is not a device.
     */
    public static SlotDesc get(BComponent component, String slotPathName)
    {
      Slot slot = component.getSlot(slotPathName);
      if (slot != null) {
        return new SlotDesc(component, slot);
      }

      if (component.getType().is(BLonDevice.TYPE)) {
        BLonDevice device = (BLonDevice)component;
        BLonObject[] lonObjects = device.getLonObjects();
        for (int i = 0; i < lonObjects.length; i++) {
          lonObjects[i].lease();
          slot = lonObjects[i].getSlot(slotPathName);
          if (slot != null) {
            return new SlotDesc(lonObjects[i], slot);
          }
        }
      }

      return null;
    }

    /**
     * Collects the linkable network variable slots of the component and of each LON object of a
     * device; allowPassthru picks the target-side kinds over the source-side kinds in
     * isLinkableNv.
     */
    public static SlotDesc[] getSlotsArray(BComponent component, boolean allowPassthru)
    {
      // The Class is loaded once and cached as the element type of the Array below.
      if (slotDescArrayClass == null)
        slotDescArrayClass = class_("[Lcom.teltezo.v3.ax.server.ui.lonworks.BBcpLinkPad$SlotDesc;", false);
      Array array = new Array(slotDescArrayClass);
      Slot[] slots = component.getSlotsArray();
      if (slots != null) {
        for (int i = 0; i < slots.length; i++) {
          if (!BBcpLinkPad.isLinkableNv(slots[i], allowPassthru)) continue;
          array.add(new SlotDesc(component, slots[i]));
        }
      }

      if (component.getType().is(BLonDevice.TYPE)) {
        BLonDevice device = (BLonDevice)component;
        BLonObject[] lonObjects = device.getLonObjects();
        for (int i = 0; i < lonObjects.length; i++) {
          lonObjects[i].lease();
          slots = lonObjects[i].getSlotsArray();
          if (slots != null) {
            for (int j = 0; j < slots.length; j++) {
              if (!BBcpLinkPad.isLinkableNv(slots[j], allowPassthru)) continue;
              array.add(new SlotDesc(lonObjects[i], slots[j]));
            }
          }

        }

      }

      return (SlotDesc[])array.trim();
    }
  }

  /**
   * Wraps one component; each query goes to the static helpers, and init only records the side,
   * which getSlotNamesArray passes on as allowPassthru.
   */
  private static class SingleComponent implements BBcpLinkPad.IComponent {
    BComponent comp;
    boolean isTarget;

    public String getName() {
      return this.comp.getName();
    }

    public String getDisplayName() {
      return this.comp.getDisplayName(null);
    }

    public String getDisplayName(String slotPath)
    {
      // For a name found on a LON object this gives that object's display name for the slot; it
      // returns null when the slot is not found.
      return BBcpLinkPad.getBcpDisplayName(this.comp, slotPath);
    }

    public String[] getSlotNamesArray() {
      return BBcpLinkPad.getBcpSlotNamesArray(this.comp, this.isTarget);
    }

    public LinkCheck checkLink(BBcpLinkPad.IComponent src, String srcSlot, String dstSlot)
    {
      return BBcpLinkPad.checkLink(src.getComponents(), getComponents(), srcSlot, dstSlot);
    }

    public BComponent[] getComponents()
    {
      return new BComponent[] { this.comp };
    }

    public boolean isValidSlotRow(String slotName) {
      return BBcpLinkPad.isValidSlotRow(this.comp, slotName);
    }

    public BImage getIcon(String slotName) {
      return BBcpLinkPad.getIcon(this.comp, slotName);
    }

    public Slot getDefaultSlot(String slotPath) {
      return BBcpLinkPad.getBcpDefaultSlot(this.comp, slotPath);
    }

    public void init(boolean isTarget) {
      this.isTarget = isTarget;
    }

    SingleComponent(BComponent aComp) {
      this.comp = aComp;
    }
  }

  /**
   * Treats a group of components as one side. Names, icons and display names come from the first
   * member, while checks and row validity involve all of them. init must run before
   * getSlotNamesArray, since the slot list is built there.
   */
  private static class MultiComponent implements BBcpLinkPad.IComponent
  {
    private BComponent[] comps;
    private boolean isTarget;
    private BBcpLinkPad.SlotInfo[] slotInfos;

    /**
     * For example three components whose first is named "ahu1" give "ahu1 (3)".
     */
    public String getName()
    {
      StringBuffer sb = new StringBuffer();
      sb.append(this.comps[0].getName());
      sb.append(" (");
      sb.append(this.comps.length);
      sb.append(")");
      return sb.toString();
    }

    /**
     * The display form adds "..." after the count, for example "AHU 1 (3)...".
     */
    public String getDisplayName() {
      StringBuffer sb = new StringBuffer();
      sb.append(this.comps[0].getDisplayName(null));
      sb.append(" (");
      sb.append(this.comps.length);
      sb.append(")...");
      return sb.toString();
    }

    public String getDisplayName(Slot slot)
    {
      return BBcpLinkPad.getBcpDisplayName(this.comps[0], slot.getName());
    }

    public LinkCheck checkLink(BBcpLinkPad.IComponent src, String srcSlot, String dstSlot)
    {
      return BBcpLinkPad.checkLink(src.getComponents(), this.comps, srcSlot, dstSlot);
    }

    public Slot getDefaultSlot(String slotPath) {
      return BBcpLinkPad.getBcpDefaultSlot(this.comps[0], slotPath);
    }

    public String getDisplayName(String slotPath) {
      return BBcpLinkPad.getBcpDisplayName(this.comps[0], slotPath);
    }

    public BImage getIcon(String slotPath) {
      return BBcpLinkPad.getIcon(this.comps[0], slotPath);
    }

    public String[] getSlotNamesArray() {
      String[] result = new String[this.slotInfos.length];
      for (int i = 0; i < this.slotInfos.length; i++) {
        result[i] = this.slotInfos[i].fullName;
      }
      return result;
    }

    public boolean isValidSlotRow(String slotName) {
      for (int i = 0; i < this.comps.length; i++) {
        if (!BBcpLinkPad.isValidSlotRow(this.comps[i], slotName)) {
          return false;
        }
      }
      return true;
    }

    public BComponent[] getComponents()
    {
      return this.comps;
    }

    /**
     * The first component's visible linkable slots seed the list, with the LON object name as
     * prefix, or no prefix when the device owns the slot. Each later component then removes every
     * entry it can't match by name and kind.
     */
    public void init(boolean aIsTarget) {
      this.isTarget = aIsTarget;

      if (slotInfoArrayClass == null)
        slotInfoArrayClass = BBcpLinkPad.class_("[Lcom.teltezo.v3.ax.server.ui.lonworks.BBcpLinkPad$SlotInfo;", false);
      Array array = new Array(slotInfoArrayClass);

      // Keep only the slots of the first component that every other component also has
      for (int i = 0; i < this.comps.length; i++) {
        if (i == 0) {
          BBcpLinkPad.SlotDesc[] slots = BBcpLinkPad.SlotDesc.getSlotsArray(this.comps[i], this.isTarget);
          for (int j = 0; j < slots.length; j++) {
            if (Flags.isHidden(slots[j].getParent(), slots[j].getSlot())) {
              continue;
            }
            array.add(new BBcpLinkPad.SlotInfo(slots[j].getSlot(), slots[j].getParent().getType().is(BLonDevice.TYPE) ? "" : slots[j].getParent().getName()));
          }
        }
        else {
          // The loop walks a copy, so entries can be removed from the list itself while iterating.
          ListIterator li = array.copy().iterator();
          while (li.hasNext()) {
            boolean found = false;
            BBcpLinkPad.SlotInfo info = (BBcpLinkPad.SlotInfo)li.next();

            BBcpLinkPad.SlotDesc[] slots = BBcpLinkPad.SlotDesc.getSlotsArray(this.comps[i], this.isTarget);
            for (int j = 0; j < slots.length; j++) {
              // Matching ignores the prefix, so a slot on any LON object of a later component
              // counts. For example, if the first offers nvoA and obj1.nvoB and the second has
              // only nvoA, obj1.nvoB is dropped.
              if (info.isValidMatch(slots[j].getSlot())) {
                found = true;
                break;
              }
            }
            if (!found)
              array.remove(info);
          }
        }
      }
      this.slotInfos = ((BBcpLinkPad.SlotInfo[])array.trim());
    }

    MultiComponent(BComponent[] comps)
    {
      this.comps = comps;
    }

    private static Class slotInfoArrayClass;

  }

  /**
   * Gives the tables, checks and Reverse one view of a side whether it holds one component or
   * many; init(isTarget) decides which kind of network variables the side offers.
   */
  private interface IComponent
  {
    String getName();

    String getDisplayName();

    String getDisplayName(String slotPath);

    String[] getSlotNamesArray();

    LinkCheck checkLink(IComponent src, String srcSlot, String dstSlot);

    BComponent[] getComponents();

    boolean isValidSlotRow(String slotName);

    BImage getIcon(String slotPath);

    Slot getDefaultSlot(String slotPath);

    void init(boolean isTarget);
  }

  /**
   * Records a slot by name and kind for matching across a group. fullName is the name shown in the
   * table, for example "obj1.nvoTemp", or just "nvoTemp" when the prefix is empty.
   */
  private static class SlotInfo
  {
    String slotName;
    String fullName;
    boolean isProperty;
    boolean isAction;

    boolean isValidMatch(Slot rhs)
    {
      return (this.slotName.equals(rhs.getName())) && (this.isProperty == rhs.isProperty()) && 
        (this.isAction == rhs.isAction());
    }

    SlotInfo(Slot slot, String prefix) {
      this.slotName = slot.getName();
      this.isProperty = slot.isProperty();
      this.isAction = slot.isAction();

      if (prefix.equals(""))
        this.fullName = this.slotName;
      else
        this.fullName = new StringBuffer().append(prefix).append('.').append(this.slotName).toString();
    }
  }

  /**
   * A double click presses OK, but only while it is enabled. A single click on a selected row
   * deselects it, and a click on another row selects it only if its last link check was valid. The
   * status text is then refreshed as if the pointer had just entered the cell.
   */
  class SlotController extends TableController {
    public void focusGained(BFocusEvent event) {
    }

    protected void cellPressed(BMouseEvent event, int row, int col)
    {
      if (event.getClickCount() == 2) {
        BButton okButton = BBcpLinkPad.this.getOptionDialog().getOkButton();
        if (okButton.isEnabled()) {
          okButton.invokeAction();
        }
        return;
      }

      BBcpLinkPad.SlotModel model = (BBcpLinkPad.SlotModel)getModel();
      if (getSelection().isSelected(row))
        getSelection().deselect(row);
      else if (model.slots[row].link.isValid()) {
        getSelection().deselectAll();
        getSelection().select(row);
      }

      cellEntered(event, row, col);
    }

    /**
     * row is the hovered row of whichever table fired, so it is bounds-checked against both
     * models. When the other table has a selection, the hovered row's check result is shown; for
     * example with dev1.nvoTemp selected, hovering a valid target gives "Link dev1.nvoTemp ->
     * dev2.nviTemp", and an invalid one gives "Link dev1.nvoTemp -> Invalid: " and the reason.
     * Hovering in the table that holds the selection shows "?" for the other side.
     */
    protected void cellEntered(BMouseEvent event, int row, int col)
    {
      int srcIndex = BBcpLinkPad.this.sourceModel.getSelection().getRow();
      int dstIndex = BBcpLinkPad.this.targetModel.getSelection().getRow();
      String srcCompName = BBcpLinkPad.this.source.getName();
      String hoverSrcSlot = row < BBcpLinkPad.this.sourceModel.slots.length ? BBcpLinkPad.this.sourceModel.slots[row].slotPathName : "";
      String srcSlot = srcIndex != -1 ? BBcpLinkPad.this.sourceModel.slots[srcIndex].slotPathName : "";
      String dstCompName = BBcpLinkPad.this.target.getName();
      String hoverDstSlot = row < BBcpLinkPad.this.targetModel.slots.length ? BBcpLinkPad.this.targetModel.slots[row].slotPathName : "";
      String dstSlot = dstIndex != -1 ? BBcpLinkPad.this.targetModel.slots[dstIndex].slotPathName : "";

      if ((srcIndex != -1) && (dstIndex != -1)) {
        BBcpLinkPad.this.status.setText(new StringBuffer().append("Link ").append(srcCompName).append('.').append(srcSlot).append(" -> ").append(dstCompName).append('.').append(dstSlot).toString());
      }
      else if (srcIndex != -1) {
        String text = new StringBuffer().append("Link ").append(srcCompName).append('.').append(srcSlot).append(" -> ").toString();

        text = text + 
          (getModel() != BBcpLinkPad.this.sourceModel ? 
          (BBcpLinkPad.this.targetModel.slots[row].link.isValid() ? dstCompName + '.' + hoverDstSlot : 
          new StringBuffer().append("Invalid: ").append(BBcpLinkPad.this.targetModel.slots[row].link.getInvalidReason()).toString()) : "?");

        BBcpLinkPad.this.status.setText(text);
      }
      else if (dstIndex != -1) {
        String text = new StringBuffer().append("Link ").append(getModel() != BBcpLinkPad.this.targetModel ? 
          (BBcpLinkPad.this.sourceModel.slots[row].link.isValid() ? srcCompName + '.' + hoverSrcSlot : 
          new StringBuffer().append("Invalid: ").append(BBcpLinkPad.this.sourceModel.slots[row].link.getInvalidReason()).toString()) : "?").toString();

        text = text + 
          new StringBuffer().append(" -> ").append(dstCompName).append('.').append(dstSlot).toString();

        BBcpLinkPad.this.status.setText(text);
      }
      else {
        // With nothing selected only the hovered side is named, for example "Link dev1.nvoTemp ->
        // ?".
        String text = getModel() != BBcpLinkPad.this.sourceModel ? new StringBuffer().append("Link ? -> ").append(dstCompName).append('.').append(hoverDstSlot).toString() : 
          new StringBuffer().append("Link ").append(srcCompName).append('.').append(hoverSrcSlot).append(" -> ?").toString();

        BBcpLinkPad.this.status.setText(text);
      }
    }

    /**
     * When the pointer leaves a cell, the status falls back to the current selections alone, and
     * is empty when neither table has one.
     */
    protected void cellExited(BMouseEvent event, int row, int col)
    {
      int srcIndex = BBcpLinkPad.this.sourceModel.getSelection().getRow();
      int dstIndex = BBcpLinkPad.this.targetModel.getSelection().getRow();
      String srcCompName = BBcpLinkPad.this.source.getName();
      String srcSlot = srcIndex != -1 ? BBcpLinkPad.this.sourceModel.slots[srcIndex].slotPathName : "";
      String dstCompName = BBcpLinkPad.this.target.getName();
      String dstSlot = dstIndex != -1 ? BBcpLinkPad.this.targetModel.slots[dstIndex].slotPathName : "";

      if ((srcIndex != -1) && (dstIndex != -1))
        BBcpLinkPad.this.status.setText(new StringBuffer().append("Link ").append(srcCompName).append('.').append(srcSlot).append(" -> ").append(dstCompName).append('.').append(dstSlot).toString());
      else if (srcIndex != -1)
        BBcpLinkPad.this.status.setText(new StringBuffer().append("Link ").append(srcCompName).append('.').append(srcSlot).append(" -> ?").toString());
      else if (dstIndex != -1)
        BBcpLinkPad.this.status.setText(new StringBuffer().append("Link ? -> ").append(dstCompName).append('.').append(dstSlot).toString());
      else
        BBcpLinkPad.this.status.setText("");
    }
  }

  /**
   * Draws rows from SlotRow values: disabled rows are gray, and a selected row keeps its normal
   * colours with no selection fill but gets a red outline.
   */
  class SlotRenderer extends TableCellRenderer
  {
    public String getCellText(TableCellRenderer.Cell cell)
    {
      BBcpLinkPad.SlotRow slotRow = (BBcpLinkPad.SlotRow)cell.value;

      return slotRow.displayName;
    }

    public BBrush getForeground(TableCellRenderer.Cell cell) {
      BBcpLinkPad.SlotRow slotRow = (BBcpLinkPad.SlotRow)cell.value;
      if (!slotRow.enabled)
        return BColor.gray.toBrush();
      return BColor.black.toBrush();
    }

    public BBrush getSelectionForeground(TableCellRenderer.Cell cell)
    {
      return getForeground(cell);
    }

    public BBrush getSelectionBackground(TableCellRenderer.Cell cell) {
      return null;
    }

    /**
     * Enabled rows first get the slot bar from SlotBarUtil for their default slot, drawn at the
     * cell origin, with 1 + width / 12 passed as the icon position; a 240-wide cell gives 21.
     */
    public void paintCell(Graphics g, TableCellRenderer.Cell cell)
    {
      BBcpLinkPad.SlotRow slotRow = (BBcpLinkPad.SlotRow)cell.value;
      if (slotRow.enabled) {
        double iconX = 1.0D + cell.width / 12.0D;
        BImage image = SlotBarUtil.getSlotBar(getTable(), slotRow.defaultSlot, (int)iconX);
        g.drawImage(image, 0.0D, 0.0D);
      }

      super.paintCell(g, cell);

      if (getSelection().isSelected(cell.row)) {
        g.setBrush(BColor.red);
        g.strokeRect(0.0D, 0.0D, cell.width - 3, cell.height - 2);
      }
    }
  }

  /**
   * After a selection change in one table, every row of the other table is re-checked against the
   * newly selected slot, or reset to valid when the selection was cleared. The other table is then
   * repainted, and OK is enabled only if both tables now have a row selected.
   */
  class SlotSelection extends TableSelection
  {
    public void updateTable()
    {
      super.updateTable();

      int index = getRow();
      if (getModel() == BBcpLinkPad.this.sourceModel) {
        if (index == -1) {
          BBcpLinkPad.this.targetModel.resetState();
        }
        else {
          BBcpLinkPad.IComponent src = BBcpLinkPad.this.sourceModel.component;
          String srcSlot = BBcpLinkPad.this.sourceModel.slots[index].slotName;
          BBcpLinkPad.this.targetModel.updateStateFrom(BBcpLinkPad.this.sourceModel.component, srcSlot);
        }
        BBcpLinkPad.this.targetTable.repaint();
      }
      else {
        if (index == -1) {
          BBcpLinkPad.this.sourceModel.resetState();
        }
        else {
          BBcpLinkPad.IComponent dst = BBcpLinkPad.this.targetModel.component;
          String dstSlot = BBcpLinkPad.this.targetModel.slots[index].slotName;
          BBcpLinkPad.this.sourceModel.updateStateTo(BBcpLinkPad.this.targetModel.component, dstSlot);
        }
        BBcpLinkPad.this.sourceTable.repaint();
      }

      boolean isValid = (BBcpLinkPad.this.sourceModel.getSelection().getRow() != -1) && (BBcpLinkPad.this.targetModel.getSelection().getRow() != -1);

      BBcpLinkPad.this.getOptionDialog().getOkButton().setEnabled(isValid);
    }
  }

  /**
   * Holds one column whose cell value is the SlotRow itself, which the renderer casts back.
   */
  class SlotModel extends TableModel {
    BBcpLinkPad.IComponent component;
    BBcpLinkPad.SlotRow[] slots;

    public int getRowCount() {
      return this.slots.length;
    }

    public int getColumnCount()
    {
      return 1;
    }

    public String getColumnName(int col)
    {
      return "";
    }

    public Object getValueAt(int row, int col)
    {
      return this.slots[row];
    }

    public Object getSubject(int row) {
      return this.slots[row];
    }

    /**
     * A row disabled by the last check shows the disabled variant of its icon.
     */
    public BImage getRowIcon(int row) {
      BImage icon = this.slots[row].icon;
      return this.slots[row].enabled ? icon : icon.getDisabledImage();
    }

    /**
     * Used on the target model: each row is checked as the destination of the given source slot. A
     * selected row that becomes invalid is deselected, so OK can't remain enabled for a pair that
     * fails.
     */
    public void updateStateFrom(BBcpLinkPad.IComponent aSource, String slotName)
    {
      for (int i = 0; i < this.slots.length; i++) {
        this.slots[i].link = this.component.checkLink(aSource, slotName, this.slots[i].slotName);
        this.slots[i].enabled = this.slots[i].link.isValid();

        if ((!this.slots[i].link.isValid()) && (getSelection().isSelected(i))) {
          getSelection().deselect(i);
        }
      }
    }

    /**
     * Mirror of updateStateFrom for the source model: each row is checked as the source feeding
     * the given target slot.
     */
    public void updateStateTo(BBcpLinkPad.IComponent aTarget, String slotName) {
      for (int i = 0; i < this.slots.length; i++) {
        this.slots[i].link = aTarget.checkLink(this.component, this.slots[i].slotName, slotName);
        this.slots[i].enabled = this.slots[i].link.isValid();

        if ((!this.slots[i].link.isValid()) && (getSelection().isSelected(i))) {
          getSelection().deselect(i);
        }
      }
    }

    /**
     * Marks every row valid again but leaves the current selection unchanged.
     */
    public void resetState()
    {
      for (int i = 0; i < this.slots.length; i++) {
        this.slots[i].enabled = true;
        this.slots[i].link = LinkCheck.makeValid();
      }
    }

    public SlotModel(BBcpLinkPad.IComponent comp, boolean allowPassthru) {
      this.component = comp;
      this.slots = BBcpLinkPad.this.makeRows(comp, comp.getSlotNamesArray());
    }
  }

  /**
   * slotPathName keeps the listed name, such as "obj1.nviTemp", for the status text. slotName
   * keeps only "nviTemp", for link checks and reselection. With more than one dot, slotName stays
   * whole while the lookups use everything after the first dot.
   */
  class SlotRow
  {
    String slotName;
    String slotPathName;
    String displayName;
    BImage icon;
    boolean enabled = true;
    LinkCheck link = LinkCheck.makeValid();
    Slot defaultSlot;

    public SlotRow(String slotName, BBcpLinkPad.IComponent component)
    {
      this.slotPathName = slotName;

      String[] splitName = TextUtil.split(slotName, '.');
      if (splitName.length == 2)
        this.slotName = splitName[1];
      else {
        this.slotName = slotName;
      }
      int index = slotName.indexOf(".");
      if (index != -1) {
        slotName = slotName.substring(index + 1);
      }
      this.displayName = component.getDisplayName(slotName);
      this.icon = component.getIcon(slotName);
      this.defaultSlot = component.getDefaultSlot(slotName);
    }
  }

  class Reverse extends Command
  {
    public CommandArtifact doInvoke()
    {
      // init is re-run after the swap because each wrapper's slot list depends on whether it is
      // now the source or the target side.
      BBcpLinkPad.IComponent tmp = BBcpLinkPad.this.source;
      BBcpLinkPad.this.source = BBcpLinkPad.this.target;
      BBcpLinkPad.this.target = tmp;

      BBcpLinkPad.this.source.init(false);
      BBcpLinkPad.this.target.init(true);

      // The selected slots are read before build, because build replaces both tables. They are then
      // reselected crosswise by name in the rebuilt tables.
      int sourceIndex = BBcpLinkPad.this.sourceTable.getSelection().getRow();
      int targetIndex = BBcpLinkPad.this.targetTable.getSelection().getRow();
      String sourceSlot = sourceIndex != -1 ? BBcpLinkPad.this.sourceModel.slots[sourceIndex].slotName : null;
      String targetSlot = targetIndex != -1 ? BBcpLinkPad.this.targetModel.slots[targetIndex].slotName : null;

      BBcpLinkPad.this.build();

      if (sourceSlot != null) {
        BBcpLinkPad.this.selectTargetSlot(sourceSlot);
      }
      if (targetSlot != null) {
        BBcpLinkPad.this.selectSourceSlot(targetSlot);
      }
      return null;
    }

    Reverse(BWidget w)
    {
      super(w, UiLexicon.bajaui().module, "linking.reverse");
    }
  }

  /**
   * Returns the slot found on the device or on one of its LON objects, or null when none has it.
   */
  public static Slot getBcpDefaultSlot(BComponent component, String slotName)
  {
    BBcpLinkPad.SlotDesc slotDesc = BBcpLinkPad.SlotDesc.get(component, slotName);
    if (slotDesc != null) {
      return slotDesc.getSlot();
    }

    return null;
  }

  /**
   * Asks the owning component for the slot's display name; null when the slot isn't found.
   */
  public static String getBcpDisplayName(BComponent component, String slotName)
  {
    BBcpLinkPad.SlotDesc slotDesc = BBcpLinkPad.SlotDesc.get(component, slotName);
    if (slotDesc != null) {
      return slotDesc.getParent().getDisplayName(slotDesc.getSlot(), null);
    }

    return null;
  }

  /**
   * Slots of the component itself are listed by plain name and slots of a device's LON objects as
   * object name, '.', slot name, for example "nviTemp" and "obj1.nviTemp".
   */
  public static String[] getBcpSlotNamesArray(BComponent component, boolean allowPassthru)
  {
    if (stringArrayClass == null)
      stringArrayClass = class_("[Ljava.lang.String;", false);
    Array array = new Array(stringArrayClass);
    Slot[] slots = component.getSlotsArray();
    for (int i = 0; i < slots.length; i++) {
      if (!isLinkableNv(slots[i], allowPassthru)) continue;
      array.add(slots[i].getName());
    }

    if (component.getType().is(BLonDevice.TYPE)) {
      BLonDevice device = (BLonDevice)component;
      BLonObject[] lonObjects = device.getLonObjects();
      for (int i = 0; i < lonObjects.length; i++) {
        lonObjects[i].lease();
        slots = lonObjects[i].getSlotsArray();
        for (int j = 0; j < slots.length; j++) {
          if (!isLinkableNv(slots[j], allowPassthru)) continue;
          array.add(lonObjects[i].getName() + '.' + slots[j].getName());
        }
      }

    }

    return (String[])array.trim();
  }

  /**
   * With allowPassthru set, network configs and network variables named "nvi" are accepted;
   * otherwise network variables named "nvo" and any pseudo NV. Configs are tested first, so a
   * config on the source side is rejected, and anything that isn't a property is never linkable.
   */
  private static final boolean isLinkableNv(Slot slot, boolean allowPassthru)
  {
    if (slot.isProperty()) {
      Property p = slot.asProperty();
      if (p.getType().is(BNetworkConfig.TYPE)) {
        if (allowPassthru) {
          return true;
        }
      }
      else if (p.getType().is(BNetworkVariable.TYPE)) {
        if (allowPassthru) {
          if (slot.getName().startsWith("nvi")) {
            return true;
          }
        }
        else if ((slot.getName().startsWith("nvo")) || (p.getType().is(BPseudoNV.TYPE))) {
          return true;
        }
      }
    }

    return false;
  }

  // Loads a class by name; for an array descriptor the element type is returned unless arrayType is set
  static Class class_(String className, boolean arrayType)
  {
    try
    {
      Class cls = Class.forName(className);

      return arrayType ? cls : cls.getComponentType();
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * Class caches filled lazily through class_ the first time each is needed.
   */
  static Class bcpLinkPadClass;
  static Class stringArrayClass;
  static Class slotDescArrayClass;
}
