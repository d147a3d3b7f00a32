/*
 * Registers a workbench web profile type with Sys and only reports that type; everything else is
 * inherited, with a no-argument constructor and one that passes a shell to the superclass.
 */
package com.teltezo.v3.ax.server.profile;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.BWbShell;

public class BBcsWbWebProfile
   extends javax.baja.workbench.web.BWbWebProfile
{
   public static final Type TYPE = Sys.loadType(BBcsWbWebProfile.class);

   /**
    *  Constructs a BBcsWbWebProfile.
    */
   public  BBcsWbWebProfile()
   {
   }

   /**
    * Constructs a BBcsWbWebProfile for the given shell.
    */
   public  BBcsWbWebProfile(BWbShell shell)
   {
      super(shell);
   }

   public Type getType()
   {
      return TYPE;
   }

}
