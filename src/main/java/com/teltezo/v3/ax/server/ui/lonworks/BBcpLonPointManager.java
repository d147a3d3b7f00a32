/*
 * Customizes the LonWorks point manager view. Its model builds each new control point with a
 * LonWorks proxy extension matching the point kind, copies facets from discovered entries onto
 * newly added points, and shows a fixed table of twelve columns. Learning is handed to
 * BcpPointLearn, whose discovery rows are refreshed when the component reports dynamicOpComplete.
 * Editing the facets column first runs updateUnit, which switches units between temperature and
 * temperature differential when an edit crosses between those two quantities.
 */
package com.teltezo.v3.ax.server.ui.lonworks;

import com.tridium.lonworks.ui.point.BLonPointManager;

import javax.baja.control.BBooleanPoint;
import javax.baja.control.BControlPoint;
import javax.baja.control.BEnumPoint;
import javax.baja.control.BNumericPoint;
import javax.baja.control.BStringPoint;
import javax.baja.control.ext.BAbstractProxyExt;
import javax.baja.control.ext.BNullProxyExt;
import javax.baja.driver.ui.point.PointController;
import javax.baja.driver.ui.point.PointModel;
import javax.baja.lonworks.BDynamicDevice;
import javax.baja.lonworks.enums.BLonLinkType;
import javax.baja.lonworks.londata.BLonData;
import javax.baja.lonworks.proxy.BLonBooleanProxyExt;
import javax.baja.lonworks.proxy.BLonEnumProxyExt;
import javax.baja.lonworks.proxy.BLonFloatProxyExt;
import javax.baja.lonworks.proxy.BLonProxyExt;
import javax.baja.lonworks.proxy.BLonStringProxyExt;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.util.UiLexicon;
import javax.baja.units.BUnit;
import javax.baja.units.UnitDatabase;
import javax.baja.util.Lexicon;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrController;
import javax.baja.workbench.mgr.MgrEditRow;
import javax.baja.workbench.mgr.MgrLearn;
import javax.baja.workbench.mgr.MgrModel;
import javax.baja.workbench.mgr.MgrTypeInfo;

public class BBcpLonPointManager extends BLonPointManager {

  public javax.baja.sys.Type getType() { return TYPE; }

  public static final javax.baja.sys.Type TYPE = Sys.loadType(BBcpLonPointManager.class);

  /**
   * Table model for this manager; makeColumns hands back the outer manager's cols array, so the
   * column order is that array's order.
   */
  class LonPointModel extends PointModel {

    protected MgrColumn[] makeColumns() {
      return cols;
    }// makeColumns

    // newInstance
    public BComponent newInstance(MgrTypeInfo info) throws Exception {
      // info supplies the point type chosen for the new row; the branches pick a proxy extension
      // by point kind, testing boolean, numeric, enum, then string.
      BControlPoint point = (BControlPoint) info.newInstance();
      BAbstractProxyExt ext;
      if (point instanceof BBooleanPoint) {
        ext = new BLonBooleanProxyExt();
      } else if (point instanceof BNumericPoint) {
        ext = new BLonFloatProxyExt();
      } else if (point instanceof BEnumPoint) {
        ext = new BLonEnumProxyExt();
      } else if (point instanceof BStringPoint) {
        ext = new BLonStringProxyExt();
      } else {
        ext = new BNullProxyExt();
        point.setProxyExt(ext);
        return point;
      }

      point.setProxyExt(ext);
      return point;
    }// newInstance

    /**
     * Before the standard add, each row that came from discovery has its BBcpLonCreationEntry
     * facets written into the point's device facets; rows without a discovery object keep what
     * newInstance built.
     */
    public CommandArtifact addInstances(MgrEditRow[] rows, Context cx) throws Exception {

      for (int i = 0; i < rows.length; i++) {
        Object o = rows[i].getDiscovery();
        BComponent comp = (BComponent) rows[i].getTarget();

        if (o != null) {
          BBcpLonCreationEntry entry = (BBcpLonCreationEntry) o;
          BFacets bFacets = entry.getFacets();
          BControlPoint point = (BControlPoint) comp;
          // The cast requires the target to hold a BLonProxyExt, as newInstance gives boolean,
          // numeric, enum and string points.
          BLonProxyExt ext = (BLonProxyExt) point.getProxyExt();
          ext.setDeviceFacets(bFacets);

          if (entry.getLonComponent().isNetworkVariable())
            ext.setLinkType(BLonLinkType.unknown);
        }
      } // for

      return super.addInstances(rows, cx);
    }

