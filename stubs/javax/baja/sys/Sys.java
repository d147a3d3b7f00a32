/* Stand-in for Niagara's javax.baja.sys.Sys: types, modules, the running station, its services and its life cycle. */
package javax.baja.sys;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import javax.baja.registry.Registry;
import javax.baja.space.BComponentSpace;

public final class Sys
{
  private Sys() { }

////////////////////////////////////////////////////////////////
// Types and modules
////////////////////////////////////////////////////////////////

  public static Type loadType(Class<?> cls)
  {
    Type t = byClass.get(cls);
    if (t != null) return t;
    synchronized (Sys.class)
    {
      t = byClass.get(cls);
      if (t != null) return t;
      loadRegistrations();
      String[] reg = registered.get(cls.getName());
      BModule module;
      String name;
      if (reg != null)
      {
        module = module(reg[0]);
        name = reg[1];
      }
      else
      {
        module = module(standInModule(cls.getName()));
        String simple = cls.getName().substring(cls.getName().lastIndexOf('.') + 1);
        if (simple.contains("$")) simple = simple.substring(simple.lastIndexOf('$') + 1);
        name = simple.length() > 1 && simple.charAt(0) == 'B' && Character.isUpperCase(simple.charAt(1)) ? simple.substring(1) : simple;
      }
      t = new Type(cls, module, name);
      byClass.put(cls, t);
      byName.putIfAbsent(module.getModuleName() + ":" + name, t);
      return t;
    }
  }

  /** A type by its "module:Name" spec; loads its class from the module registration or the stand-in's packages. */
  public static Type getType(String spec)
  {
    Type t = byName.get(spec);
    if (t != null) return t;
    loadRegistrations();
    int colon = spec.indexOf(':');
    if (colon < 0) throw new UnknownTypeException(spec);
    String mod = spec.substring(0, colon), name = spec.substring(colon + 1);
    List<String> candidates = new ArrayList<>();
    String cls = registeredByName.get(spec);
    if (cls != null) candidates.add(cls);
    for (Map.Entry<String, String> e : STAND_IN_MODULES.entrySet())
      if (e.getValue().equals(mod)) candidates.add(e.getKey() + ".B" + name);
    for (String c : candidates)
    {
      try
      {
        Class<?> k = Class.forName(c);
        Type found = loadType(k);
        if (found.toString().equals(spec)) return found;
      }
      catch (ClassNotFoundException | LinkageError e) { }
    }
    throw new UnknownTypeException(spec);
  }

  public static Type getType(Class<?> cls) { return loadType(cls); }

  /** The module of a type, or of any class in the packages of a registered module. */
  public static BModule getModuleForClass(Class<?> cls)
  {
    loadRegistrations();
    for (Map.Entry<String, String> e : modulePackages.entrySet())
      if (cls.getName().startsWith(e.getValue() + ".")) return module(e.getKey());
    return loadType(cls).getModule();
  }

  public static BModule getBajaModule() { return module("baja"); }

  /**
   * In this stub any name gives a module, with the version read from module.xml or else the
   * niagara.version property; Niagara throws ModuleNotFoundException for a module that is not
   * installed.
   */
  public static BModule loadModule(String name) { return module(name); }

  public static Registry getRegistry() { return Registry.INSTANCE; }

  static synchronized BModule module(String name)
  {
    BModule m = modules.get(name);
    if (m == null)
    {
      String v = moduleVersions.get(name);
      m = new BModule(name, v != null ? v : System.getProperty("niagara.version", NIAGARA_VERSION));
      modules.put(name, m);
    }
    return m;
  }

  /** Module of a stand-in class, from its package. */
  private static String standInModule(String className)
  {
    String best = null, mod = "baja";
    for (Map.Entry<String, String> e : STAND_IN_MODULES.entrySet())
    {
      String p = e.getKey();
      if ((className.startsWith(p + ".")) && className.lastIndexOf('.') == p.length() && (best == null || p.length() > best.length()))
      {
        best = p;
        mod = e.getValue();
      }
    }
    if (best == null)
    {
      for (Map.Entry<String, String> e : STAND_IN_MODULES.entrySet())
        if (className.startsWith(e.getKey() + ".") && (best == null || e.getKey().length() > best.length())) { best = e.getKey(); mod = e.getValue(); }
    }
    return mod;
  }

