package com.teltezo.v3.ax.server.devices.lonworks;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Closes an IDelayedStore after a period without access. Each access must call restartTimer().
 */
public class DelayedStore
{
	private class CloseTimerTask extends TimerTask
	{
		final DelayedStore outer;
		final Timer timer;
		
		public void run()
		{
			synchronized( outer )
			{
				// A storeTimer other than this task's timer means stopTimer or restartTimer ran after
				// this task was scheduled, so the store is left open.
				if( outer.storeTimer != timer )
					return;
				outer.storeTimer = null;
			}
			timer.cancel();
			outer.store.closeStore();
	        java.lang.System.gc();
		}
		
		private CloseTimerTask()
		{
			super();
			outer = DelayedStore.this;
			timer = outer.storeTimer;
		}
		
	}
	
	public static interface IDelayedStore
	{
		public void closeStore();
	}

	/* ------------------------------------------------------------------
	 * Call this function when you have opened the database and want it
	 * to be closed in 'delay' milliseconds from now, if you don't open it
	 * again before that delay.
	 * ------------------------------------------------------------------ */
	public void restartTimer( long delay )
	{
		// The new delay takes effect only if the five-second limit below lets this restart
		// through.
		this.delay = delay;
		this.restartTimer();
	}
	
	/* ------------------------------------------------------------------
	 * Call this function to stop the timer. For example when you know
	 * you will stop using the database (and have closed it), or when
	 * you want to delete the database
	 * ------------------------------------------------------------------ */
	public synchronized void stopTimer()
	{
		if( storeTimer != null )
		{
			storeTimer.cancel();
			storeTimer = null;
		}
	}
	
	/* ------------------------------------------------------------------
	 * CALL THIS FUNCTION EACH TIME YOU ACCESS THE DATABASE
	 * The timer is restarted at most once every 5 seconds.
	 * ------------------------------------------------------------------ */
	public synchronized void restartTimer()
	{
		// Calls within 5000 ms of the last effective restart are ignored. The close can therefore
		// come up to 5 s sooner than delay after the last access.
		if( System.currentTimeMillis() > nextTime )
		{
			nextTime = System.currentTimeMillis() + 5000;
			// The old timer is cancelled first, so at most one close task is pending.
			stopTimer();
			storeTimer = new Timer();
			storeTimer.schedule( new CloseTimerTask(), delay );
		}
	}
	
	public long getDelay()
	{
		return delay;
	}
	
	public void setDelay( long delay )
	{
		this.delay = delay;
	}

	private Timer storeTimer;
	private long nextTime;
	private long delay;
	private IDelayedStore store;

	private final void init()
	{
		storeTimer = null;
	}

	public DelayedStore( IDelayedStore store, long delay )
	{
		init();
		this.store = store;
		this.delay = delay;
	}
	
}
