/*
 * Reads and writes string settings in the system preferences node for this package, shared
 * statically by all callers.
 */
package com.teltezo;

import java.util.prefs.Preferences;

public class Config 
{
	// Constants
	public static final String MINIDIRECTOR_PATH = "minidirectorpath"; 

	// Private
	private static Preferences node = Preferences.systemNodeForPackage(Config.class);

	// Public 
	public static String read(String key)
	{
		// Returns null when the key has no stored value.
		return node.get(key, null);
	}
	
	public static void write(String key, String value)
	{
		node.put(key, value);
	}
	
	public static String read(String key, String def, boolean save)
	{
		// When save is true, def overwrites any stored value, so the read below returns def.
		if (save)
			write(key, def);
		return(node.get(key, def));
	}
	
}
