package com.teltezo.v3.ax.server.ui.bacnet;

import javax.baja.log.Log;

/**
 * Application & vendor specific UI launch
 */
public class UiCommand {
    private static final Log log = Log.getLog("bcsv3.ui");

    private int vendorId;
    private String vendorName;
    private String targetIdKey;
    private String appName;
    private String appPath;

    public int getVendorId() {
        return vendorId;
    }

    public String getVendorName() {
        return vendorName;
    }

    public String getTargetIdKey() {
        return targetIdKey;
    }

    public String getApplicationName() {
        return appName;
    }

    public String getApplicationPath() {
        return appPath;
    }

    /**
     * User-friendly command name
     */
    public String uiCommandName() {
        // Example: vendor "Acme" and application "Setup" give "Acme: Setup".
        return (new StringBuffer()).append(getVendorName()).append(": ").append(getApplicationName()).toString();
    }


    /**
     * @param targetId id of the target to match against the key
     * @param prefix   prefix the key must start with
     */
    public boolean isCompatible(String targetId, String prefix) {
        boolean found = false;

        // A key not starting with the prefix never matches. Otherwise only the rest after the
        // prefix is compared, so key "AV12*" with prefix "AV" compares "12*".
        if (targetIdKey.startsWith(prefix)) {
            found = matches(targetIdKey.substring(prefix.length()), targetId);
        }

        log.trace((new StringBuffer()).append("key:").append(targetIdKey).append(", prefix:").append(prefix).append(", targetId:").append(targetId).append(", found:").append(found).toString());

        return found;
    }

    /**
     * Check whether ObjectIds match
     *
     * @param key      key : '.' matches any single character, '*' matches whatever follows
     * @param targetId
     * @return true if the target id matches the key
     */
    private final boolean matches(String key, String targetId) {
        log.trace((new StringBuffer()).append("Matches:").append(key).append(", ").append(targetId).toString());
        // Only the target id is upper-cased, so letters in a key match only when they are upper
        // case.
        String t = targetId.toUpperCase();

        // Key "1.3*" matches "1x3zz". A key longer than the target still matches ("ABC" accepts
        // "AB"), and an empty target matches any key. A target longer than a key without '*' does
        // not match.
        for (int l = 0; l < t.length(); l++) {
            char c = t.charAt(l);
            if (l >= key.length()) return false; // key shorter than target id
            char k = key.charAt(l);
            if (k == '*') return true; // wildcard matches whatever follows
            if ((k != '.') && (k != c)) return false;
        }


        return true;
    }

    /**
     * @param vendorId
     * @param vendorName
     * @param targetIdKey key
     * @param appName
     * @param appPath
     */
    public UiCommand(int vendorId, String vendorName, String targetIdKey, String appName, String appPath) {
        this.vendorId = vendorId;
        this.vendorName = vendorName;
        this.targetIdKey = targetIdKey;
        this.appName = appName;
        this.appPath = appPath;
    }
}
