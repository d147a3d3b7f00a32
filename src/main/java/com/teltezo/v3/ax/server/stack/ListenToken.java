/*
 * Abstract holder tying a listener to one session's transaction manager and an object handle; the
 * manager and handle are fixed at construction, while setListener can replace the listener.
 */
package com.teltezo.v3.ax.server.stack;

public abstract class ListenToken
{
	private IBcpTransactionManager tm;
	private BcpListener listener;
	private String objectHandle;

	public BcpListener getListener()
	{
		return listener;
	}

	public void setListener(final BcpListener listener)
	{
		this.listener = listener;
	}

	public String getObjectHandle()
	{
		return objectHandle;
	}

	public IBcpTransactionManager getManager()
	{
		return tm;
	}

	protected ListenToken(final IBcpTransactionManager transactionManager, final BcpListener listener, final String objectHandle)
	{
		this.tm = transactionManager;
		this.listener = listener;
		this.objectHandle = objectHandle;
	}
}
