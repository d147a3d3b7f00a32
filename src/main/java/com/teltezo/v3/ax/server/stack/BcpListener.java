/*
 * Abstract base for listeners registered under a service id with the protocol, with an optional
 * self-expiry. register starts a Timer that, after the timeout, asks the BcpConnectionListeners
 * singleton to remove this listener, and then calls the subclass's registerWithProtocol.
 * unregister cancels that timer before unregisterFromProtocol. Subclasses decide equality through
 * isSameStackRegistration.
 */
package com.teltezo.v3.ax.server.stack;

import com.teltezo.v3.ax.server.datatypes.BcpException;

import java.util.Timer;
import java.util.TimerTask;

import javax.baja.log.Log;

public abstract class BcpListener
{
    protected static final Log log = Log.getLog("bcsv3.lis");
    private int serviceId;
    private long timeout;
    class ListenTimerTask extends TimerTask
    {

    /**
     * Runs on the Timer's thread once the timeout elapses; a failed removal is only printed.
     */
    public void run()
    {
        BcpListener.log.trace("ListenTimerTask");
        try
        {
            BcpConnectionListeners.getInstance().removeTimedOutListener(BcpListener.this);
        }
        catch(BcpException bcpException)
        {
            bcpException.printStackTrace();
        }
    }

    ListenTimerTask()
    {
    }
    }

    protected long getTimeout()
    {
        return timeout;
    }

    public void setTimeout(long timeout)
    {
        this.timeout = timeout;
    }

    public int getServiceId()
    {
        return serviceId;
    }

    private Timer listenTimer;

    /**
     * Matches when listener is an instance of this object's runtime class and the subclass reports
     * the same registration. The class test is one-sided: a base-class listener can equal a
     * subclass listener, but not the reverse.
     */
    public boolean equals(BcpListener listener)
    {
        boolean boolEqual = false;
        if(getClass().isAssignableFrom(listener.getClass()))
            if(isSameStackRegistration(listener))
                boolEqual = true;
        return boolEqual;
    }

    protected abstract boolean isSameStackRegistration(BcpListener bcplistener);

    public void register()
        throws BcpException
    {
        log.trace((new StringBuffer("Register service:")).append(getServiceId()).append(", timeout=").append(getTimeout()).toString());
        // The timeout is in seconds, multiplied by 1000 for schedule; zero or a negative value
        // registers with no expiry. Cancelling the previous Timer first means a repeated register
        // restarts the countdown instead of leaving two pending.
        if(getTimeout() > 0L)
        {
            if(listenTimer != null)
                listenTimer.cancel();
            listenTimer = new Timer();
            listenTimer.schedule(new ListenTimerTask(), getTimeout() * 1000L);
        }
        registerWithProtocol();
    }

    public void unregister()
        throws BcpException
    {
        log.trace("Unregister service");
        if(listenTimer != null)
        {
            listenTimer.cancel();
            listenTimer = null;
        }
        unregisterFromProtocol();
    }

    protected abstract void unregisterFromProtocol()
        throws BcpException;

    protected abstract void registerWithProtocol()
        throws BcpException;

    protected BcpListener(int serviceId)
    {
        this.serviceId = serviceId;
    }
}