    LonPointModel(BLonPointManager outer) {
      super(outer);
      this.outer = BBcpLonPointManager.this;
    }// LonPointModel

    final BBcpLonPointManager outer;

  }// LonPointModel

  protected MgrModel makeModel() {
    return new LonPointModel(this);
  }// makeModel

  protected MgrLearn makeLearn() {
    // handleComponentEvent casts getLearn() to BcpPointLearn, which holds because this is the
    // learn object it gets.
    return new BcpPointLearn(this);
  }// makeLearn

  protected MgrController makeController() {
    return new PointController(this) {
      // The controller offers exactly these seven commands.
      protected final MgrController.IMgrCommand[] makeCommands() {
        return new MgrController.IMgrCommand[] { newFolder, allDescendants, edit, discover, learnMode, add,
            quickAdd };
      }// makeCommands

      final BBcpLonPointManager outer;

      {
        outer = BBcpLonPointManager.this;
      }

    };// new MgrController
  }// makeController

  /* allows us to receive the discovery event */
  public void handleComponentEvent(BComponentEvent e) {
    // Only an event with id 5 on the dynamicOpComplete slot refreshes the discovery rows; every
    // event is still passed to the super handler afterwards.
    if (e.getId() == 5 && e.getSlot() == BDynamicDevice.dynamicOpComplete) {
      ((BcpPointLearn) getLearn()).updateDiscoveryRows();
    }
    super.handleComponentEvent(e);
  }

  /**
   * With isArray false the component type is returned, so the descriptor
   * "[Ljavax.baja.lonworks.BLonDevice;" yields the BLonDevice class itself; a missing class
   * becomes a NoClassDefFoundError with the same message.
   */
  static Class classForName(String name, boolean isArray) {
    try {
      Class clazz = Class.forName(name);
      return isArray ? clazz : clazz.getComponentType();
    } catch (ClassNotFoundException e) {
      String msg = e.getMessage();
      throw new NoClassDefFoundError(msg);
    }
  }// classForName

  //////////////////////////////////////////////////////////////////
  //handling units
  //////////////////////////////////////////////////////////////////
  private final void updateUnit(MgrEditRow row, BValue value, Context cx) {
    // origUnit comes from the proxy extension's device facets, newUnit from the edited facets
    // value; the row target must be a control point with a BLonProxyExt.
    BLonProxyExt ext = (BLonProxyExt) ((BControlPoint) row.getTarget()).getProxyExt();
    BFacets originalFacets = ext.getDeviceFacets();
    BUnit origUnit = (BUnit) originalFacets.get(BFacets.UNITS);
    BUnit newUnit = (BUnit) ((BFacets) value).get(BFacets.UNITS);
    BUnit finalUnit = null;

    // Nothing changes unless both carry a unit and the edit moves between temperature and
    // temperature differential; any other pair leaves finalUnit null.
    if (newUnit != null && origUnit != null) {
      String name = origUnit.getUnitName();
      if (isTemp(origUnit) && isTempDiff(newUnit)) {
        // Appends " degrees" to the original name, so a unit named "celsius" is looked up as
        // "celsius degrees".
        finalUnit = UnitDatabase.getUnit(name + " degrees");
      } else if (isTempDiff(origUnit) && isTemp(newUnit)) {
        // Cuts the name at " degrees", so "celsius degrees" becomes "celsius".
        finalUnit = UnitDatabase.getUnit(name.substring(0, name.indexOf(" degrees")));
      }
    } // if

    if (finalUnit != null) {
      // The unit goes both to the extension's device facets and to the facets of the data point
      // property named by the target name, so both report the same unit.
      ext.setDeviceFacets(makeNewUnits(originalFacets, finalUnit));
      BLonData data = ext.getDataPoint();
      Property p = data.getProperty(ext.getTargetName());
      BFacets f = p.getFacets();

      data.setFacets(p, makeNewUnits(f, finalUnit));
    } // if

  }// updateUnit

