package com.teltezo.v3.ax.server.enums.lonworks;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Four-value frozen enum with dense ordinals 0 to 3.
 */
public final class BBcpEnumLayoutType
   extends BFrozenEnum
{
   public static final int TOP = 0;
   public static final int LEFT = 1;
   public static final int CENTER = 2;
   public static final int RIGHT = 3;

   /**
    * Built from the int constants, so each ordinal is written once, and a changed constant moves
    * its instance with it. Declared before TYPE, so they exist before Sys.loadType runs.
    */
   public static final BBcpEnumLayoutType top = new BBcpEnumLayoutType(TOP);
   public static final BBcpEnumLayoutType left = new BBcpEnumLayoutType(LEFT);
   public static final BBcpEnumLayoutType center = new BBcpEnumLayoutType(CENTER);
   public static final BBcpEnumLayoutType right = new BBcpEnumLayoutType(RIGHT);

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  /**
   * Get the <code>Type</code> for this object.
   * @return the Type object of this class
   */
  public final Type getType() { return TYPE; }
  /**
   * This <code>Type</code> for instances of BBcpEnumLayoutType.
   * <code>BBcpEnumLayoutType.TYPE</code> is equivalent to <code>Sys.loadType(BBcpEnumLayoutType.class)</code>.
   */
  public static final Type TYPE = Sys.loadType(BBcpEnumLayoutType.class);


////////////////////////////////////////////////////////////////
// Factory methods
////////////////////////////////////////////////////////////////

  /**
   * Get the enumerated value which corresponds to the specified ordinal.
   * @param ordinal The ordinal value to be resolved.
   * @return The resolved value.
   */
  public static final BBcpEnumLayoutType make(int ordinal)
  {
    // Ordinals outside 0-3 resolve to no instance.
    return (BBcpEnumLayoutType)top.getRange().get(ordinal, false);
  }

  /**
   * Get the enumerated value with the specified tag.
   * @param name The name of the enumerated value to return.
   * @return The resolved value.
   */
  public static final BBcpEnumLayoutType make(String name)
  {
    return (BBcpEnumLayoutType)top.getRange().get(name);
  }

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

   /**
    * Private Constructor
    * @param ordinal the ordinal
    */
   private BBcpEnumLayoutType(int ordinal)
   {
      // Private, so top, left, center and right are the only instances.
      super(ordinal);
   }

}
