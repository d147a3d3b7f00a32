/*
 * Holds the configuration of one LonWorks device type: descriptive strings, flags, a program id,
 * command elements and schedule parameters, along with several lookup collections. Point type
 * specs are kept in one ordered list that is searched by tag or by point type number and filtered
 * through a PointTest into enum ranges of tags. Internal point specs are kept in a map keyed by a
 * name and an index joined with an underscore. The constructor creates every collection, so each
 * getter that returns one never returns null.
 */
package com.teltezo.v3.ax.server.devices.lonworks;

import com.teltezo.v3.ax.server.comm.CommandElement;
import com.teltezo.v3.ax.server.devices.lonworks.schedule.BScheduleParams;
import com.teltezo.v3.ax.server.proxy.lonworks.InternalPointSpec;

import java.util.HashMap;
import java.util.Iterator;

import javax.baja.lonworks.datatypes.BProgramId;
import javax.baja.sys.BEnumRange;
import javax.baja.util.Array;

public class LonDeviceInfo
{

  public String getShortVendor()
  {
    return shortVendor;
  }

  public void setShortVendor(String s)
  {
    shortVendor = s;
  }

  public String getModel()
  {
    return model;
  }

  public void setModel(String s)
  {
    model = s;
  }

  public String getDescription()
  {
    return description;
  }

  public void setDescription(String s)
  {
    description = s;
  }

  public String getVendor()
  {
    return vendor;
  }

  public void setVendor(String s)
  {
    vendor = s;
  }

  public boolean isCreatePoints()
  {
    return createPoints;
  }

  public void setCreatePoints(boolean flag)
  {
    createPoints = flag;
  }

  public boolean isExtendedModify()
  {
    return extendedModify;
  }

  public void setExtendedModify(boolean flag)
  {
    extendedModify = flag;
  }

  public BProgramId getProgramId()
  {
    return programId;
  }

  public void setProgramId(BProgramId bprogramid)
  {
    programId = bprogramid;
  }

  public CommandElement[] getCommandElements()
  {
    return commandElements;
  }

  public void setCommandElements(CommandElement[] acommandelement)
  {
    commandElements = acommandelement;
  }

  public String getPrefix_nviFp()
  {
    return prefix_nviFp;
  }

  public void setPrefix_nviFp(String s)
  {
    prefix_nviFp = s;
  }

  public String getPrefix_nvoFp()
  {
    return prefix_nvoFp;
  }

  public void setPrefix_nvoFp(String s)
  {
    prefix_nvoFp = s;
  }

  public boolean isAllowTrim()
  {
    return allowTrim;
  }

  public void setAllowTrim(boolean flag)
  {
    allowTrim = flag;
  }

  public boolean isEcp()
  {
    return ecp;
  }

  public void setEcp(boolean flag)
  {
    ecp = flag;
  }

  public BScheduleParams getScheduleParams()
  {
    return scheduleParams;
  }

  /**
   * Returns the live map rather than a copy, so callers fill and read it in place; the same holds
   * for the NV and LMO spec maps below.
   */
  public HashMap getWiresheetLayout()
  {
    return wiresheetLayout;
  }

  public int getTemplateIndex()
  {
    return templateIndex;
  }

  public void setTemplateIndex(int i)
  {
    templateIndex = i;
  }

  public HashMap getNvSpecMap()
  {
    return nvSpecMap;
  }

  public HashMap getLmoSpecMap()
  {
    return lmoSpecMap;
  }

  public int[] getGenNvIndex()
  {
    return genNvIndex;
  }

  public void setGenNvIndex(int ai[])
  {
    genNvIndex = ai;
  }

  public boolean isNoProxy()
  {
    return noProxy;
  }

  public void setNoProxy(boolean flag)
  {
    noProxy = flag;
  }

  /**
   * An entry in the point-type list; tag is what getTypeSpec matches and getTag returns, and the
   * three compatibility flags decide which of the boolean, numeric and enum ranges list its tag.
   */
  public static class PointTypeSpec
  {

    public String tag;
    public int pointType;
    public int modifyIndex;
    public int writeScaling;
    public boolean isEnumCompatible;
    public boolean isNumCompatible;
    public boolean isBoolCompatible;
    public boolean isEmerg;
    public boolean isSet;
    public boolean isOvr;
    public double conversionScale;
    public double conversionOffset;

    public PointTypeSpec()
    {
    }
  }

  /**
   * Value type with a single hidden flag; this class keeps no LmoSpec instances itself, only the
   * map exposed by getLmoSpecMap.
   */
  public static class LmoSpec
  {

    public boolean hidden;

    public LmoSpec()
    {
    }
  }

  /**
   * Value type with naming and visibility flags; like LmoSpec it is only referenced through the
   * map returned by getNvSpecMap.
   */
  public static class NvSpec
  {

    public String name;
    public String displayName;
    public boolean isUnderDevice;
    public boolean hidden;

    public NvSpec()
    {
    }
  }

  /**
   * Filter used by getInternalPointTypeRange; each of the three range getters supplies an
   * implementation that reads exactly one compatibility flag.
   */
  interface PointTest
  {

    public abstract boolean isCompatible(PointTypeSpec pointtypespec);
  }


  /**
   * Appends without checking for an existing tag, so a duplicate tag is stored but lookups by tag
   * only ever find the earlier one.
   */
  public void addPointTypeSpec(PointTypeSpec pointtypespec)
  {
    pointTypeSpecMap.add(pointtypespec);
  }

