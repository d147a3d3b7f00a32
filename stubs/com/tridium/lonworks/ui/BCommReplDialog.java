/* Stand-in for Niagara's com.tridium.lonworks.ui.BCommReplDialog. */
package com.tridium.lonworks.ui;

public class BCommReplDialog
{

}
