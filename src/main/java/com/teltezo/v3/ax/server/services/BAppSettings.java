/*
 * Niagara component with one slot, requiredPermissions, which defaults to BPermissions.none and is
 * read and written through typed accessors. The static initializer resolves the class once through
 * loadClass and registers it with Sys.loadType, and getType returns that cached Type.
 */
package com.teltezo.v3.ax.server.services;

import javax.baja.security.BPermissions;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BAppSettings extends BComponent {
    public static final Property requiredPermissions = newProperty(0, BPermissions.none, null);

    public BPermissions getRequiredPermissions() {
        return (BPermissions) get(requiredPermissions);
    }

    public void setRequiredPermissions(BPermissions v) {
        set(requiredPermissions, v, null);
    }

    public static final Type TYPE;

    static Class appSettingsClass;

    static {
        Class c = appSettingsClass;
        if (c == null) {
            // The descriptor names an array of this class, so with asIs false loadClass returns
            // BAppSettings itself.
            c = loadClass("[Lcom.teltezo.v3.ax.server.services.BAppSettings;", false);
            appSettingsClass = c;
        }
        // TYPE is final, so this is the only place it is assigned.
        TYPE = Sys.loadType(c);
    }

    public Type getType() {
        return TYPE;
    }

    // Loads the named class; unless asIs is set, the name is an array descriptor and its component type is returned.
    static Class loadClass(String className, boolean asIs) {
        try {
            Class c = asIs ? Class.forName(className) : Class.forName(className).getComponentType();
            return c;
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
