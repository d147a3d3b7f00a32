package com.teltezo.v3.ax.server.services;

import javax.baja.sys.BLong;
import javax.baja.sys.BVector;
import javax.baja.sys.Context;

/**
 * This class handles base service commands
 */
public class BaseServiceCommand extends ServiceCommand {
	public static final String SC_ARG_CODE = "code";
	public static final int COMMAND_GET_CODE = COMMAND_BASE + 0;

	public BVector execute(BVector vector, Context context) {
		int command = getCommand(vector);
		BVector retc = new BVector();

		try {
			switch (command) {
			case COMMAND_GET_CODE:
				// The client wants the code to create the authentication hash *and* the logged in user
				// so we tell it the code combined with the user index in its lowest byte
				log.trace("COMMAND_GET_CODE");
				retc.add(SC_ARG_CODE, BLong.make(BcpAuthenticator.getUserCode(context.getUser())));
				break;
			default:
				retc = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retc;
	}
}
