/* Stand-in for Niagara's com.tridium.lonworks.ui.point.BLonPointManager. */
package com.tridium.lonworks.ui.point;

public class BLonPointManager
{

}
