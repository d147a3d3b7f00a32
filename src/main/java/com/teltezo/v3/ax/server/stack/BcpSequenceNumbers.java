/*
 * Tracks two sequence counters for one connection, each running from 0 to 1000 and wrapping back
 * to 0. The initiator counter advances when fetchInitiatorSequenceNumber hands out a number. The
 * responder counter advances only when a received number matches it.
 */
package com.teltezo.v3.ax.server.stack;

import java.io.IOException;

public class BcpSequenceNumbers
{

    private int responderSequenceNumber;
    private int initiatorSequenceNumber;
    private static final int MIN_SEQ_NUMBER = 0;
    private static final int MAX_SEQ_NUMBER = 1000;

    public int getResponderSequenceNumber()
    {
        return responderSequenceNumber;
    }

    private final void setResponderSequenceNumber(int responderSequenceNumber)
    {
        this.responderSequenceNumber = responderSequenceNumber;
    }

    public int getInitiatorSequenceNumber()
    {
        return initiatorSequenceNumber;
    }

    private final void setInitiatorSequenceNumber(int initiatorSequenceNumber)
    {
        this.initiatorSequenceNumber = initiatorSequenceNumber;
    }

    public int fetchInitiatorSequenceNumber()
    {
        // Returns the current number and then advances, so handing out 1000 leaves 0 as the next
        // value.
        int seqNb = getInitiatorSequenceNumber();
        setInitiatorSequenceNumber(increaseSequenceNumber(seqNb));
        return seqNb;
    }

    public void validateResponderSequenceNumber(int receivedSeqNb)
        throws IOException
    {
        // On a mismatch the IOException leaves the responder counter unchanged, so the same
        // expected number is checked again next time.
        if(receivedSeqNb != getResponderSequenceNumber())
        {
            throw new IOException();
        } else
        {
            setResponderSequenceNumber(increaseSequenceNumber(receivedSeqNb));
            return;
        }
    }

    public void validateInitiatorSequenceNumber(int receivedSeqNb)
        throws IOException
    {
        // Compares against the stored initiator value, which fetch has already moved past the
        // number it handed out, and never advances it.
        if(receivedSeqNb != getInitiatorSequenceNumber())
        {
            throw new IOException();
        } else
        {
            return;
        }
    }

    public boolean isSequenceNumberValid(int sequenceNb)
    {
        boolean boolValid = false;
        // These bounds equal MIN_SEQ_NUMBER and MAX_SEQ_NUMBER but are written as literals.
        if(sequenceNb >= 0 && sequenceNb <= 1000)
            boolValid = true;

        return boolValid;
    }

    private final int increaseSequenceNumber(int seqNb)
    {
        seqNb++;
        // After 1000 comes 0, so 1001 distinct values cycle.
        if(seqNb > 1000)
            seqNb = 0;

        return seqNb;
    }

    public BcpSequenceNumbers()
    {
        setInitiatorSequenceNumber(0);
        setResponderSequenceNumber(0);
    }
}
