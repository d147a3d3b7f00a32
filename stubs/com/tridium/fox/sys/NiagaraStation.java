/* Stand-in for Niagara's com.tridium.fox.sys.NiagaraStation. */
package com.tridium.fox.sys;

public class NiagaraStation
{

}
