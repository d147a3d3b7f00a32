/*
 * Workbench manager for LonWorks schedule and calendar exports under a BBcpLonScheduleDeviceExt.
 * The outer class builds its shared custom columns in the constructor and supplies the inner
 * Controller, Learn and Model from its make methods; the inner classes reach back to the outer
 * instance for the device extension and those columns. Discovery runs as a job that the device
 * extension submits and that is then attached to the learn pane. Learn matches discovered entries
 * to existing exports by object type and instance and maps each discovery to a schedule or
 * calendar export type. View state is saved to and restored from a cache keyed by
 * ScheduleState.toKey.
 */
package com.teltezo.v3.ax.server.ui.lonworks.schedule;

import com.teltezo.v3.ax.server.devices.lonworks.schedule.BBcpAbstractLonScheduleExport;
import com.teltezo.v3.ax.server.devices.lonworks.schedule.BBcpLonCalendarExport;
import com.teltezo.v3.ax.server.devices.lonworks.schedule.BBcpLonScheduleDeviceExt;
import com.teltezo.v3.ax.server.devices.lonworks.schedule.BBcpLonScheduleExport;

import javax.baja.control.trigger.BTimeTrigger;
import javax.baja.driver.util.BDescriptor;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.schedule.BAbstractSchedule;
import javax.baja.schedule.BCalendarSchedule;
import javax.baja.schedule.driver.BScheduleExport;
import javax.baja.schedule.driver.ui.BScheduleExportManager;
import javax.baja.schedule.driver.ui.ScheduleExportController;
import javax.baja.schedule.driver.ui.ScheduleExportModel;
import javax.baja.sys.BComponent;
import javax.baja.sys.BInteger;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.util.UiLexicon;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrController;
import javax.baja.workbench.mgr.MgrEdit;
import javax.baja.workbench.mgr.MgrEditRow;
import javax.baja.workbench.mgr.MgrLearn;
import javax.baja.workbench.mgr.MgrModel;
import javax.baja.workbench.mgr.MgrState;
import javax.baja.workbench.mgr.MgrTypeInfo;

public class BBcpLonScheduleExportManager extends BScheduleExportManager
{
  /**
   * TYPE and lex are assigned in the static block at the end of the class.
   */
  public static final Type TYPE;
  static final UiLexicon lex;
  /**
   * Device extension cached by doLoadValue; getDeviceExt falls back to the current value while
   * this is null.
   */
  private BBcpLonScheduleDeviceExt deviceExt;
  /**
   * Column instances are built once in the constructor and shared by Model's column list and
   * Learn's toRow, so a cell set by Learn fills the column that Model shows.
   */
  MgrColumn objectTypeCol;
  MgrColumn objectInstanceCol;
  MgrColumn dataTypeCol;
  MgrColumn supervisorOrdCol;
  /**
   * Class lookups kept by the static block after the first resolution.
   */
  static Class class$com$bcs$v3$ax$server$ui$lonworks$schedule$BBcpLonScheduleExportManager;
  static Class class$com$bcs$v3$ax$server$devices$lonworks$schedule$BBcpAbstractLonScheduleExport;

  public Type getType()
  {
    return TYPE;
  }

  class Controller extends ScheduleExportController
  {
    final BBcpLonScheduleExportManager manager;

    public CommandArtifact doDiscover(Context context)
      throws Exception
    {
      // The inherited discovery runs first, then the device extension submits its own discovery
      // job.
      super.doDiscover(context);
      BOrd jobOrd = this.manager.getDeviceExt().submitScheduleDiscoveryJob();
      // Only a real job ord, non-null and not BOrd.DEFAULT, is attached to the learn pane;
      // otherwise the learn pane's job is left as it was.
      if ((jobOrd != null) && (!(jobOrd.equals(BOrd.DEFAULT))))
        this.manager.getLearn().setJob(jobOrd);
      return null;
    }

    public MgrEdit makeEdit(String label)
    {
      MgrEdit edit = super.makeEdit(label);
      return edit;
    }

    public Controller(BBcpLonScheduleExportManager owner)
    {
      super(owner);
      this.manager = BBcpLonScheduleExportManager.this;
    }
  }

