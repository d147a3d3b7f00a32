/* Stand-in for Niagara's com.tridium.ui.BOptionDialog. */
package com.tridium.ui;

public class BOptionDialog
{

}
