/*
 * Builds the discovery tree for a LonWorks point manager's learn pane and turns a chosen node into
 * a new proxy point row. load finds the enclosing BLonDevice and fully loads its component space.
 * doUpdateDiscoveryRows then walks the device's properties recursively: LON objects and folders
 * become entries whose children are their nested contents, and each LON component's data is
 * flattened by addElementRows into entries for its primitive elements. The resulting
 * BBcpLonCreationEntry roots feed the tree callbacks, and toTypes, toRow and isExisting use the
 * same entries to offer point types, fill the new row and recognise points that already exist. The
 * dev field set in load is used by every later rebuild, so load must run first.
 */
package com.teltezo.v3.ax.server.ui.lonworks;

import java.util.ArrayList;

import javax.baja.control.BControlPoint;
import javax.baja.driver.ui.point.PointModel;
import javax.baja.gx.BImage;
import javax.baja.lonworks.BLonComponent;
import javax.baja.lonworks.BLonDevice;
import javax.baja.lonworks.BLonObject;
import javax.baja.lonworks.BLonObjectFolder;
import javax.baja.lonworks.londata.BLonBoolean;
import javax.baja.lonworks.londata.BLonByteArray;
import javax.baja.lonworks.londata.BLonData;
import javax.baja.lonworks.londata.BLonEnum;
import javax.baja.lonworks.londata.BLonPrimitive;
import javax.baja.lonworks.londata.BLonSimple;
import javax.baja.lonworks.londata.BLonString;
import javax.baja.lonworks.proxy.BLonProxyExt;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BString;
import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;
import javax.baja.util.BTypeSpec;
import javax.baja.util.Lexicon;
import javax.baja.workbench.mgr.BAbstractManager;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrEditRow;
import javax.baja.workbench.mgr.MgrLearn;
import javax.baja.workbench.mgr.MgrTypeInfo;

