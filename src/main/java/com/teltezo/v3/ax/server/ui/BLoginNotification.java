/*
 * Carries a login's connection count and server identifier as two Baja properties, read and
 * written through typed accessors for the workbench notification framework.
 */
package com.teltezo.v3.ax.server.ui;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BNotification;

/**
 * Notification holding the number of connections and the server identifier of a login.
 */
public class BLoginNotification extends BNotification
{

  /**
   * Property with no flags and a default of 0; the setter passes a null context, like the
   * serverIdentifier setter below.
   */
  public static final Property nbConnections = newProperty(0, 0, null);
  public int getNbConnections()             { return getInt(nbConnections); }
  public void setNbConnections(int v)     { setInt(nbConnections, v, null); }

  public static final Property serverIdentifier = newProperty(0, "", null);
  public String getServerIdentifier()             { return getString(serverIdentifier); }
  public void setServerIdentifier(String v)     { setString(serverIdentifier, v, null);}

  public Type getType() {return TYPE;}
  public static final Type TYPE = Sys.loadType(BLoginNotification.class);
}
