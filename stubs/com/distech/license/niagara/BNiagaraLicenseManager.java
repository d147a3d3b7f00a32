/* Stand-in for Niagara's com.distech.license.niagara.BNiagaraLicenseManager. */
package com.distech.license.niagara;

public abstract class BNiagaraLicenseManager extends javax.baja.sys.BComponent
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BNiagaraLicenseManager.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
