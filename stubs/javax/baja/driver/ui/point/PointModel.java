/* Stand-in for Niagara's javax.baja.driver.ui.point.PointModel: rows are control points and point folders; new types
   are the boolean, numeric, enum and string points and writables. */
package javax.baja.driver.ui.point;

import java.util.ArrayList;
import java.util.List;
import javax.baja.control.BBooleanPoint;
import javax.baja.control.BBooleanWritable;
import javax.baja.control.BControlPoint;
import javax.baja.control.BEnumPoint;
import javax.baja.control.BEnumWritable;
import javax.baja.control.BNumericPoint;
import javax.baja.control.BNumericWritable;
import javax.baja.control.BStringPoint;
import javax.baja.control.BStringWritable;
import javax.baja.driver.point.BPointFolder;
import javax.baja.sys.Type;
import javax.baja.workbench.mgr.MgrTypeInfo;
import javax.baja.workbench.mgr.folder.FolderModel;

public class PointModel extends FolderModel
{
  public PointModel(BPointManager manager) { super(manager); }

  public Type[] getIncludeTypes() { return new Type[] { BControlPoint.TYPE, BPointFolder.TYPE }; }

  public MgrTypeInfo[] getNewTypes()
  {
    List<MgrTypeInfo> l = new ArrayList<>();
    addBooleanPointTypes(l, false);
    addNumericPointTypes(l, false);
    addEnumPointTypes(l, false);
    addStringPointTypes(l, false);
    return l.toArray(new MgrTypeInfo[0]);
  }

  /** Adds the numeric point and writable, the writable first when writable is true. */
  public static void addNumericPointTypes(List list, boolean writable) { add(list, writable, BNumericPoint.TYPE, BNumericWritable.TYPE); }
  public static void addBooleanPointTypes(List list, boolean writable) { add(list, writable, BBooleanPoint.TYPE, BBooleanWritable.TYPE); }
  public static void addEnumPointTypes(List list, boolean writable) { add(list, writable, BEnumPoint.TYPE, BEnumWritable.TYPE); }
  public static void addStringPointTypes(List list, boolean writable) { add(list, writable, BStringPoint.TYPE, BStringWritable.TYPE); }

  @SuppressWarnings("unchecked")
  private static void add(List list, boolean writable, Type point, Type writ)
  {
    list.add(MgrTypeInfo.make(writable ? writ : point));
    list.add(MgrTypeInfo.make(writable ? point : writ));
  }
}
