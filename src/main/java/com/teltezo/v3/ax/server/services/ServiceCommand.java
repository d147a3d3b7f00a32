package com.teltezo.v3.ax.server.services;

import javax.baja.log.Log;
import javax.baja.sys.BInteger;
import javax.baja.sys.BVector;
import javax.baja.sys.Context;

/**
 * This abstract class implements a generic service command.
 */
public abstract class ServiceCommand {
	protected static final Log log = Log.getLog("bcsv3.prot");
	public static final String SC_COMMAND = "cmd";

	protected static final int COMMAND_BASE = 0;
	protected static final int COMMAND_BACNET = 100;
	protected static final int COMMAND_LONWORKS = 200;

	/**
	 * Returns an int coding the input command from the input parameters vector.
	 * @param args the parameters vector.
	 * @return the command coded as int.
	 */
	protected int getCommand(BVector args) {
		return ((BInteger)(args.get(SC_COMMAND))).getInt();
	}

	/**
	 * Executes the service command.
	 * @param args input parameters.
	 * @param cx caller context.
	 * @return the result vector.
	 */
	public abstract BVector execute(BVector args, Context cx);
}
