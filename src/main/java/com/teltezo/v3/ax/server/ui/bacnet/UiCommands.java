/*
 * Builds a list of vendor application launch commands for a driver from the Windows registry and
 * finds the one that fits a vendor id and target id. buildUiCommandList reads each vendor subkey,
 * whose last path element is the numeric vendor id. Below it, it reads each application subkey,
 * whose last element becomes the target key later matched by UiCommand.isCompatible. getCommand
 * rebuilds the list on every call and returns the first match. size, get and uiCommandName read
 * whatever list was built last, so buildUiCommandList or getCommand must run before them.
 */
package com.teltezo.v3.ax.server.ui.bacnet;

import com.teltezo.v3.ax.server.ui.WinReg;

import javax.baja.log.Log;
import javax.baja.util.Array;
import javax.baja.util.TextUtil;

/**
 * Builds & management of all application & vendor specific UI launch info
 */
public class UiCommands {


    private static final Log log = Log.getLog("bcsv3.ui");
    /**
     * The driver name becomes one path element of the registry key read.
     */
    private String driver;
    /**
     * The list is null until the first build and is replaced by each later build.
     */
    private Array commands;

    /**
     * Read the vendor applications of the driver from the Windows registry
     */
    public void buildUiCommandList() {
        // Each call starts a fresh list, so repeated builds never duplicate entries.
        commands = new Array(uiCommandClass != null ? uiCommandClass : (uiCommandClass = loadClass("[Lcom.teltezo.v3.ax.server.ui.bacnet.UiCommand;", false)));

        // ProgramFiles(x86) is only set on 64 bit Windows
        String env = System.getenv("ProgramFiles(x86)");
        // The 64-bit flag only decides whether the Wow6432Node key is tried as a second path.
        boolean is64bit = env != null;

        log.trace((new StringBuffer()).append("64 bit : ").append(is64bit).toString());

        String key = (new StringBuffer()).append("HKEY_LOCAL_MACHINE\\SOFTWARE\\BCS Building Control Services\\").append(driver).append("\\Wizards\\Vendors").toString();

        String vendorKeys[] = WinReg.getSubKeys(key);
        log.trace((new StringBuffer()).append("vendorKeys lenght (1st try): ").append(vendorKeys.length).toString());

        // The second path is read only when the first gives no vendor keys.
        if (is64bit && vendorKeys.length == 0) {
            key = (new StringBuffer()).append("HKEY_LOCAL_MACHINE\\SOFTWARE\\Wow6432Node\\BCS Building Control Services\\").append(driver).append("\\Wizards\\Vendors").toString();
            vendorKeys = WinReg.getSubKeys(key);

            log.trace((new StringBuffer()).append("vendorKeys lenght (2nd try): ").append(vendorKeys.length).toString());
        }

        for (int i = 0; i < vendorKeys.length; i++) {

            // Entries are used directly as full key paths for the reads below.
            String vendorKey = vendorKeys[i].trim();

            // A vendor key whose last element is not a number makes parseInt throw
            // NumberFormatException, which stops the whole build.
            int id = parseSuffixIndex(vendorKey);
            String vendorName = WinReg.read(vendorKey, "VendorName");
            log.trace((new StringBuffer()).append("*** Vendor : ").append(vendorName).append(", ").append(id).toString());

            String[] appKeys = WinReg.getSubKeys(vendorKey);
            for (int j = 0; j < appKeys.length; j++) {
                String appKey = appKeys[j].trim();

                String[] subKeys = TextUtil.split(appKeys[j].trim(), '\\');
                // The target key is the last path element of the application subkey. It is later
                // matched against target ids after its prefix is removed.
                String targetKey = subKeys[subKeys.length - 1];

                String path = WinReg.read(appKey, "ApplicationPath");
                String appName = WinReg.read(appKey, "ApplicationName");

                log.trace((new StringBuffer()).append("  Application: ").append(appName).append(", ").append(path).toString());
                UiCommand cmd = new UiCommand(id, vendorName, targetKey, appName, path);
                commands.add(cmd);
            }
        }
    }

    public int size() {
        // This throws NullPointerException if no list has been built yet.
        return commands.size();
    }

    public UiCommand get(int i) {
        return (UiCommand) commands.get(i);
    }


    public String uiCommandName(int i) {
        return get(i).uiCommandName();
    }


    /**
     *
     * @param vendorId
     * @param targetId
     * @param prefix
     * @return the first compatible command of the vendor, or null
     * @see UiCommand#isCompatible
     */
    public UiCommand getCommand(int vendorId, String targetId, String prefix) {
        // The registry is read again on each lookup, so changes made since the last build are
        // seen.
        buildUiCommandList();
        log.trace((new StringBuffer()).append("Looking for :").append(vendorId).append(", ").append(targetId).append(", prefix:").append(prefix).toString());
        for (int i = 0; i < commands.size(); i++) {
            UiCommand tempCommand = (UiCommand) commands.get(i);
            log.trace((new StringBuffer()).append("Command vendor: ").append(tempCommand.getVendorId()).append(", application name:").append(tempCommand.getApplicationName()).toString());
            // Vendor ids must be equal. Then the key, after the prefix, is matched character by
            // character against the upper-cased target id, where '.' matches any character and '*'
            // matches the rest. For example, key "OBJ8.*" with prefix "OBJ" matches "8x12".
            if (tempCommand.getVendorId() == vendorId &&
                    tempCommand.isCompatible(targetId, prefix)) {
                log.trace("Found compatible target");
                // The first compatible command in registry order wins.
                return tempCommand;
            }
        }
        log.trace("Not found");
        return null;
    }

    /**
     * @param targetKey registry key
     * @return last key element as number
     */
    private final int parseSuffixIndex(String targetKey) {
        // For example, a key ending in "\Vendors\42" gives 42.
        String suffix = parseSuffixString(targetKey);
        return Integer.parseInt(suffix);
    }

    /**
     * @param targetKey registry key
     * @return last key element
     */
    private final String parseSuffixString(String targetKey) {
        // TextUtil.split on the backslash separator; the last element is trimmed before it is
        // returned.
        String[] kl = TextUtil.split(targetKey, '\\');
        String suffix = kl[kl.length - 1].trim();
        return suffix;
    }

    public UiCommands(String driver) {
        this.driver = driver;
    }

      // statics
      static Class uiCommandClass;
      /**
       * name is an array descriptor. With isArray false, the element class is returned, so
       * "[Lcom.teltezo.v3.ax.server.ui.bacnet.UiCommand;" yields UiCommand.
       */
      static final Class loadClass( String name, boolean isArray )
         {
           try {
             Class x = Class.forName( name );
             if(!isArray) x = x.getComponentType();
             return x;
           }
           catch(ClassNotFoundException e){
           String reason=e.getMessage();
             throw new NoClassDefFoundError(reason);
           }
           
         }
        }
