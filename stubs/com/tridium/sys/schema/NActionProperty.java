/* Stand-in for Niagara's com.tridium.sys.schema.NActionProperty. */
package com.tridium.sys.schema;

public class NActionProperty
{

}
