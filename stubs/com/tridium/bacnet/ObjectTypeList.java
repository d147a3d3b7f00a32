/* Stand-in for Niagara's com.tridium.bacnet.ObjectTypeList. */
package com.tridium.bacnet;

public class ObjectTypeList
{

}