public class BcpPointLearn
  extends MgrLearn
{
  /**
   * Icons that getIcon picks per tree node: numeric, boolean, enum and string elements, plus LON
   * objects and folders.
   */
  static BImage FloatElementIcon = BImage.make("module://icons/x16/statusNumeric.png");
  static BImage BooleanElementIcon = BImage.make("module://icons/x16/statusBoolean.png");
  static BImage EnumElementIcon = BImage.make("module://icons/x16/statusEnum.png");
  static BImage StringElementIcon = BImage.make("module://icons/x16/statusString.png");
  static BImage LonObjectIcon = BImage.make("module://lonworks/com/tridium/lonworks/ui/icons/object.png");
  static BImage LonObjectFolderIcon = BImage.make("module://lonworks/com/tridium/lonworks/ui/icons/objectFolder.png");
  
  /**
   * Lexicon shared with the point manager; it supplies the learn column titles.
   */
  static Lexicon lex = BBcpLonPointManager.lexicon;
  
  /**
   * Device found in load; every discovery walk starts here.
   */
  BLonDevice dev;


  public void load(BComponent component)
  {
    super.load(component);
    
    // walk up the tree to the owning LON device
    BComplex parent;
    // Climbs the parents until one whose type is BLonDevice; the loaded component must sit
    // somewhere below such a device.
    for (parent = component.getParent();!parent.getType().is(BLonDevice.TYPE);parent = parent.getParent()) {}
    
    dev = ((BLonDevice)parent);

      // Loads the device's whole subtree (depth Integer.MAX_VALUE) before the walk, so the
      // property cursors below see every object, folder and data value and not only what was
      // already loaded.
      dev.getComponentSpace().update(dev, Integer.MAX_VALUE);
    

    updateDiscoveryRows();
  }

  void updateDiscoveryRows()
  {
    ArrayList roots = new ArrayList();
    // Starts at the device with an empty parent name; each top-level entry found is collected into
    // roots.
    doUpdateDiscoveryRows(roots,dev, "");
    updateRoots((BBcpLonCreationEntry[])roots.toArray(new BBcpLonCreationEntry[roots.size()]));
  }

  /**
   * Handles three kinds of property and skips all others. Objects and folders recurse with their
   * own display name as parentName and wrap what they collect as the children of an entry for
   * themselves, so the tree follows the device's nesting.
   */
  private final void doUpdateDiscoveryRows(ArrayList list, BComponent component, String parentName)
  {
    SlotCursor cursor = component.getProperties();
    while (cursor.nextObject())
      if (cursor.property().getType().is(BLonComponent.TYPE)) {
        BLonComponent lonComponent = (BLonComponent)cursor.get();
            
        BLonData data = lonComponent.getData();

        String name = lonComponent.getDisplayName(null);
        // When the component's data is a separate object, its name is appended: a component
        // "nviTemp" with data named "SNVT_temp" gives "nviTemp/SNVT_temp".
        if (lonComponent != data) {
          name = name + '/' + data.getDisplayName(null);
        }
        BBcpLonCreationEntry entry = addElementRows(component, data, name, parentName);
        // addElementRows returns null when the data holds no primitive element, so such a
        // component adds no row.
        if (entry != null)
          list.add(entry);  
      } else if (cursor.property().getType().is(BLonObject.TYPE)) {
        BLonObject object = (BLonObject)cursor.get();
        ArrayList children = new ArrayList();
        String objectName = object.getDisplayName(null);
        doUpdateDiscoveryRows(children, object, objectName);
        BBcpLonCreationEntry entry = new BBcpLonCreationEntry(object);
        entry.children = ((BBcpLonCreationEntry[])children.toArray(new BBcpLonCreationEntry[children.size()]));
        list.add(entry);  
			} else if (cursor.property().getType().is(BLonObjectFolder.TYPE)) {
        BLonObjectFolder folder = (BLonObjectFolder)cursor.get();
        ArrayList children = new ArrayList();
        String folderName = folder.getDisplayName(null);
        doUpdateDiscoveryRows(children, folder, folderName);
        BBcpLonCreationEntry entry = new BBcpLonCreationEntry(folder);
        entry.children = ((BBcpLonCreationEntry[])children.toArray(new BBcpLonCreationEntry[children.size()]));
        list.add(entry);
      }
     
  }

  /**
   * Returns one entry per data value: the first primitive, or the first non-null result of nested
   * data, becomes the entry, and every later one goes into its children array. Data with
   * primitives a, b and c yields entry a with children [b, c]. Data with a single primitive yields
   * that entry with null children, and data with none yields null. Nested BLonData is handled by
   * recursion, and its result counts as one child.
   */
  private final BBcpLonCreationEntry addElementRows(BComponent component, BLonData data, String name, String parentName)
  {
    BBcpLonCreationEntry first = null;
    ArrayList others = null;
    
    SlotCursor cursor = data.getProperties();
    while (cursor.nextObject()) {
      Property property = cursor.property();
      
      BBcpLonCreationEntry child = null;
      if (property.getType().is(BLonPrimitive.TYPE)) {
        // The units facet, when present, supplies the symbol for the units column; otherwise the
        // cell is an empty string.
        BUnit  unit = (BUnit)property.getFacets().get("units");

        String str = unit != null ? unit.getSymbol() : "";

        child = new BBcpLonCreationEntry(data, property.getName(), str);
      } else if (property.getType().is(BLonData.TYPE)) {
        String str = name + '/' + property.getDefaultDisplayName(null);
        child = addElementRows(component, (BLonData)cursor.get(), str,parentName);
      } 
      // the first element becomes the row, the rest become its children
      if (child != null) {
        if (first == null) {
          first = child; continue;
        }
        if (others == null)
          others = new ArrayList();
        others.add(child);
      } 
    } 
    if (others != null) {
      first.children = ((BBcpLonCreationEntry[])others.toArray(new BBcpLonCreationEntry[others.size()]));
    }
    return first;
  }

  protected MgrColumn[] makeColumns() {
    return new MgrColumn[] { new MgrColumn.Prop(lex.getText("learn.columnTitle.targetName"), BBcpLonCreationEntry.targetName, 1), new MgrColumn.Prop(lex.getText("learn.columnTitle.elementName"), BBcpLonCreationEntry.elementName, 1), new MgrColumn.Prop(lex.getText("learn.columnTitle.units"), BBcpLonCreationEntry.units, 1) };
  }


  /**
   * Every level of the tree may be expanded.
   */
  public boolean isDepthExpandable(int depth) { return true; }

  public boolean hasChildren(Object node) {
    return ((BBcpLonCreationEntry)node).hasChildren();
  }

  public Object[] getChildren(Object node) {
    BBcpLonCreationEntry[] children = ((BBcpLonCreationEntry)node).getChildren();
    // An entry without children gives the tree an empty array instead of null.
    if (children == null)
      return new Object[0]; 
    return children;
  }

  public BImage getIcon(Object node) {
    BBcpLonCreationEntry entry = (BBcpLonCreationEntry)node;
    // Chooses the icon from the type of the entry's target, checking objects and folders first.
    Type type = entry.getTarget().getType();
    if (type.is(BLonObject.TYPE))
      return LonObjectIcon;
    if (type.is(BLonObjectFolder.TYPE)) {
      return LonObjectFolderIcon;
    }

    BTypeSpec typeSpec = type.getTypeSpec();
    // Numeric LON types are matched by their type spec in the lonworks module. Boolean, enum and
    // string-like types below are matched by exact type equality, and any other type falls through
    // to null, which means no icon.
    if ((typeSpec.equals(BTypeSpec.make("lonworks", "LonFloat"))) || (typeSpec.equals(BTypeSpec.make("lonworks", "LonInteger"))) || (typeSpec.equals(BTypeSpec.make("lonworks", "LonDouble"))) || (typeSpec.equals(BTypeSpec.make("lonworks", "LonLong"))) || (typeSpec.equals(BTypeSpec.make("lonworks", "LonBigInteger"))))
    {

      return FloatElementIcon;
    }if (type == BLonBoolean.TYPE)
      return BooleanElementIcon;
    if (type == BLonEnum.TYPE)
      return EnumElementIcon;
    if ((type == BLonString.TYPE) || (type == BLonByteArray.TYPE) || (type == BLonSimple.TYPE))
    {


      return StringElementIcon;
    }
    return null;
  }

  public MgrTypeInfo[] toTypes(Object node)
    throws Exception
  {
    BBcpLonCreationEntry entry = (BBcpLonCreationEntry)node;
    ArrayList types = new ArrayList();
    // Whether the LON component is writeable decides if writable point types are offered too.
    boolean writeable = entry.getLonComponent().isWriteable();
    Type type = entry.getTarget().getType();

    BTypeSpec typeSpec = type.getTypeSpec();
    // The order of the add calls sets the order of the offered types: the kind that matches the
    // element comes first, followed by conversions. Numeric and enum elements offer all four point
    // kinds, boolean elements all but enum, and every other type only string points.
    if ((typeSpec.equals(BTypeSpec.make("lonworks", "LonFloat"))) || (typeSpec.equals(BTypeSpec.make("lonworks", "LonInteger"))) || (typeSpec.equals(BTypeSpec.make("lonworks", "LonDouble"))) || (typeSpec.equals(BTypeSpec.make("lonworks", "LonLong"))) || (typeSpec.equals(BTypeSpec.make("lonworks", "LonBigInteger"))))
    {


      PointModel.addNumericPointTypes(types, writeable);
      PointModel.addBooleanPointTypes(types, writeable);
      PointModel.addStringPointTypes(types, writeable);
      PointModel.addEnumPointTypes(types, writeable);
    } else if (type == BLonBoolean.TYPE) {
      PointModel.addBooleanPointTypes(types, writeable);
      PointModel.addNumericPointTypes(types, writeable);
      PointModel.addStringPointTypes(types, writeable);
    } else if (type == BLonEnum.TYPE) {
      PointModel.addEnumPointTypes(types, writeable);
      PointModel.addStringPointTypes(types, writeable);
      PointModel.addNumericPointTypes(types, writeable);
      PointModel.addBooleanPointTypes(types, writeable);
    } else {
      PointModel.addStringPointTypes(types, writeable);
    }return (MgrTypeInfo[])types.toArray(new MgrTypeInfo[types.size()]);
  }


  public void toRow(Object node, MgrEditRow row)
    throws Exception
  {
    BBcpLonCreationEntry entry = (BBcpLonCreationEntry)node;
    BBcpLonPointManager manager = (BBcpLonPointManager)row.getManager();
    // Fills the default name and the target, element and facets cells from the entry; the columns
    // belong to the owning BBcpLonPointManager, so row.getManager() must be that class.
    row.setDefaultName(entry.getDefaultProxyName());
    row.setCell(manager.colTarget, BString.make(entry.getTargetPathName()));
    row.setCell(manager.colElement, BString.make(entry.getElementName()));
    row.setCell(manager.colFacets, entry.getFacets());
  }


  public boolean isExisting(Object node, BComponent component)
  {
    // Only control points with a LON proxy extension can match; anything else is reported as not
    // existing.
    if (!(component instanceof BControlPoint) || !(((BControlPoint)component).getProxyExt() instanceof BLonProxyExt)) {
      return false;
    }
    BBcpLonCreationEntry entry = (BBcpLonCreationEntry)node;
    BLonProxyExt proxyExt = (BLonProxyExt)((BControlPoint)component).getProxyExt();
    
    String targetComp = proxyExt.getTargetComp();
    
    boolean existing = false;
    // A point counts as existing only when its proxy's target component equals the entry's target
    // name and its proxy target name equals the entry's element name.
    if ((targetComp.equals(entry.getTargetName())) && (proxyExt.getTargetName().equals(entry.getElementName())))
      existing = true;    
    return existing;
  }



  public BcpPointLearn(BAbstractManager manager)
  {
    super(manager);
  }

}
