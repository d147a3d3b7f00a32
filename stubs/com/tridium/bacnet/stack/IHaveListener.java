/* Stand-in for Niagara's com.tridium.bacnet.stack.IHaveListener. */
package com.tridium.bacnet.stack;

public interface IHaveListener
{

}
