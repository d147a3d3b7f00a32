/* Stand-in for Niagara's javax.baja.util.BUnrestrictedFolder. */
package javax.baja.util;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * In Niagara this class is a folder type derived from BFolder; this stub extends BComponent
 * directly.
 */
public class BUnrestrictedFolder extends BComponent
{
  public static final Type TYPE = Sys.loadType(BUnrestrictedFolder.class);
  public Type getType() { return TYPE; }
}
