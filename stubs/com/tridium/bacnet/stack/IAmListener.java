/* Stand-in for Niagara's com.tridium.bacnet.stack.IAmListener. */
package com.tridium.bacnet.stack;

public interface IAmListener
{

}