  class Learn extends ScheduleLearn
  {
    final BBcpLonScheduleExportManager manager;

    public boolean isExisting(Object discovery, BComponent component)
    {
      // The component is cast to the abstract export type; a discovery matches an export only when
      // both the object type string and the instance number are equal.
      BBcpAbstractLonScheduleExport export = (BBcpAbstractLonScheduleExport)component;
      boolean existing = false;
      if ((export.getObjectType().equals(disc(discovery).getObjectType())) && (export.getObjectInstance() == disc(discovery).getObjectInstance()))
        existing = true;

      return existing;
    }

    public boolean isMatchable(Object discovery, BComponent component)
    {
      BBcpAbstractLonScheduleExport export = (BBcpAbstractLonScheduleExport)component;
      // An export with an empty supervisor id matches any discovery.
      if (export.getSupervisorId().equals(""))
        return true;
      // Otherwise the discovery's kind must fit the exported schedule: a calendar schedule only
      // matches "calendar" discoveries and any other schedule only "schedule" ones. With no
      // exportable schedule nothing matches.
      BAbstractSchedule schedule = export.getExportableSchedule();
      if (schedule != null)
      {
        if (schedule instanceof BCalendarSchedule)
          return disc(discovery).getObjectType().equals("calendar");
        return disc(discovery).getObjectType().equals("schedule");
      }
      return false;
    }

    public MgrTypeInfo[] toTypes(Object discovery)
    {
      // Any discovered object type other than "schedule" is offered as a calendar export.
      if (disc(discovery).getObjectType().equals("schedule")) {
        return MgrTypeInfo.makeArray(BBcpLonScheduleExport.TYPE);
      }
      return MgrTypeInfo.makeArray(BBcpLonCalendarExport.TYPE);
    }

    public void toRow(Object discovery, MgrEditRow row) throws Exception {
      // SlotPath.escape encodes characters that are not allowed in slot names before the
      // discovered name becomes the component name.
      row.setName(SlotPath.escape(disc(discovery).getObjectName()));
      row.setCell(this.manager.objectTypeCol, BString.make(disc(discovery).getObjectType()));
      row.setCell(this.manager.objectInstanceCol, BInteger.make(disc(discovery).getObjectInstance()));
      row.setCell(this.manager.dataTypeCol, BString.make(disc(discovery).getDataType()));
    }

    public Learn(BBcpLonScheduleExportManager owner)
    {
      super(owner);
      this.manager = BBcpLonScheduleExportManager.this;
    }
  }

  class Model extends ScheduleExportModel
  {
    BBcpLonScheduleDeviceExt deviceExt;
    final BBcpLonScheduleExportManager manager;

    public void load(BComponent component)
    {
      // The device extension is cached before super.load runs.
      this.deviceExt = ((BBcpLonScheduleDeviceExt)component);
      super.load(component);
    }

    public MgrTypeInfo[] getNewTypes()
    {
      // The New command offers these two export types.
      return new MgrTypeInfo[] { MgrTypeInfo.make(BBcpLonScheduleExport.TYPE), MgrTypeInfo.make(BBcpLonCalendarExport.TYPE) };
    }

    protected MgrColumn[] makeColumns()
    {
      // Mixes the shared custom columns with standard export properties; the execution time column
      // shows a path through the execution time and its trigger mode.
      return new MgrColumn[] { new MgrColumn.Name(), new MgrColumn.Type(6), this.manager.objectTypeCol, this.manager.objectInstanceCol, this.manager.supervisorOrdCol, new MgrColumn.Prop(BScheduleExport.state, 4), this.manager.dataTypeCol, new MgrColumn.Prop(BScheduleExport.enabled, 3), new MgrColumn.PropPath(BDescriptor.executionTime.getDefaultDisplayName(null), new Property[] { BDescriptor.executionTime, BTimeTrigger.triggerMode }, 3), new MgrColumn.Prop(BScheduleExport.lastAttempt, 6), new MgrColumn.Prop(BScheduleExport.lastSuccess, 4), new MgrColumn.Prop(BScheduleExport.lastFailure, 6), new MgrColumn.Prop(BScheduleExport.faultCause, 6) };
    }

