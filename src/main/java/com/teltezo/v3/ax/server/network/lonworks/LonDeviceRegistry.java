package com.teltezo.v3.ax.server.network.lonworks;

import com.teltezo.v3.ax.server.BcpServerParameters;
import com.teltezo.v3.ax.server.datatypes.BcpLonException;
import com.teltezo.v3.ax.server.devices.lonworks.DrfType;
import com.teltezo.v3.ax.server.devices.lonworks.LonDeviceInfoDecoder;

import java.util.ListIterator;
import java.util.StringTokenizer;

import javax.baja.file.BDirectory;
import javax.baja.file.BIFile;
import javax.baja.log.Log;
import javax.baja.lonworks.datatypes.BProgramId;
import javax.baja.naming.BOrd;
import javax.baja.util.Array;
import javax.baja.util.IFilter;

/**
 *  LonDeviceRegistry
 *  This class gives access to the LON devices registry. It can be initialized
 *  from the DeviceInfo xml files found in the local template folder or from an
 *  external Array or encoded string that keeps the device registry.
 *  The class is a singleton.
 */
public class LonDeviceRegistry
  extends Array
{
  /**
   * Created once by make() or decodeFromString(). It stays until clearRegistry() runs, and every
   * later build call returns it unchanged.
   */
  private static LonDeviceRegistry registry;

  /**
   *  DeviceRegistryEntry
   */
  public static class DeviceRegistryEntry
  {
    public String fileName;
    public String pid;
    public String modelName;
    public String vendor;
    public String shortVendor;
    public String description;
  }

  /**
   * Inner class so it can be built from instance methods. Matching uses exact string equality on
   * pid.
   */
  class EntryFilter
    implements IFilter
  {
    private String pid;

    public EntryFilter(String pid)
    {
      this.pid = pid;
    }

    // An all-zero pid matches every entry
    public boolean accept(Object object)
    {
      boolean accept = false;
      if (pid.equals("0000000000000000") ||
          ((DeviceRegistryEntry)object).pid.equals(pid)) {
        accept = true;
      }
      return accept;
    }
  }

  public DeviceRegistryEntry[] getEntriesForPid(BProgramId bProgramId)
  {
    // DrfType turns the program id into the same string form kept in entry.pid.
    return getEntriesForPid(DrfType.pidToUntokenizedString(bProgramId));
  }

  /**
   *  LonDeviceRegistry.getEntriesForPid
   *
   *  @param  pid (String)
   *  @return  DeviceRegistryEntry[]
   */
  public DeviceRegistryEntry[] getEntriesForPid(String pid)
  {
    // trim() cuts the filter result to the number of matches, so no match gives an empty array.
    // The cast works only because the Array was built with DeviceRegistryEntry as its component
    // type.
    return (DeviceRegistryEntry[])this.filter(new EntryFilter(pid)).trim();
  }

  /**
   *  LonDeviceRegistry.encodeToString
   *
   *  @return  String
   */
  public String encodeToString()
  {
    StringBuffer so = new StringBuffer();

    ListIterator li = this.iterator();
    while (li.hasNext())
    {

      // A "|" goes before every entry except the first, so an empty registry encodes to "". Each
      // field ends with ";", e.g. "a.xml;P;m;v;s;d;|b.xml;...". Fields must not contain "|" or
      // ";". A null field is written as the text "null" and decodes as that text.
      if (so.length() != 0)
      {
        so.append("|");
      }
      DeviceRegistryEntry entry = (DeviceRegistryEntry)li.next();
      so.append(entry.fileName);
      so.append(";");
      so.append(entry.pid);
      so.append(";");
      so.append(entry.modelName);
      so.append(";");
      so.append(entry.vendor);
      so.append(";");
      so.append(entry.shortVendor);
      so.append(";");
      so.append(entry.description);
      so.append(";");
    }
    return so.toString();
  }

  /**
   *  LonDeviceRegistry.decodeFromString
   *  Rebuilds the local device registry from the input
   *  string.
   *
   *  @param  s (String)
   *  @return  LonDeviceRegistry
   */
  public static synchronized LonDeviceRegistry decodeFromString(String s)
  {
    // If the device registry has already been initialized,
    // exit immediately
    //
    if (registry != null) return registry;

    // Create empty registry according to argument string
    //
    registry = new LonDeviceRegistry();

    // An empty string gives no tokens, which leaves an empty registry.
    StringTokenizer st = new StringTokenizer(s, "|");
    while (st.hasMoreTokens())
    {
      // With returnDelims set, an empty field shows up as a bare ";" token.
      StringTokenizer stt = new StringTokenizer(st.nextToken(), ";", true);
      DeviceRegistryEntry entry = new DeviceRegistryEntry();
      entry.fileName = nextField(stt);
      entry.pid = nextField(stt);
      entry.modelName = nextField(stt);
      entry.vendor = nextField(stt);
      entry.shortVendor = nextField(stt);
      entry.description = stt.nextToken();
      // When the description is empty, the token read is the trailing ";" itself.
      if (entry.description.equals(";")) entry.description = "";

      // Add entry to the registry
      registry.add(entry);
    }
    return registry;
  }

  private static String nextField(StringTokenizer stt)
  {
    String tok = stt.nextToken();
    if (tok.equals(";")) return "";
    stt.nextToken();
    return tok;
  }

  /**
   *  LonDeviceRegistry.clearRegistry
   *  Resets the device registry so that the next call to make() or
   *  decodeFromString() rebuilds it.
   */
  public static synchronized void clearRegistry()
  {
    registry = null;
  }

  /**
   *  LonDeviceRegistry.make
   *  This method builds the Lon device registry from the given Array of
   *  registry entries. If the device registry was already built, this method
   *  returns immediately.
   *  Use clearRegistry() before calling make() to reset the device registry.
   *
   *  @param  dirs (Array)
   *  @return LonDeviceRegistry
   */
  public static synchronized LonDeviceRegistry make(Array dirs)
    throws BcpLonException
  {
    // If the device registry is already made, return immediately
    //
    if (registry != null) return registry;

    registry = new LonDeviceRegistry();
    // The entries come straight from the given Array, so it must hold only DeviceRegistryEntry
    // objects.
    registry.addAll(dirs);
    log.trace("Lon Device Registry rebuilt!");
    return registry;
  }

  /**
   *  LonDeviceRegistry.make
   *  Builds the registry from the files of the local LonWorks template folder.
   *
   *  @return  LonDeviceRegistry
   *  @throws  BcpLonException
   */
  public static LonDeviceRegistry make()
    throws BcpLonException
  {
    BDirectory dir = (BDirectory)BOrd.make(
      BcpServerParameters.getLonworksTemplateOrdDirPath()).resolve().get();
    BIFile[] dirs = dir.listFiles();
    return make(dirs);
  }

  /**
   *  LonDeviceRegistry.make
   *  Method to build the device registry from DeviceInfo files.
   *
   *  @param  dirs (BIFile[])
   *  @return  LonDeviceRegistry
   *  @throws  BcpLonException
   */
  public static LonDeviceRegistry make(BIFile[] dirs)
    throws BcpLonException
  {
    // If the device registry is already made, return immediately
    //
    if (registry != null) return registry;

    // make(Array) checks again under the class lock. If two callers both pass the check above,
    // only the first decoded array is kept.
    return make(LonDeviceInfoDecoder.buildDeviceRegistryArray(dirs));
  }

  //////////////////////////////////////////////////////////////////////////
  //  Class Loading
  //////////////////////////////////////////////////////////////////////////
    static
      Class deviceRegistryEntryArrayClass;

      static Class loadClass(String className, boolean array)
      {
        try
        {
          Class cls = Class.forName(className);
          return array? cls : cls.getComponentType();
        }
        catch (ClassNotFoundException cnfe)
        {
          throw new NoClassDefFoundError(cnfe.getMessage());
        }
      }

      private static Class entryArrayClass()
      {
        Class cls = deviceRegistryEntryArrayClass;
        if (cls == null)
        {
          // Passing false returns the element type of this array descriptor, which is the
          // DeviceRegistryEntry class. The result is cached on first use.
          cls = loadClass("[Lcom.teltezo.v3.ax.server.network.lonworks.LonDeviceRegistry$DeviceRegistryEntry;", false);
          deviceRegistryEntryArrayClass = cls;
        }
        return cls;
      }


  /**
   *  LonDeviceRegistry.constructor
   *  Private to make the LonDeviceRegistry class behave as a Singleton
   */
  private LonDeviceRegistry()
  {
    // The component type set here decides the element type of arrays that trim() returns.
    super(entryArrayClass());
  }


  private static final Log log = Log.getLog("bcsv3.device");
}
