package com.teltezo.v3.ax.server.services;

import com.teltezo.v3.ax.server.util.BcpDatabaseUtil;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Timer;
import java.util.TimerTask;

import javax.baja.log.Log;
import javax.baja.security.AuthenticationException;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class BcpAuthenticator {
	private static final Log log = Log.getLog("bcsv3.prot");
	private final static int CODE_DELAY_SECONDS = 60;

	// The codes array. We keep the current and old codes
	private long [] codeArray;
	private BBcpService bcpService;
	// The key of the user codes; it never leaves the authenticator
	private final byte[] key = new byte[32];

	// The timer used to update current random code
	private Timer timer;

	//
	// bcpService management
	//

	private final BBcpService getBcpService() { return bcpService; }
	private final void setBcpService(BBcpService bcpService) { this.bcpService = bcpService; }

	/**
	 * Initializes the code array with 2 codes and then sets the current code to the service
	 */
	private final void initCodeArray() {	
		codeArray = new long[2];
		generateCode();
		getBcpService().setCode(generateCode());
	}

	/**
	 * Checks if a code is inside codes array
	 */
	private final boolean isCodeInArray(long code) throws AuthenticationException {
		if (log.isTraceOn())
			log.trace(new StringBuffer().append("Code = ").append(Long.toString(code, 16)).append("  codeArray = ").append(Long.toString(codeArray[0], 16)).append(",  ").append(Long.toString(codeArray[1], 16)).toString());
		int index = (int)(code & 0xffL);
		if ((code != userCode(codeArray[0], index)) && (code != userCode(codeArray[1], index)))
			return false;
		else
			return true;
	}	

	private final long generateCode() {
		long code = BcpDatabaseUtil.prngNext();
		codeArray[1] = codeArray[0];
		codeArray[0] = code;
		return code;
	}
	
	/**
	 * Authenticate the user with code
	 */
	public String authenticate(String code) throws AuthenticationException {
		return authenticate(code, false);
	}
	
	private final String authenticate(String code, boolean admin) throws AuthenticationException {
		long codeValue = Long.parseLong(code.trim());
		if (admin || isCodeInArray(codeValue)) {
			String user = "admin";
			if (!admin) {
				user = getUserName(codeValue);
				if (user == null)
					throw new AuthenticationException("Invalid authentication");
			}
			return user;
		} else
			throw new AuthenticationException("Invalid authentication");
	}
	
	/**
	 * Returns the code associated to an user for the current dynamic code
	 */
	public static long getUserCode(BUser user) throws Exception {
		BUserService userService = (BUserService)user.getParent();
		BComponent[] users = userService.getChildComponents();
		// Get the index of the user in the user vector.
		int index = -1;
		for (int i = 0; i < users.length; i++) {
			if (user.getHandle().equals(users[i].getHandle())) {
				index = i;
				break;
			}
		}
		if (index == -1)
			throw new Exception();
		else
			return BBcpService.getInstance().getAuthenticator().userCode(BBcpService.getInstance().getCode(), index);
	}

	/**
	 * The code of the user at index for a server code: the index in the lowest byte, above it a keyed
	 * hash of both, so that a user's code tells nothing of another user's
	 */
	private final long userCode(long code, int index) throws AuthenticationException {
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(key, "HmacSHA256"));
			long hash = ByteBuffer.wrap(mac.doFinal(ByteBuffer.allocate(12).putLong(code).putInt(index).array())).getLong();
			return (hash & 0xffffffffffffff00L) | (index & 0xff);
		} catch (GeneralSecurityException e) {
			throw new AuthenticationException("Invalid authentication");
		}
	}
	
	/**
	 * Returns the user associated to a code
	 */
	private final String getUserName(long code) {
		BUserService service = (BUserService)Sys.getService(BUserService.TYPE);
		BComponent[] users = service.getChildComponents();
		int index = (int)(code & 0xffL);
		if (index >= users.length)
			return null;
		return ((BUser)users[index]).getUsername();
	}
	
	/**
	 * Initializes the timer
	 */
	private final void initTimer() {
		timer = new Timer();
	}
	
	/**
	 * Constructor. Initializes the timer and the code arrays. Sets the current code to the bcp service 
	 */
	public BcpAuthenticator(BBcpService bcpService) {
		new SecureRandom().nextBytes(key);
		initTimer();
		setBcpService(bcpService);
		initCodeArray();
		timer.schedule(new CodeUpdateTimerTask(), CODE_DELAY_SECONDS * 1000, CODE_DELAY_SECONDS * 1000);
	}

	/**
	 * Stops the code updates; the service calls it when it stops.
	 */
	public void cancel() {
		timer.cancel();
	}

	/**
	 * This class implements a timer task used to generate the current code for the server.
	 * The code is generated every CODE_DELAY_SECONDS seconds. The current code is put in the BcpService.
	 */
	class CodeUpdateTimerTask extends TimerTask {
		public void run() {
			getBcpService().setCode(generateCode());
		};
	}
}
