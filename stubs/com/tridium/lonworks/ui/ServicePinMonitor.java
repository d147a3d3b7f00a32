/* Stand-in for Niagara's com.tridium.lonworks.ui.ServicePinMonitor. */
package com.tridium.lonworks.ui;

public class ServicePinMonitor
{

}
