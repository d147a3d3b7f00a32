/*
 * Defines a frozen Niagara enum of nine outcome categories for point reads, updates and writes,
 * with ordinals 0 to 8. Each int constant has a matching singleton instance built from it. The
 * make factories resolve an ordinal or a tag to that singleton through the type's range, and
 * DEFAULT names readOk.
 */
package com.teltezo.v3.ax.server.enums.bacnet;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Categories of point read, update and write outcomes.
 */
public final class BBcpEnumPointStatistics
        extends
            BFrozenEnum
{

    /********************************************************************************************
     * Declaration and definition of enumerations
     ********************************************************************************************/
    public static final int             READ_OK            = 0;
    public static final int             READ_FAIL          = 1;
    public static final int             READ_RELINQUISH    = 2;
    public static final int             READ_PRIORITY_ARRAY = 3;
    public static final int             UPDATE_NON_COMMANDABLE = 4;
    public static final int             UPDATE_COMMANDABLE = 5;
    public static final int             WRITE_LOWER_LEVEL  = 6;
    public static final int             WRITE              = 7;
    /**
     * Ordinals run without gaps from READ_OK at 0 to WRITE_FAIL at 8; a new category would take 9
     * so that the existing ordinals keep their meaning.
     */
    public static final int             WRITE_FAIL         = 8;

    public static final BBcpEnumPointStatistics      readOk                 = new BBcpEnumPointStatistics(READ_OK);
    public static final BBcpEnumPointStatistics      readFail               = new BBcpEnumPointStatistics(READ_FAIL);
    public static final BBcpEnumPointStatistics      readRelinquish         = new BBcpEnumPointStatistics(READ_RELINQUISH);
    /**
     * Each instance passes its own int constant to the constructor, so readPriorityArray carries
     * ordinal 3 and make(3) returns this same object.
     */
    public static final BBcpEnumPointStatistics      readPriorityArray    = new BBcpEnumPointStatistics(READ_PRIORITY_ARRAY);
    public static final BBcpEnumPointStatistics      updateNonCommandable   = new BBcpEnumPointStatistics(UPDATE_NON_COMMANDABLE);
    public static final BBcpEnumPointStatistics      updateCommandable      = new BBcpEnumPointStatistics(UPDATE_COMMANDABLE);
    public static final BBcpEnumPointStatistics      writeLowerLevel        = new BBcpEnumPointStatistics(WRITE_LOWER_LEVEL);
    public static final BBcpEnumPointStatistics      write                  = new BBcpEnumPointStatistics(WRITE);
    public static final BBcpEnumPointStatistics      writeFail              = new BBcpEnumPointStatistics(WRITE_FAIL);

    /*----------------------------------------------------------------------------------------------- */
    public static BBcpEnumPointStatistics make(int tag) 
    { 
      // readOk is used only to reach the range that all members share; the result is one of the
      // singletons above, so it can be compared with == against them.
      return (BBcpEnumPointStatistics)readOk.getRange().get(tag, false);  
    }  
                                                             
    public static BBcpEnumPointStatistics make(String tag)  
    { 
      // Resolves by tag rather than by ordinal; the tag "writeFail" yields the instance with
      // ordinal 8.
      return (BBcpEnumPointStatistics)readOk.getRange().get(tag);
    }
    /*----------------------------------------------------------------------------------------------- */

    private BBcpEnumPointStatistics(int tag)
    {
      super(tag);
    }
    
    /**
     * Must follow the instance declarations, because static fields initialize in order and this
     * one would otherwise be null.
     */
    public static final BBcpEnumPointStatistics DEFAULT = readOk;
    
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BBcpEnumPointStatistics.class);
}
