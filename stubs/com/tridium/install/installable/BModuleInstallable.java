/* Stand-in for Niagara's com.tridium.install.installable.BModuleInstallable: a module that can be installed, from its jar file. */
package com.tridium.install.installable;

import javax.baja.file.BIFile;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BModuleInstallable extends BObject
{
  public static BModuleInstallable make(BIFile file) { return new BModuleInstallable(file); }

  private BModuleInstallable(BIFile file) { this.file = file; }

  public static final Type TYPE = Sys.loadType(BModuleInstallable.class);
  public Type getType() { return TYPE; }

  private final BIFile file;
}
