/*
 * Encodes and decodes a fixed 24-byte header. It holds the sequence number, message length and a
 * request flag as 4-byte ints, followed by three zero ints. encode builds it in a fresh
 * ByteBuffer, big-endian unless told otherwise. decode reads from the caller's buffer in whatever
 * byte order that buffer is set to.
 */
package com.teltezo.v3.ax.server.stack;

import java.io.IOException;

import javax.baja.io.ByteBuffer;
import javax.baja.log.Log;

public class BcpPciMessageHeader
{

    private int sequenceNumber;
    private int messageLenght;
    private boolean request;
    /**
     * Six 4-byte ints: three data fields and three reserved zeros.
     */
    public static final int PCI_LENGHT = 24;
    private static final Log log = Log.getLog("bcsv3.prot");

    public int getSequenceNumber()
    {
        return sequenceNumber;
    }

    public void setSequenceNumber(int sequenceNumber)
    {
        this.sequenceNumber = sequenceNumber;
    }

    public int getMessageLenght()
    {
        return messageLenght;
    }

    public void setMessageLenght(int messageLenght)
    {
        this.messageLenght = messageLenght;
    }

    public boolean isRequest()
    {
        return request;
    }

    public void setRequest(boolean request)
    {
        this.request = request;
    }

    /**
     * Reads only the first three ints, 12 of the 24 bytes; the three reserved ints stay unread in
     * buf for the caller to skip. Any non-zero flag counts as a request.
     */
    public static BcpPciMessageHeader decode(ByteBuffer buf)
        throws IOException
    {

        BcpPciMessageHeader msg = new BcpPciMessageHeader();
        msg.setSequenceNumber(buf.readInt());
        msg.setMessageLenght(buf.readInt());
        boolean request = buf.readInt() != 0;
        if(request)
            msg.setRequest(true);
        else
            msg.setRequest(false);

        return msg;
    }

    public byte[] encode()
        throws IOException
    {
        return encode(true);
    }

    public byte[] encode(boolean bigEndian)
        throws IOException
    {
        ByteBuffer encodedPciHeader = new ByteBuffer();
        encodedPciHeader.setBigEndian(bigEndian);
        log.trace((new StringBuffer("Sequence number:")).append(getSequenceNumber()).toString());
        log.trace((new StringBuffer("Message lenght:")).append(getMessageLenght()).toString());
        log.trace((new StringBuffer("IsRequest:")).append(isRequest()).toString());
        encodedPciHeader.writeInt(getSequenceNumber());
        encodedPciHeader.writeInt(getMessageLenght());
        encodedPciHeader.writeInt(isRequest() ? 1 : 0);
        // Three reserved zero ints pad the header to PCI_LENGHT, so sequence 5, length 100 and a
        // request encode as 5, 100, 1, 0, 0, 0.
        encodedPciHeader.writeInt(0);
        encodedPciHeader.writeInt(0);
        encodedPciHeader.writeInt(0);
        byte encodedResposneAsBytes[] = encodedPciHeader.toByteArray();
        return encodedResposneAsBytes;
    }

    public BcpPciMessageHeader()
    {
    }

    public BcpPciMessageHeader(int sequenceNumber, int messageLenght, boolean isRequest)
    {
        setSequenceNumber(sequenceNumber);
        setMessageLenght(messageLenght);
        setRequest(isRequest);
    }
}