  /**
   * Linear scan in insertion order that returns the first spec whose tag equals s, or null when
   * none matches or the list is empty.
   */
  public PointTypeSpec getTypeSpec(String s)
  {
    PointTypeSpec pointtypespec;
      for(Iterator iterator = pointTypeSpecMap.iterator(); iterator.hasNext();)
          if((pointtypespec = (PointTypeSpec)iterator.next()).tag.equals(s))
              return pointtypespec;

    return null;
  }

  public int getNbPointTypeSpec()
  {
    return pointTypeSpecMap.size();
  }

  public BEnumRange getBooleanInternalPointTypeRange()
  {
    return getInternalPointTypeRange(new PointTest() {

        public final boolean isCompatible(PointTypeSpec pointtypespec)
        {
          return pointtypespec.isBoolCompatible;
        }
    });
  }

  public BEnumRange getNumericInternalPointTypeRange()
  {
    return getInternalPointTypeRange(new PointTest() {

        public final boolean isCompatible(PointTypeSpec pointtypespec)
        {
          return pointtypespec.isNumCompatible;
        }
    });
  }

  public BEnumRange getEnumInternalPointTypeRange()
  {
    return getInternalPointTypeRange(new PointTest() {

        public final boolean isCompatible(PointTypeSpec pointtypespec)
        {
          return pointtypespec.isEnumCompatible;
        }
    });
  }

  /**
   * Walks the list in insertion order and collects the tag of each spec the test accepts; with no
   * matches the range is made from an empty tag array.
   */
  public BEnumRange getInternalPointTypeRange(PointTest pointtest)
  {
    Iterator iterator;
    Array array;
      iterator = pointTypeSpecMap.iterator();
      // stringClass is filled on first use and reused, and loadClass returns String for this array
      // name, so the Array holds strings and trim yields a String[].
      array = new Array(stringClass != null ? stringClass : (stringClass = loadClass("[Ljava.lang.String;", false)));
      PointTypeSpec pointtypespec = null;
      for(; iterator.hasNext();)
          if(pointtest.isCompatible(pointtypespec = (PointTypeSpec)iterator.next()))
              array.add(pointtypespec.tag);

    return BEnumRange.make((String[])array.trim());
  }

  /**
   * Returns the tag of the first spec with this point type, or the empty string, never null, when
   * no spec has it.
   */
  public String getTag(int i)
  {
    PointTypeSpec pointtypespec;
    Iterator iterator;
      iterator = pointTypeSpecMap.iterator();
      for(; iterator.hasNext();)
          if((pointtypespec = (PointTypeSpec)iterator.next()).pointType == i)
              return pointtypespec.tag;

    return "";
  }

  /**
   * True exactly when getTypeSpec finds a spec with this tag.
   */
  public boolean isPointType(String s)
  {
    boolean flag = false;
    if(getTypeSpec(s) != null)
      flag = true;
    return flag;
  }

  /**
   * Always returns true; an existing spec with the same name and index is replaced.
   */
  public boolean addInternalPointSpec(String s, int i, InternalPointSpec internalpointspec)
  {
    boolean flag = true;
    internalPointMap.put(key(s, i), internalpointspec);
    return flag;
  }

  public InternalPointSpec getInternalPointSpec(String s, int i)
  {
    return (InternalPointSpec)internalPointMap.get(key(s, i));
  }

  /**
   * Builds a map key by joining the name and index with an underscore, for example ("nvoTemp", 3)
   * gives "nvoTemp_3"; add and get must both go through this method so that their keys match.
   */
  private final String key(String s, int i)
  {
    StringBuffer stringbuffer = new StringBuffer().append(s);
    String s1 = stringbuffer.append('_').append(i).toString();
    return s1;
  }

  // Loads a class by name; for array type names the component type is returned unless flag is set
  static Class loadClass(String s, boolean flag)
  {
    Class class1;
    try
    {
      class1 = Class.forName(s);
      if(!flag)
        class1 = class1.getComponentType();
    }
    catch(ClassNotFoundException classnotfoundexception)
    {
      String s1 = classnotfoundexception.getMessage();
      throw new NoClassDefFoundError(s1);
    }
    return class1;
  }

  /**
   * Runs from the constructor before any caller can use the instance, which is why the getters for
   * these collections need no null checks.
   */
  private final void initFields()
  {
    scheduleParams = new BScheduleParams();
    wiresheetLayout = new HashMap();
    nvSpecMap = new HashMap();
    lmoSpecMap = new HashMap();
    internalPointMap = new HashMap();
    // Same lazy class cache as in getInternalPointTypeRange, here so that the list's component
    // type is PointTypeSpec.
    pointTypeSpecMap = new Array(pointTypeSpecClass != null ? pointTypeSpecClass : (pointTypeSpecClass = loadClass("[Lcom.teltezo.v3.ax.server.devices.lonworks.LonDeviceInfo$PointTypeSpec;", false)));
  }

  public LonDeviceInfo()
  {
    initFields();
  }

  private String vendor;
  private String shortVendor;
  private String model;
  private String description;
  private int templateIndex;
  private boolean createPoints;
  private boolean extendedModify;
  private BProgramId programId;
  private CommandElement commandElements[];
  private String prefix_nviFp;
  private String prefix_nvoFp;
  private boolean allowTrim;
  private boolean ecp;
  private BScheduleParams scheduleParams;
  private HashMap wiresheetLayout;
  private HashMap nvSpecMap;
  private HashMap lmoSpecMap;
  private int genNvIndex[];
  private boolean noProxy;
  private HashMap internalPointMap;
  /**
   * An ordered list of PointTypeSpec entries, not a map; iteration order is the order
   * addPointTypeSpec was called.
   */
  private Array pointTypeSpecMap;
  /**
   * Component classes resolved once by loadClass and then reused by later calls.
   */
  static Class pointTypeSpecClass;
  static Class stringClass;

}