    public Type[] getIncludeTypes()
    {
      // Limits the table to components of the abstract LON schedule export type or its subtypes.
      return new Type[] { BBcpAbstractLonScheduleExport.TYPE };
    }

    public Model(BBcpLonScheduleExportManager owner)
    {
      super(owner);
      this.manager = BBcpLonScheduleExportManager.this;
    }
  }

  public void doLoadValue(BObject value, Context context)
  {
    this.deviceExt = ((BBcpLonScheduleDeviceExt)value);
    super.doLoadValue(value, context);
  }

  public void restoreState()
  {
    // Restores state cached under this manager's key, if there is any; otherwise nothing changes.
    MgrState state = MgrState.getCached(ScheduleState.toKey(this));
    if (state != null)
      state.restore(this);
  }

  public void saveState()
  {
    // Saves only when makeState returns a state, then caches it under the same key that
    // restoreState reads.
    MgrState state = makeState();
    if (state != null)
    {
      state.save(this);
      MgrState.cache(ScheduleState.toKey(this), state);
    }
  }

  protected MgrController makeController()
  {
    return new Controller(this);
  }

  protected MgrLearn makeLearn() {
    return new Learn(this);
  }

  protected MgrModel makeModel() {
    return new Model(this);
  }

  protected MgrState makeState() {
    return ScheduleState.getState();
  }

  /**
   * Returns the cached extension, or else the manager's current value cast to the extension type.
   */
  public BBcpLonScheduleDeviceExt getDeviceExt()
  {
    if (this.deviceExt != null)
      return this.deviceExt;
    return ((BBcpLonScheduleDeviceExt)getCurrentValue());
  }

  static final void d(String message)
  {
    // Prints the message to standard output.
    System.out.println(message);
  }

  // loads a class by name; for array names the component type is returned unless arrayType is set
  static Class class_(String className, boolean arrayType) {
    try {
      // For a JVM array name such as "[Lpkg.Name;" with arrayType false, forName loads the array
      // class and getComponentType gives the named class. A missing class is rethrown as
      // NoClassDefFoundError carrying the same message.
      Class cls = Class.forName(className);
      return (arrayType) ? cls : cls.getComponentType();
    } catch (ClassNotFoundException e) {
      String message = e.getMessage();
      throw new NoClassDefFoundError(message);
    }
  }

  public BBcpLonScheduleExportManager()
  {
    // The columns are created here, before any model or learn object can use them.
    this.objectInstanceCol = new MgrColumn.Prop(BBcpAbstractLonScheduleExport.objectInstance, 1);
    this.objectTypeCol = new MgrColumn.Prop(BBcpAbstractLonScheduleExport.objectType, 5);
    this.dataTypeCol = new MgrColumn.Prop(BBcpAbstractLonScheduleExport.dataType, 5);
    this.supervisorOrdCol = new MgrColumn.Prop(BBcpAbstractLonScheduleExport.supervisorOrd, 1);
  }

  static
  {
    // Each Class is looked up once and kept in its static field; passing the array names with
    // false yields the plain classes.
    Class managerClass = class$com$bcs$v3$ax$server$ui$lonworks$schedule$BBcpLonScheduleExportManager;
    if (managerClass == null) {
      managerClass = class$com$bcs$v3$ax$server$ui$lonworks$schedule$BBcpLonScheduleExportManager = class_("[Lcom.teltezo.v3.ax.server.ui.lonworks.schedule.BBcpLonScheduleExportManager;", false);

    }

    // Registers this class with the type system to obtain TYPE.
    TYPE = Sys.loadType(managerClass);

    Class exportClass = class$com$bcs$v3$ax$server$devices$lonworks$schedule$BBcpAbstractLonScheduleExport;
    if (exportClass == null) {
      exportClass = class$com$bcs$v3$ax$server$devices$lonworks$schedule$BBcpAbstractLonScheduleExport = class_("[Lcom.teltezo.v3.ax.server.devices.lonworks.schedule.BBcpAbstractLonScheduleExport;", false);

    }

    // The lexicon is built from the export class, not from this manager's class.
    lex = new UiLexicon(exportClass);
  }
}
