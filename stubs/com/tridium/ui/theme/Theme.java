/* Stand-in for Niagara's com.tridium.ui.theme.Theme. */
package com.tridium.ui.theme;

public class Theme
{

}
