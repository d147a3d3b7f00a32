/* Stand-in for Niagara's com.tridium.sys.schema.ComponentSlotMap. */
package com.tridium.sys.schema;

public class ComponentSlotMap
{

}
