/*
 * Holds one configuration parameter's description and raw value as a mutable bean, with static
 * helpers to convert raw values between byte arrays and hex strings, merge select indexes into a
 * compact string, and sort by offset. Flags are kept as an int and decoded into BModifyFlags on
 * demand; read-only means the const flag is set. select starts as "" and inheritedNv as -1.
 */
package com.teltezo.v3.ax.server.devices.lonworks;

import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.enums.BBcpEnumErrorCode;

import java.util.Comparator;

import javax.baja.lonworks.datatypes.BModifyFlags;
import javax.baja.lonworks.enums.BLonConfigScope;
import javax.baja.util.Array;
import javax.baja.util.TextUtil;

public class CpData implements IParented
{
    private String name;
    private int parentIndex;
    private BLonConfigScope parentType;
    private DrfType drfType;
    /**
     * Raw modify-flag bits; getFlags and isReadOnly decode them.
     */
    private int  flags;
    private int offset;
    private int dimension;
    private int length;
    private byte[] rawValue;
    private boolean mandatory;
    /**
     * Holds a select string in the form produced by mergeSelect, such as "4", "1.2.4" or "1-6".
     */
    private String select;
    private boolean inherited;
    /**
     * -1 by default.
     */
    private int inheritedNv;

    // "name"
    public String getName()
    {
        return name;
    }
    public void setName(String name)
    {
        this.name = name;
    }

    // "parentIndex"
    public int getParentIndex()
    {
        return parentIndex;
    }
    public void setParentIndex(int parentIndex)
    {
        this.parentIndex = parentIndex;
    }

    // "parentType"
    public BLonConfigScope getParentType()
    {
        return parentType;
    }
    public void setParentType(BLonConfigScope parentType)
    {
        this.parentType = parentType;
    }

    // various
    public DrfType getDrfType()
    {
        return drfType;
    }
    public void setDrfType(DrfType drfType)
    {
        this.drfType = drfType;
    }
    public BModifyFlags getFlags()
    {
        // Builds a new BModifyFlags from the stored bits on every call.
        return BModifyFlags.fromFlags(flags);
    }
    public int getFlagsInt()
    {
        return flags;
    }
    public void setFlags(int flags)
    {
        this.flags = flags;
    }
    public int getOffset()
    {
        return offset;
    }
    public void setOffset(int offset)
    {
        this.offset = offset;
    }
    public int getDimension()
    {
        return dimension;
    }
    public void setDimension(int dimension)
    {
        this.dimension = dimension;
    }
    public int getLength()
    {
        return length;
    }
    public void setLength(int length)
    {
        this.length = length;
    }
    public byte[] getRawValue()
    {
        return rawValue;
    }
    public void setRawValue(byte[] rawValue)
    {
        this.rawValue = rawValue;
    }

    /**
     * Parses a hex string into exactly length bytes, with the padding and errors described at
     * rawStringToByteArray.
     */
    public void setRawValue(String rawString, int length)throws BcpException
    {
        rawValue = rawStringToByteArray(rawString, length);
    }
    public boolean isMandatory()
    {
        return mandatory;
    }
    public void setMandatory(boolean mandatory)
    {
        this.mandatory = mandatory;
    }
    public String getSelect()
    {
        return select;
    }
    public void setSelect(String select)
    {
        this.select = select;
    }
    public boolean isInherited()
    {
        return inherited;
    }
    public void setInherited(boolean inherited)
    {
        this.inherited = inherited;
    }
    public int getInheritedNv()
    {
        return inheritedNv;
    }
    public void setInheritedNv(int inheritedNv)
    {
        this.inheritedNv = inheritedNv;
    }

