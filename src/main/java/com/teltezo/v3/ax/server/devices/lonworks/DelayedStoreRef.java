package com.teltezo.v3.ax.server.devices.lonworks;

/* ----------------------------------------------------------------
 * class DelayedStoreRef
 * Holds a reference to a DelayedStore
 * ----------------------------------------------------------------  */
final class DelayedStoreRef
{
	/**
	 * The store this reference points to. It is fixed at construction.
	 */
	final DelayedStore owner;

	DelayedStoreRef( DelayedStore owner )
	{
		this.owner = owner;
	}
	
}
