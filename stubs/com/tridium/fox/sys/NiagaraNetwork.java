/* Stand-in for Niagara's com.tridium.fox.sys.NiagaraNetwork. */
package com.tridium.fox.sys;

public class NiagaraNetwork
{

}
