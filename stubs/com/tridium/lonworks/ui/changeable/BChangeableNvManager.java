/* Stand-in for Niagara's com.tridium.lonworks.ui.changeable.BChangeableNvManager. */
package com.tridium.lonworks.ui.changeable;

public class BChangeableNvManager
{

}
