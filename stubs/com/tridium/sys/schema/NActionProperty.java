/* Stand-in for Niagara's com.tridium.sys.schema.NActionProperty: a property whose value is an action object. */
package com.tridium.sys.schema;

import javax.baja.sys.Property;

public interface NActionProperty extends Property
{
}
