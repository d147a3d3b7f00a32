/*
 * Records a value written through a link at a priority level, together with a copy of the link
 * source's value at that time and a write sequence number. makeIfLinkNotUpdated builds a record
 * only when the incoming value differs from the current source. The equals overload with a link
 * later checks whether a write matches the record and the source has not changed. All value
 * comparisons go through the status-aware static equals.
 */
package com.teltezo.v3.ax.server.controls.bacnet;

import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BEnum;
import javax.baja.sys.BLink;

class SourceLinkState {
    /**
     * Returns null when the incoming value already matches the current source, so no record is
     * made.
     */
    static SourceLinkState makeIfLinkNotUpdated( int level, BLink link, BStatusValue in, int sn)
    {
        BStatusValue inCopy=(BStatusValue)in.newCopy();
        BStatusValue src = getSource(link);

        if ( !equals( inCopy, src ) )
        {            
            return new SourceLinkState( level, src, inCopy, sn );
        }
        return null;
    }
    
    SourceLinkState( int level, BStatusValue source, BStatusValue in, int sn )
    {        
        this.level = level;
        this.in = in;
        this.source = source;
        writeSequenceNumber = sn;
    }
    
    boolean isLevelEqualPriority( int level )
    {
        return level == this.level;
    }
    
    boolean isLevelHigherPriority( int level )
    {
        // A lower number means a higher priority. For example, level 3 against a stored 8 gives
        // true.
        return level < this.level;
    }
    
    /**
     * The sequence number and the input must both match, and the link's current source must still
     * equal the one recorded.
     */
    boolean equals( BLink slot, BStatusValue in, int sn )
    {
        return sn == writeSequenceNumber
               && equals( in, this.in )
               && equals( source, getSource( slot ) );
    }
        
    String encodeToString()
    {
        return "lvl=" + level
            + ", sn=" + writeSequenceNumber
            + ", src=" + source.toString( null )
            + ", in=" + in.toString( null );
    }

    @SuppressWarnings("deprecation")
    static BStatusValue getSource(BLink link)
    {
        // Reads the source slot as a property and stores a newCopy of it as the snapshot.
        return (BStatusValue)link.getSourceComponent().get( link.getSourceSlot().asProperty() ).newCopy();
    }
    
    /**
     * Two null-status values are equal whatever they hold, and a single null status is unequal.
     * Enums are compared by ordinal only, and other values by equals on their values.
     */
    static boolean equals(BStatusValue v1, BStatusValue v2)
    {
        if ( v1.getStatus().isNull() && v2.getStatus().isNull() )
        {
            return true;
        }
        if ( v1.getStatus().isNull() || v2.getStatus().isNull() )
        {
            return false;
        }
        if ( v1 instanceof BStatusEnum && v2 instanceof BStatusEnum )
        {
            return ((BEnum)v1.getValueValue()).getOrdinal() == ((BEnum)v2.getValueValue()).getOrdinal();
        }
        else
        {
            return v1.getValueValue().equals( v2.getValueValue() );  
        }
    }
    
    private int level;    
    private int writeSequenceNumber;
    private BStatusValue source;
    private BStatusValue in;
}