    // is the parameter read only
    public boolean isReadOnly()
    {
        return(BModifyFlags.fromFlags(flags).isConst());
    }
    // merge the select values into 1.2.4 or 1-6
    public static String mergeSelect(Array a)
    {
        boolean isSequential = true;
        // The Array must hold Integer values so that trim yields an Integer[]; it is sorted
        // ascending first.
        Integer[] selects = (Integer[])a.sort().trim();

        // A single value is returned bare, e.g. "4".
        if (selects.length == 1)
        { return(selects[0].toString()); }
        {
            int next = -1;
            StringBuffer sb = new StringBuffer();
            sb.append(selects[0].toString());
            sb.append(".");
            next = selects[0].intValue()+ 1;

            for (int i = 1 ; i < selects.length; i++)
            { if (selects[i].intValue() != next++) isSequential = false;
                sb.append(selects[i].toString());
                if (i != selects.length-1)
                { sb.append(".");}
            }

            // A fully consecutive run collapses to first-last, so [1,2,3] gives "1-3".
            if (isSequential)
            { StringBuffer sb2 = new StringBuffer();
                sb2.append(selects[0].toString());
                sb2.append("-");
                sb2.append(selects[selects.length - 1].toString());
                return(sb2.toString());
            }
            else return(sb.toString());
        }
    }
    /**
     * Any '-' or '.' means the select covers more than one index. The default "" and a single
     * value such as "5" both give false.
     */
    public boolean isSelectShared()
    {
        boolean isShared = false;
        if ((select.indexOf('-') != -1) || (select.indexOf('.') != -1))
        {
            isShared = true;
        }
        return(isShared);
    }

    /**
     * Writes each byte as two uppercase hex digits treated as unsigned, so {0x0A, 0xFF} becomes
     * "0AFF".
     */
    static String rawByteArrayToString(byte[] ba)
    { StringBuffer stringbuffer = new StringBuffer();
        for(int i = 0; i < ba.length; i++)
        { String s = Integer.toString(ba[i] & 0xff, 16);
            stringbuffer.append(TextUtil.padZeros(s, 2).toUpperCase());
        }
        return stringbuffer.toString();
    }

    /**
     * Always returns exactly i bytes; an empty string gives i zero bytes. For "ABC" with i = 3,
     * the string becomes "0ABC" and then "000ABC", giving bytes 00, 0A and BC.
     */
    static byte[] rawStringToByteArray(String s, int i)
            throws BcpException
    { byte abyte0[] = new byte[i];
        if(s.length() > 0)
        { StringBuffer stringbuffer = new StringBuffer(s);
            // An odd digit count gets a leading zero so the digits pair up.
            if(stringbuffer.length() / 2 * 2 != stringbuffer.length())
            { stringbuffer.insert(0, '0'); }
            // More bytes than i cannot fit and are reported as an internal error.
            if(stringbuffer.length() / 2 > i)
            { throw new BcpException(BBcpEnumErrorCode.internalError); }

            if(stringbuffer.length() / 2 < i)
            { int j = i - stringbuffer.length() / 2;
                for(int k = 0; k < j; k++)
                { stringbuffer.insert(0, "00"); }
            }
            int l = 0;
            int k = 0;
            try
            { while(k <= stringbuffer.length() - 2)
            { String s1 = stringbuffer.substring(k, k + 2);
                abyte0[l++] = (byte)(Integer.valueOf(s1, 16).intValue() & 0xff);
                k += 2;
            }
            }
            catch(Exception _ex)
            { throw new BcpException(BBcpEnumErrorCode.internalError); }
        }
        return(abyte0);
    }



    /**
     * Orders CpData by ascending offset; equal offsets compare as 0.
     */
    static class CpOffsetSorter implements Comparator
    {
        public int compare(Object obj1, Object obj2)
        {
            CpData cp1 = (CpData)obj1;
            CpData cp2 = (CpData)obj2;
            if (cp1.getOffset() > cp2.getOffset())
            { return(+1);  // From lowest to highest offset
            }
            else if (cp1.getOffset() < cp2.getOffset())
            { return(-1);
            }
            else return(0);
        }
    }

    private final void initFields()
    {
        select = "";
        inheritedNv = -1;
    }
    public CpData()
    {initFields();}
}
