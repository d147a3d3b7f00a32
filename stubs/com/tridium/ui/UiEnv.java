/* Stand-in for Niagara's com.tridium.ui.UiEnv. */
package com.tridium.ui;

public class UiEnv
{

}