  /**
   * Compares the quantity name from the default unit database, so a unit satisfies at most one of
   * isTemp and isTempDiff.
   */
  private static final boolean isTemp(BUnit unit) {
    return UnitDatabase.getDefault().getQuantity(unit).getName().equals("temperature");
  }// isTemp

  private static final boolean isTempDiff(BUnit unit) {
    return UnitDatabase.getDefault().getQuantity(unit).getName().equals("temperature differential");
  }// isTempDiff

  /**
   * Replaces only the units entry, keeping every other facet in fav.
   */
  private final BFacets makeNewUnits(BFacets fav, BUnit unit) {
    BFacets noUnit = BFacets.makeRemove(fav, BFacets.UNITS);
    return BFacets.make(noUnit, BFacets.UNITS, unit);
  }//makeNewUnits

  //////////////////////////////////////////////////////////////////
  // Statics
  //////////////////////////////////////////////////////////////////

  static UiLexicon lexicon;
  static Lexicon driverLex;
  static String lexOut;

  static Class lonDeviceClass;

  static {
    // Resolves BLonDevice once and caches it; the UI lexicon is then taken from the module holding
    // that class.
    lonDeviceClass = (lonDeviceClass == null) ? (lonDeviceClass = classForName(
        "[Ljavax.baja.lonworks.BLonDevice;", false))
        : lonDeviceClass;
    lexicon = new UiLexicon(Sys.getModuleForClass(lonDeviceClass));
    driverLex = Lexicon.make("driver");
    // The driver lexicon's "out" text becomes the value column header.
    lexOut = driverLex.getText("out");
  }

  /**
   * Instance column fields are built per manager, after the static initializer has loaded the
   * lexicon texts their headers use.
   */
  MgrColumn colName = new MgrColumn.Name();
  MgrColumn colType = new MgrColumn.Type(3);
  MgrColumn colValue = new MgrColumn.ToString(lexOut, 0);
  MgrColumn colTarget = new MgrColumn.PropPath(lexicon.getText("point.columnTitle.targetComp"),
      new Property[] { BControlPoint.proxyExt, BLonProxyExt.targetComp },
      7);
  MgrColumn colElement = new MgrColumn.PropPath(lexicon.getText("point.columnTitle.targetName"),
      new Property[] { BControlPoint.proxyExt, BLonProxyExt.targetName },
      7);
  /**
   * save runs updateUnit before the standard save, comparing the units still in the extension's
   * device facets with the edited value.
   */
  MgrColumn colFacets = new MgrColumn.Prop(BControlPoint.facets, 3) {
    public final void save(MgrEditRow row, BValue value, Context cx) {
      updateUnit(row, value, cx);
      super.save(row, value, cx);
    }

    final BBcpLonPointManager outer;

    {
      outer = BBcpLonPointManager.this;
    }

  };
  MgrColumn colFaultCause = new MgrColumn.PropPath(lexicon.getText("point.columnTitle.faultCause"),
      new Property[] { BControlPoint.proxyExt, BLonProxyExt.faultCause }, 4);
  MgrColumn colEnabled = new MgrColumn.PropPath(lexicon.getText("point.columnTitle.enabled"),
      new Property[] { BControlPoint.proxyExt, BLonProxyExt.enabled }, 6);
  MgrColumn colReadValue = new MgrColumn.PropPath(lexicon.getText("point.columnTitle.readValue"),
      new Property[] { BControlPoint.proxyExt, BLonProxyExt.readValue }, 6);
  MgrColumn colWriteValue = new MgrColumn.PropPath(lexicon.getText("point.columnTitle.writeValue"),
      new Property[] { BControlPoint.proxyExt, BLonProxyExt.writeValue }, 6);
  MgrColumn colLinkType = new MgrColumn.PropPath(
      lexicon.getText("point.columnTitle.linkType"),
      new Property[] { BControlPoint.proxyExt, BLonProxyExt.linkType }, 3);
  MgrColumn colConversion = new MgrColumn.PropPath(
      new Property[] { BControlPoint.proxyExt, BLonProxyExt.conversion }, 7);

  /**
   * Display order differs from declaration order; value and fault cause come before type.
   */
  MgrColumn[] cols = { colName, colValue, colFaultCause, colType, colTarget, colElement,
      colFacets, colConversion, colEnabled, colReadValue, colWriteValue, colLinkType

  };
}
