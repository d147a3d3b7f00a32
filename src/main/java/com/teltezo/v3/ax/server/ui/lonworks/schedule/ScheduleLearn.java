/*
 * Backs the learn table of a schedule manager. The constructor builds five columns from
 * BDiscoverySchedule properties, getIcon picks an icon for each row, and jobComplete turns a
 * finished job's BDiscoverySchedule children into the table roots. Column labels come from a
 * lexicon resolved through this class. The last learned array stays in lastLearn so that
 * ScheduleState can save it and put it back later.
 */
package com.teltezo.v3.ax.server.ui.lonworks.schedule;

import com.teltezo.v3.ax.server.devices.lonworks.schedule.BDiscoverySchedule;

import javax.baja.gx.BImage;
import javax.baja.job.BJob;
import javax.baja.sys.BIcon;
import javax.baja.ui.util.UiLexicon;
import javax.baja.util.Lexicon;
import javax.baja.workbench.mgr.BAbstractManager;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrLearn;

public abstract class ScheduleLearn
  extends MgrLearn
{
  public ScheduleLearn(BAbstractManager m)
  {
    super(m);
    // The field initializers for dcolName and dcolObjectType have already run by this point,
    // because they execute right after super(m). The array built below therefore holds five
    // initialized columns, in display order.
    dcolObjectInstance = new MgrColumn.Prop(lexObjectInstance, BDiscoverySchedule.objectInstance, 0);
    dcolScheduleType = new MgrColumn.Prop(lexSchedType, BDiscoverySchedule.scheduleType, 0);
    dcolDataType = new MgrColumn.Prop(lexDataType, BDiscoverySchedule.dataType, 0);
    dcols = new MgrColumn[] { dcolName, dcolObjectType, dcolObjectInstance, dcolScheduleType, dcolDataType };
  }

  protected BDiscoverySchedule disc(Object obj)
  {
    return (BDiscoverySchedule)obj;
  }

  public BImage getIcon(Object obj)
  {
    String tp = disc(obj).getObjectType();
    // Only an object type exactly equal to "schedule" gets the schedule icon. Every other value,
    // including a differently cased one, gets the calendar icon.
    return tp.equals("schedule") ? schedIcon : calIcon;
  }

  protected MgrColumn[] makeColumns()
  {
    // Each call returns the same array built in the constructor, not a new one.
    return dcols;
  }

  public void jobComplete(BJob job)
  {
    // After leasing the job one level deep, its children typed as BDiscoverySchedule are kept in
    // lastLearn, where ScheduleState.saveForOrd reads them, and they become the rows shown.
    job.lease(1);
    lastLearn = ((BDiscoverySchedule[])job.getChildren(discScheduleArrayClass == null ? (discScheduleArrayClass = loadClass("[Lcom.teltezo.v3.ax.server.devices.lonworks.schedule.BDiscoverySchedule;", false)) : discScheduleArrayClass));
    updateRoots(lastLearn);
  }

  // cached class lookups, resolved lazily through loadClass
  static Class scheduleLearnArrayClass;
  static Class discScheduleArrayClass;

  static BImage schedIcon = BImage.make(BIcon.std("schedule.png"));
  static BImage calIcon = BImage.make(BIcon.std("calendar.png"));
  /**
   * The lexicon is keyed by this class, obtained by loading its array descriptor and taking the
   * element type. Static initializers run in textual order, so lex exists before the label strings
   * below read from it.
   */
  static Lexicon lex = new UiLexicon(scheduleLearnArrayClass == null ? (scheduleLearnArrayClass = loadClass("[Lcom.teltezo.v3.ax.server.ui.lonworks.schedule.ScheduleLearn;", false)) : scheduleLearnArrayClass);

  static String lexName = lex.getText("learn.objectName");
  static String lexObjectInstance = lex.getText("learn.objectInstance");
  static String lexObjectType = lex.getText("learn.objectType");
  static String lexSchedType = lex.getText("scheduleManager.schedType");
  static String lexDataType = lex.getText("scheduleManager.dataType");
  static String lexDescription = lex.getText("scheduleManager.description");

  MgrColumn dcolName = new MgrColumn.Prop(lexName, BDiscoverySchedule.objectName, 0);

  MgrColumn dcolObjectInstance;

  MgrColumn dcolObjectType = new MgrColumn.Prop(lexObjectType, BDiscoverySchedule.objectType, 0);
  MgrColumn dcolScheduleType;
  MgrColumn dcolDataType;
  MgrColumn[] dcols;
  BDiscoverySchedule[] lastLearn;
  int idNdx;

  /**
   * Class.forName on an array descriptor yields the array class, and with forward false its
   * element class is returned instead. A missing class surfaces as NoClassDefFoundError rather
   * than a checked exception.
   */
  static Class loadClass(String name, boolean forward)
  {
    try
    {
      Class c = Class.forName(name);
      if (!forward)
        c = c.getComponentType();
      return c;
    }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
