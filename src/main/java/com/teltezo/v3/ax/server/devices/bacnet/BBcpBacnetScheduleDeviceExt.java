package com.teltezo.v3.ax.server.devices.bacnet;

import com.tridium.bacnet.schedule.BBacnetScheduleDeviceExt;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBcpBacnetScheduleDeviceExt extends BBacnetScheduleDeviceExt  {

	/*+ ------------------------------------------------------------
      BEGIN AUTO GENERATION CODE BLOCK
      TYPE_... - constructors and basic toolkit methods 
	    DO NOT REMOVE THIS COMMENT.
	+ ------------------------------------------------------------ */

	//////////////////////////////////////////////////
	// Type
	//////////////////////////////////////////////////
	
	public Type getType() { return TYPE; }
	/**
	 * Holds the loaded array class once TYPE has been built; it is null before that.
	 */
	static private Class<?> typeClass;
	private static Class<?> class$(String name) {
		 return classFor(name,false);	
	}

	// Loads the named class; unless keepArray is set, the component type of the loaded array class is returned
	static Class<?> classFor(String name, boolean keepArray) {
		try {
			Class<?> c = Class.forName(name);
			if (!keepArray) {
				// With keepArray false, the name must denote an array class, because
				// getComponentType returns null for any other class.
				c = c.getComponentType();
			}
			return c;
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
	/**
	 * This class is never an array, so the second branch always runs. Taking the component type of
	 * "[L<this name>;" gives this class back, and TYPE is loaded for it.
	 */
	public static final Type TYPE = Sys.loadType(BBcpBacnetScheduleDeviceExt.class.isArray() ? BBcpBacnetScheduleDeviceExt.class : (typeClass == null ? (typeClass = class$("[L" + BBcpBacnetScheduleDeviceExt.class.getName() + ";")) : typeClass));
	
	
	
	/*+ ------------------------------------------------------------ 
	    END AUTO GENERATION CODE BLOCK
	    TYPE_... - constructors and basic toolkit methods 
	    DO NOT REMOVE THIS COMMENT.
	  + ------------------------------------------------------------ */
}
