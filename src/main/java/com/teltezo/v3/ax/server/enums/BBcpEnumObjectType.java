package com.teltezo.v3.ax.server.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Frozen enum of object types with ordinals -1 to 3. Each int constant pairs with the instance
 * built from the same ordinal.
 */
public final class BBcpEnumObjectType extends BFrozenEnum {

  /**
   * Overrides the getType() method and returns the TYPE
   */
  public final Type getType()
  {
    return TYPE;
  }

  /**
   * Constructs an Enum with the specified range based on the passed in ordinal value.
   * @returns BBcpEnumObjectType
   */
  public static final BBcpEnumObjectType make(int ordinal)
  {
    // All constants share one range, so objectTypeNul is used only to reach it. make(-1) returns
    // objectTypeNul itself.
    return (BBcpEnumObjectType)(objectTypeNul.getRange().get(ordinal, false));
  }

  /**
   * Constructs an Enum with the specified range based on the passed in string representation of the ordinal.
   * @returns BBcpEnumObjectType
   */
  public static final BBcpEnumObjectType make(String ordinalName)
  {
    return (BBcpEnumObjectType)(objectTypeNul.getRange().get(ordinalName));
  }

  /**
   * Constructor.
   */
  private BBcpEnumObjectType(int ordinal) { super(ordinal); }

  /**
   * -1 stays outside the 0-based run the other values use, keeping the null value apart from
   * DEVICE.
   */
  public static final int OBJECT_TYPE_NUL = -1;
  public static final BBcpEnumObjectType objectTypeNul = new BBcpEnumObjectType(OBJECT_TYPE_NUL);
  
  public static final int DEVICE = 0;
  public static final BBcpEnumObjectType device = new BBcpEnumObjectType(DEVICE);
    
  public static final int FOLDER = 1;
  public static final BBcpEnumObjectType folder = new BBcpEnumObjectType(FOLDER);
  
  public static final int NETWORK = 2;
  public static final BBcpEnumObjectType network = new BBcpEnumObjectType(NETWORK);
  
  public static final int SYSTEM = 3;
  public static final BBcpEnumObjectType system = new BBcpEnumObjectType(SYSTEM);
  
  // Factory
  public static final Type TYPE = Sys.loadType(BBcpEnumObjectType.class);
}
