/*
 * Holds one network variable's index, selector, type reference and length, and converts it to and
 * from a ByteBuffer. write emits nvIndex, selector, a flag byte, the type's program id bytes when
 * one is present, then type scope, type index and length. read consumes the same fields in the
 * same order, so any change to one method must be mirrored in the other. clone yields a copy with
 * its own DrfType, while merge pushes the four values onto an NvData.
 */
package com.teltezo.v3.ax.server.devices.lonworks;

import java.io.IOException;

import javax.baja.io.ByteBuffer;
import javax.baja.log.Log;
import javax.baja.lonworks.datatypes.BProgramId;

/**
 * This class represents network variable dynamic data.
 */
public class NvDataDynamic
{
    /**
     * @return Returns the nvIndex.
     */
    public int getNvIndex()
    {
        return nvIndex;
    }

    /**
     * @param nvIndex The nvIndex to set.
     */
    public void setNvIndex(int nvIndex)
    {
        this.nvIndex = nvIndex;
    }

    /**
     * @return Returns the selector.
     */
    public int getSelector()
    {
        return selector;
    }

    /**
     * @param selector The selector to set.
     */
    public void setSelector(int selector)
    {
        this.selector = selector;
    }

    /**
     * @return Returns the drfType.
     */
    public DrfType getDrfType()
    {
        return drfType;
    }

    /**
     * @param drfType The drfType to set.
     */
    public void setDrfType(DrfType drfType)
    {
        this.drfType = drfType;
    }

    /**
     * @return Returns the length.
     */
    public int getLength()
    {
        return length;
    }

    /**
     * @param length The length to set.
     */
    public void setLength(int length)
    {
        this.length = length;
    }

    /**
     * The copy gets a cloned DrfType, so changes to it do not reach this object. A null drfType
     * makes this throw a NullPointerException.
     */
    public Object clone()
    {
        NvDataDynamic nvDataDyn = new NvDataDynamic();
        nvDataDyn.setNvIndex(getNvIndex());
        nvDataDyn.setSelector(getSelector());

        DrfType drfType = (DrfType)getDrfType().clone();
        nvDataDyn.setDrfType(drfType);
        nvDataDyn.setLength(getLength());

        return nvDataDyn;
    }

    public void merge(NvData nvData)
    {
        nvData.setNvIndex(getNvIndex());
        nvData.setSelector(getSelector());
        // Unlike clone, this hands over the same DrfType reference, so the NvData and this object
        // share it.
        nvData.setDrfType(getDrfType());
        nvData.setLength(getLength());
    }

    public void write(ByteBuffer buf)
    {
        log.trace(new StringBuffer("Write, ").append(toString()).toString());
        buf.writeInt(nvIndex);
        buf.writeInt(selector);
        // Flag 0 means no program id follows. read loads program id bytes only when the flag is
        // exactly 1, so the flag and the bytes must stay together.
        if(drfType.getTypePid() == null)
        {
            buf.writeByte(0);
        }
        else
        {
            buf.writeByte(1);
            buf.write(drfType.getTypePid().getByteArray());
        }
        buf.writeInt(drfType.getTypeScope());
        buf.writeInt(drfType.getTypeIndex());
        buf.writeInt(length);
    }

    public static NvDataDynamic read(ByteBuffer buf) throws IOException
    {
        BProgramId pid = null;
        NvDataDynamic nvDataDyn = new NvDataDynamic();
        nvDataDyn.setNvIndex(buf.readInt());
        nvDataDyn.setSelector(buf.readInt());
        int b = buf.readByte();
        if(b == 1)
        {
            // The reader takes exactly 8 bytes for the program id, so the array written by write
            // must be 8 bytes long for scope, index and length to line up.
            byte[] byteArray = new byte[8];
            buf.read(byteArray);
            pid = BProgramId.make(byteArray);
        }
        // Java evaluates arguments left to right, so scope is read before index, matching the
        // order write uses.
        DrfType drfType = DrfType.make(pid, buf.readInt(), buf.readInt());
        nvDataDyn.setDrfType(drfType);
        nvDataDyn.setLength(buf.readInt());

        log.trace(new StringBuffer("Read, ").append(nvDataDyn.toString()).toString());
        return nvDataDyn;
    }

    /**
     * The program id is left out of this text, so two records that differ only in program id print
     * the same.
     */
    public String toString()
    {
        return new StringBuffer("NvDataDynamic- nvIndex:").append(
            getNvIndex()).append(
                ", selector:").append(selector).append(
                    ", type:").append(getDrfType().getTypeScope()).append(','
                    ).append(getDrfType().getTypeIndex()).append(
                        ", length:").append(getLength()).toString();
    }

    private static final Log log = Log.getLog("bcsv3.sto");
    private int nvIndex;
    private int selector;
    private DrfType drfType;
    private int length;

}