  /** Reads every META-INF/module.xml on the class path: module name and version, types and their agents. */
  private static synchronized void loadRegistrations()
  {
    if (registrationsLoaded) return;
    registrationsLoaded = true;
    try
    {
      Enumeration<URL> urls = Sys.class.getClassLoader().getResources("META-INF/module.xml");
      DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
      while (urls.hasMoreElements())
      {
        try (InputStream in = urls.nextElement().openStream())
        {
          Document doc = f.newDocumentBuilder().parse(in);
          Element root = doc.getDocumentElement();
          String mod = root.getAttribute("name");
          moduleVersions.put(mod, root.getAttribute("vendorVersion"));
          NodeList types = root.getElementsByTagName("type");
          for (int i = 0; i < types.getLength(); i++)
          {
            Element type = (Element)types.item(i);
            String spec = mod + ":" + type.getAttribute("name");
            registered.put(type.getAttribute("class"), new String[] { mod, type.getAttribute("name") });
            String pkg = type.getAttribute("class").substring(0, type.getAttribute("class").lastIndexOf('.'));
            String common = modulePackages.get(mod);
            while (common != null && !(pkg + ".").startsWith(common + ".")) common = common.substring(0, Math.max(0, common.lastIndexOf('.')));
            modulePackages.put(mod, common == null ? pkg : common);
            registeredByName.put(spec, type.getAttribute("class"));
            NodeList ons = type.getElementsByTagName("on");
            for (int j = 0; j < ons.getLength(); j++)
              agents.computeIfAbsent(((Element)ons.item(j)).getAttribute("type"), k -> new ArrayList<>()).add(spec);
          }
        }
      }
    }
    catch (Exception e)
    {
      log.log(Level.SEVERE, "Cannot read module registration", e);
    }
  }

  /** Specs of the agents registered on a type name: the module's, then the stand-in modules' own views. */
  public static List<String> agentSpecs(String onType)
  {
    loadRegistrations();
    List<String> l = agents.get(onType);
    String[] own = STAND_IN_AGENTS.get(onType);
    if (own == null) return l == null ? Collections.<String>emptyList() : l;
    List<String> r = l == null ? new ArrayList<String>() : new ArrayList<>(l);
    Collections.addAll(r, own);
    return r;
  }

  /** Agents registered on the type and its super types, most specific first. */
  static javax.baja.agent.AgentList agentsOn(Type type)
  {
    javax.baja.agent.AgentList list = new javax.baja.agent.AgentList();
    for (Type t = type; t != null; t = t.getSuperType())
      for (String spec : agentSpecs(t.toString())) list.add(spec);
    return list;
  }

  /** Types a mix-in type is registered on. */
  static List<Type> mixInTargets(Type mixIn)
  {
    loadRegistrations();
    List<Type> l = new ArrayList<>();
    for (Map.Entry<String, List<String>> e : agents.entrySet())
    {
      if (!e.getValue().contains(mixIn.toString())) continue;
      try { l.add(getType(e.getKey())); } catch (RuntimeException x) { }
    }
    return l;
  }

////////////////////////////////////////////////////////////////
// Station
////////////////////////////////////////////////////////////////

  public static BStation getStation() { return station; }

  public static boolean isStationStarted() { return stationStarted; }

  public static boolean atSteadyState() { return steadyState; }

  public static File getStationHome() { return new File(System.getProperty("niagara.stationHome", "station")); }

  public static File getNiagaraSharedUserHome() { return new File(System.getProperty("niagara.sharedUserHome", "shared")); }

  /**
   * In this stub the user home is the same folder as the shared user home; Niagara keeps a
   * separate home for the user.
   */
  public static File getNiagaraUserHome() { return getNiagaraSharedUserHome(); }

  /**
   * The name is always "localhost" in this stub; Niagara reports the name of the host it runs on.
   */
  public static String getHostName() { return "localhost"; }

  /**
   * Starts a station the way the host does: mounts it, starts its services, starts the component
   * tree, then calls stationStarted and atSteadyState on every component.
   */
  public static void startStation(BStation s) throws Exception
  {
    station = s;
    s.setStationName(s.getStationName());
    BComponentSpace space = new BComponentSpace(s.getStationName());
    space.setRoot(s);
    s.mount(space);
    for (BComponent c : space.getServices())
    {
      try { ((BIService)c).serviceStarted(); }
      catch (Exception e) { logFailure(c, "serviceStarted", e); }
    }
    s.startTree();
    stationStarted = true;
    s.visit("stationStarted");
    steadyState = true;
    s.visit("atSteadyState");
  }

  /** Stops the running station: services stopped, then the component tree. */
  public static void stopStation()
  {
    BStation s = station;
    if (s == null) return;
    for (BComponent c : s.getComponentSpace().getServices())
    {
      try { ((BIService)c).serviceStopped(); }
      catch (Exception e) { logFailure(c, "serviceStopped", e); }
    }
    s.stopTree();
    steadyState = false;
    stationStarted = false;
    station = null;
  }

  public static BComponent getService(Type type)
  {
    BStation s = station;
    if (s != null && type != null)
    {
      for (BComponent c : s.getComponentSpace().getServices())
      {
        if (c.getType().is(type)) return c;
        for (Type t : ((BIService)c).getServiceTypes()) if (t.is(type)) return c;
      }
    }
    throw new ServiceNotFoundException(String.valueOf(type));
  }

  public static BComponent[] getServices(Type type)
  {
    List<BComponent> l = new ArrayList<>();
    BStation s = station;
    if (s != null)
      for (BComponent c : s.getComponentSpace().getServices()) if (c.getType().is(type)) l.add(c);
    return l.toArray(new BComponent[0]);
  }

