/*
 * Holds an immutable set of flags choosing which component kinds to create: lmos, nvs, ncis and
 * cps in bits 0 to 3. Instances come from the make factories, which reuse the shared ALL and EMPTY
 * instances for those two values. Tag and ordinal lookups go to a static Support in which each
 * ordinal equals the flag's bit mask. The value is encoded as an int in binary form and as hex
 * text in string form.
 */
package com.teltezo.v3.ax.server.devices.lonworks;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import javax.baja.sys.BBitString;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BCreateComponentsBits
    extends BBitString 
{

    private BCreateComponentsBits(int flags) 
    {  
        this.flags = flags; 
    }

    public static final int LMOS = 1 << 0; 
    public static final BCreateComponentsBits lmos  = new BCreateComponentsBits(LMOS);
    public static final int NVS  = 1 << 1; 
    public static final BCreateComponentsBits nvs  = new BCreateComponentsBits(NVS);
    public static final int NCIS  = 1 << 2; 
    public static final BCreateComponentsBits ncis  = new BCreateComponentsBits(NCIS);
    public static final int CPS  = 1 << 3; 
    public static final BCreateComponentsBits cps  = new BCreateComponentsBits(CPS);

    /**
     * The value 15 sets the same four bits as ALL (1|2|4|8). make(15) returns ALL, and equals
     * compares only flags, so the two are equal.
     */
    public static final BCreateComponentsBits DEFAULT= new BCreateComponentsBits(15);
    public static final BCreateComponentsBits EMPTY  = new BCreateComponentsBits(0); 
    public static final BCreateComponentsBits ALL  = new BCreateComponentsBits(LMOS|CPS|NCIS|NVS);  
    /**
     * true selects all four kinds, false selects none.
     */
    public static final BCreateComponentsBits make(boolean mandatory) 
    {
        return mandatory? ALL : EMPTY;
    }

    /**
     * For example, make(3) returns a new instance holding lmos and nvs, while make(15) returns the
     * shared ALL.
     */
    public static final BCreateComponentsBits make(int bits) 
    {
        if (bits == ALL.flags)      return ALL;
        if (bits == EMPTY.flags)    return EMPTY;
        return new BCreateComponentsBits(bits);
    }

    public final boolean isLmos()    { return (flags & LMOS) != 0; }
    public final boolean isNvs()    { return (flags & NVS) != 0; }
    public final boolean isNcis()    { return (flags & NCIS) != 0; }
    public final boolean isCps()    { return (flags & CPS) != 0; }
    /**
     * The argument is a mask, not a bit position: getBit(NVS), that is getBit(2), tests nvs.
     */
    public final boolean getBit(int i)  { return (flags & i) != 0; }
    public final boolean getBit(String tag)  { return (flags & tagToOrdinal(tag)) != 0; }
    public final int getBits()  { return flags; }

    public final int[] getOrdinals() { return support.getOrdinals(); }
    public final boolean isOrdinal(int arg)  { return support.isOrdinal(arg); }    
    public final String getTag(int arg0)  { return support.getTag(arg0); }    
    public final String getDisplayTag(int ord, Context c)  { return support.getDisplayTag(ord, c); }
    /**
     * Ordinals are the masks themselves, so OR-ing them rebuilds the flags: {1, 8} gives 9, which
     * is lmos and cps.
     */
    public final BBitString getInstance(int[] ordinals)  
    {
        int bits = 0;
        for (int i=0; i<ordinals.length; ++i) bits |= ordinals[i];
        return make(bits);    
    }
 
    public final boolean isTag(String arg0)  { return support.isTag(arg0); }
    public final int tagToOrdinal(String arg0)  { return support.tagToOrdinal(arg0); }
    public final boolean isEmpty()            { return flags == 0; }
    public final String getEmptyTag()                { return "none"; }
 
    /**
     * Same test as isEmpty: no flags set.
     */
    public final boolean isNull()            { return flags == 0; }
    public final int hashCode()            { return flags; }
    public final boolean equals(Object obj)
    { 
        if (obj instanceof BCreateComponentsBits) 
        {
            return ((BCreateComponentsBits)obj).flags == flags;
        }
        return false;
    }
 
    public final String toString(Context cx)
    {
        // An empty set prints as "{ok}", not as the empty tag "none".
        if (flags == 0) return "{ok}";
        StringBuffer str = new StringBuffer();
        str.append('{');
        int[] ordinals = getOrdinals();
        for (int i=0; i<ordinals.length; ++i)
            if (getBit(ordinals[i])) str.append(getTag(ordinals[i])).append(',');
        // Replaces the trailing comma with the closing brace, so flags 5 print as "{lmos,ncis}",
        // with tags in the order getOrdinals returns them.
        str.setCharAt(str.length()-1, '}');
        return str.toString();
    }
 
    public final void encode(DataOutput out) throws IOException { out.writeInt(flags); }
    public final BObject decode(DataInput in) throws IOException { return make(in.readInt()); }
 
    /**
     * Writes lowercase hex: 9 becomes "9" and 15 becomes "f". decodeFromString parses base 16 and
     * turns any parse failure into an IOException that quotes the input.
     */
    public final String encodeToString() { return Integer.toHexString(flags); }
    public final BObject decodeFromString(String s) throws IOException 
    {
        try
        {
            return make(Integer.parseInt(s, 16));
        }
        catch (Exception e)
        {
            throw new IOException("Invalid bits: " + s);
        }
    }
 
    public final Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BCreateComponentsBits.class);
 
    private final int flags;
 
    /**
     * The static block registers the four tags against their masks, and every lookup method in
     * this class relies on that registration.
     */
    private static Support support = new Support(DEFAULT);
    static
    {
        support.add(LMOS,  "lmos");
        support.add(NVS,  "nvs");
        support.add(NCIS,  "ncis");
        support.add(CPS,  "cps");
    }
}
