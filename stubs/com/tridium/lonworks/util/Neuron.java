/* Stand-in for Niagara's com.tridium.lonworks.util.Neuron. */
package com.tridium.lonworks.util;

public class Neuron
{

}
