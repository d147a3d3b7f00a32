package com.teltezo.v3.ax.server.api.database.server;

public interface IBcpJob
{
	/**
	 * Gets the field bus code of the network object this IBcpJob has in its list of jobs.
	 * @return fieldBus code of the network object
	 */
	public int getFieldbusCode();
}