  static void logFailure(BComponent c, String what, Throwable e)
  {
    log.log(Level.WARNING, what + " failed on " + c, e);
  }

  /** Version that the stand-in's own modules report. */
  public static final String NIAGARA_VERSION = "4.10.0";

  /** Stand-in packages and the Niagara module each belongs to. */
  private static final Map<String, String> STAND_IN_MODULES = new HashMap<>();
  static
  {
    String[][] m = {
      { "javax.baja.sys", "baja" }, { "javax.baja.util", "baja" }, { "javax.baja.naming", "baja" }, { "javax.baja.file", "baja" },
      { "javax.baja.status", "baja" }, { "javax.baja.user", "baja" }, { "javax.baja.job", "baja" }, { "javax.baja.security", "baja" },
      { "javax.baja.space", "baja" }, { "javax.baja.units", "baja" }, { "javax.baja.io", "baja" }, { "javax.baja.collection", "baja" },
      { "javax.baja.registry", "baja" }, { "javax.baja.agent", "baja" }, { "javax.baja.spy", "baja" }, { "javax.baja.log", "baja" },
      { "javax.baja.data", "baja" }, { "javax.baja.sync", "baja" }, { "javax.baja.timezone", "baja" }, { "javax.baja.xml", "baja" },
      { "javax.baja.alarm", "alarm" }, { "javax.baja.control", "control" }, { "javax.baja.control.enums", "control" },
      { "javax.baja.control.ext", "control" }, { "javax.baja.control.trigger", "control" }, { "javax.baja.control.util", "control" },
      { "javax.baja.driver", "driver" }, { "javax.baja.driver.point", "driver" }, { "javax.baja.driver.util", "driver" },
      { "javax.baja.driver.loadable", "driver" }, { "javax.baja.driver.history", "driver" }, { "javax.baja.driver.point.conv", "driver" },
      { "javax.baja.schedule", "schedule" }, { "javax.baja.schedule.driver", "schedule" },
      { "javax.baja.history", "history" }, { "javax.baja.weather", "weather" },
      { "javax.baja.bacnet", "bacnet" }, { "com.tridium.bacnet", "bacnet" }, { "com.tridium.bacnetws", "bacnetws" },
      { "javax.baja.lonworks", "lonworks" }, { "com.tridium.lonworks", "lonworks" }, { "com.tridium.kitLon", "kitLon" },
      { "com.tridium.platform", "platform" }, { "com.tridium.fox", "fox" }, { "com.tridium.nre", "nre" },
      { "com.distech.license", "bcsExternalLibs" }, { "javax.baja.ui", "bajaui" }, { "javax.baja.workbench", "workbench" },
      { "com.tridium.workbench", "workbench" }, { "com.tridium.ui", "bajaui" }, { "javax.baja.gx", "gx" },
      { "javax.baja.platform", "platform" }, { "com.tridium.install", "platform" }, { "com.tridium.sys", "baja" },
      { "javax.baja.web", "web" }, { "javax.baja.hx", "hx" },
    };
    for (String[] e : m) STAND_IN_MODULES.put(e[0], e[1]);
  }

  /** Views that the stand-in's driver modules register on their own types (those the module's agent lists work on). */
  private static final Map<String, String[]> STAND_IN_AGENTS = new HashMap<>();
  static
  {
    String[][] a = {
      { "lonworks:LonNetwork", "lonworks:LonDeviceManager" }, { "lonworks:LonDeviceFolder", "lonworks:LonDeviceManager" },
      { "lonworks:LonDevice", "lonworks:ChangeableNvManager", "lonworks:NvManager", "lonworks:NcManager" },
      { "lonworks:LonPointDeviceExt", "lonworks:LonPointManager" },
      { "bacnet:BacnetNetwork", "bacnet:BacnetDeviceManager" }, { "bacnet:BacnetDeviceFolder", "bacnet:BacnetDeviceManager" },
      { "bacnet:BacnetPointDeviceExt", "bacnet:BacnetPointManager" }, { "bacnet:BacnetPointFolder", "bacnet:BacnetPointManager" },
      { "bacnetws:BacnetWsNetwork", "bacnetws:BacnetWsDeviceManager" },
    };
    for (String[] e : a) STAND_IN_AGENTS.put(e[0], java.util.Arrays.copyOfRange(e, 1, e.length));
  }

  private static final Logger log = Logger.getLogger("sys");
  private static final Map<Class<?>, Type> byClass = new ConcurrentHashMap<>();
  private static final Map<String, Type> byName = new ConcurrentHashMap<>();
  private static final Map<String, BModule> modules = new HashMap<>();
  private static final Map<String, String> moduleVersions = new HashMap<>();
  private static final Map<String, String[]> registered = new HashMap<>();
  private static final Map<String, String> registeredByName = new HashMap<>();
  private static final Map<String, String> modulePackages = new HashMap<>();
  private static final Map<String, List<String>> agents = new HashMap<>();
  private static boolean registrationsLoaded;
  private static volatile BStation station;
  private static volatile boolean stationStarted;
  private static volatile boolean steadyState;
}
