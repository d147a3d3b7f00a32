/*
 * Drives one BCPv3 client session over a socket. handleIndications creates the buffered streams,
 * starts a keep-alive timer, then loops reading 24-byte PCI headers: each client request body is
 * executed by a BcpTransactionServer and answered with the same sequence number, while a
 * non-request message ends the session. Outgoing requests and keep-alives take initiator sequence
 * numbers through handleRequest. Once createTunnel opens a tunnel socket, the loop stops parsing
 * and copies raw client bytes to the tunnel while a TunnelRx thread copies tunnel bytes back. The
 * output stream is shared by the reader, the timer and the tunnel thread and serves as the lock
 * for every write to the client.
 */
package com.teltezo.v3.ax.server.stack;

import com.teltezo.v3.ax.server.api.BcpTransactionServer;
import com.teltezo.v3.ax.server.api.bacnet.client.UnconfirmedRequestPdu_privateTransfer;
import com.teltezo.v3.ax.server.api.database.server.BcpTransactionServerDatabase;
import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.datatypes.BcpSessionSettings;
import com.teltezo.v3.ax.server.enums.BBcpEnumDatabaseServiceIdentifier;
import com.teltezo.v3.ax.server.enums.BBcpEnumErrorCode;
import com.teltezo.v3.ax.server.services.BBcpConnectionInfo;
import com.teltezo.v3.ax.server.services.BBcpService;
import com.teltezo.v3.ax.server.services.tunneling.BBcpTunnelingSettings;
import com.teltezo.v3.ax.server.util.BcpDatabaseUtil;
import com.teltezo.v3.ax.server.util.BcpRegEx;
import com.tridium.fox.sys.BFoxService;
import com.tridium.fox.sys.NiagaraNetwork;
import com.tridium.fox.sys.NiagaraStation;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import javax.baja.io.ByteBuffer;
import javax.baja.log.Log;
import javax.baja.security.AuthenticationException;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.Sys;
import javax.baja.util.TextUtil;

public class BcpTransactionManager implements IBcpTransactionManager
{
	private static final Log log = Log.getLog("bcsv3.prot");

	/**
	 * Null until handleIndications creates it, so handleRequest, transmit and shutdownSockets need
	 * that call to have run first.
	 */
	private BufferedOutputStream out;
	private BufferedInputStream in;
	private Socket socket;
	private BcpSequenceNumbers sequenceNumbers;
	private BcpSessionSettings sessionSettings;
	private BcpSessionLogin login;
	private String connectionInfoName;
	private BBcpConnectionInfo connectionInfo;
	/**
	 * Non-null once createTunnel succeeds; from then on handleIndications forwards raw bytes
	 * instead of reading PCI messages.
	 */
	private Socket tunnelSocket;
	/**
	 * Copies tunnel-side bytes back to the client; null while no tunnel exists.
	 */
	private TunnelRx tunnelRx;
	private Timer keepAliveTimer;
	/**
	 * Sequence numbers seen by the previous keep-alive run; a keep-alive is sent only when both
	 * still match.
	 */
	private int keepAliveInitiatorSequenceNumber;
	private int keepAliveResponderSequenceNumber;

	/**
	 * @return the session settings
	 */
	public BcpSessionSettings getSessionSettings()
	{
		return sessionSettings;
	}

	/**
	 * @param info - the connection info
	 */
	public void setConnectionInfo(final BBcpConnectionInfo info)
	{
		connectionInfo = info;
	}

	/**
	 * @return the connection information
	 */
	public BBcpConnectionInfo getConnectionInfo()
	{
		return connectionInfo;
	}

	/**
	 * @param settings - the session settings
	 */
	public void setSessionSettings(final BcpSessionSettings settings)
	{
		sessionSettings = settings;
	}

	/**
	 * @return the connection info name
	 */
	public String getConnectionInfoName()
	{
		return connectionInfoName;
	}

	/**
	 * @param name - the connection info name
	 */
	public void setConnectionInfoName(final String name)
	{
		connectionInfoName = name;
	}

	/**
	 * @return the session login information
	 */
	public BcpSessionLogin getLogin()
	{
		return login;
	}

	/**
	 * Fetching the number and writing the message under the same lock keeps requests on the wire
	 * in sequence-number order; the header byte order comes from the session settings through an
	 * empty buffer.
	 */
	@Override
	public void handleRequest(final byte[] requestMessage) throws IOException
	{
		int sequenceNumber;
		synchronized (out)
		{
			sequenceNumber = sequenceNumbers.fetchInitiatorSequenceNumber();
			transmit(requestMessage, sequenceNumber, true, createBuffer(null).isBigEndian());
		}
	}

	/**
	 * Handle other BACnet clients indications
	 *
	 * @throws IOException - if socket failure
	 */
	public void handleIndications() throws IOException
	{
		out = new BufferedOutputStream(socket.getOutputStream());
		in = new BufferedInputStream(socket.getInputStream());

		int sequenceNumber;
		BcpPciMessageHeader pciHeader;

		try
		{
			keepAliveTimer = new Timer();
			long trigger = BBcpService.getInstance().getServerConnections().getKeepAliveDelay().getMillis();
			// The task runs first after one keep-alive delay and then repeatedly at that same
			// interval.
			keepAliveTimer.schedule(new KeepAliveTimerTask(this), trigger, trigger);

			while (true)
			{
				if (tunnelSocket == null)
				{
					log.trace("########################");
					log.trace("BCS reading header");

					// read the 24-byte PCI message header
					pciHeader = BcpPciMessageHeader.decode(readInput(in, 24));
					sequenceNumber = pciHeader.getSequenceNumber();

					if (log.isTraceOn())
					{
						log.trace("Sequence number:" + sequenceNumber);
						log.trace("Message lenght:" + pciHeader.getMessageLenght());
						log.trace("IsRequest:" + pciHeader.isRequest());
					}

					if (pciHeader.isRequest())
					{
						log.trace("BCS reading SDU");
						// Only client requests update the last transaction time kept in the
						// connection info.
						getConnectionInfo().setLastTransactionTime(BAbsTime.make());
						sequenceNumbers.validateResponderSequenceNumber(sequenceNumber);

						// The header length covers the header itself, so a message length of 40
						// leaves 16 body bytes to read.
						ByteBuffer responseBuffer = readInput(in, pciHeader.getMessageLenght() - 24);

						ByteBuffer bacnetResponse = createBuffer(null);

						BcpTransactionServer bcpTransactionServer = null;

						try
						{
							// The transaction server writes its reply into bacnetResponse, which
							// is then sent as a reply carrying the request's sequence number.
							bcpTransactionServer = BcpTransactionServer.make(responseBuffer, bacnetResponse);
							bcpTransactionServer.setTransactionManager(this);
							bcpTransactionServer.execute();
						}
						catch (BcpException e)
						{
							System.out.println("BCP Exception:" + e.getErorCode().getTag());
							if (log.isTraceOn())
							{
								e.printStackTrace();
							}
							// A fresh buffer discards any partial reply written before the
							// failure, and the error is encoded in the session's byte order.
							bacnetResponse = createBuffer(null);
							BcpTransactionServerDatabase.writeDatabaseError(bacnetResponse,
									BBcpEnumDatabaseServiceIdentifier.tunnelNotification, e.getErorCode());
						}
						catch (AuthenticationException e)
						{
							// Authentication failures get no reply; rethrowing reaches the outer
							// catch, which ends the session and runs the cleanup.
							throw e;
						}
						catch (Exception e)
						{
							System.out.println("Exception type:" + e.getClass().toString());
							bacnetResponse = createBuffer(null);
							// Any other failure is answered with a transaction processing error,
							// so the client still gets a reply for its sequence number.
							BcpTransactionServerDatabase.writeDatabaseError(bacnetResponse,
									BBcpEnumDatabaseServiceIdentifier.tunnelNotification,
									BBcpEnumErrorCode.transactionProcessingError);
						}

						if (bacnetResponse == null)
						{
							throw new IOException();
						}

						transmit(bacnetResponse.toByteArray(), sequenceNumber, false, bacnetResponse.isBigEndian());

						// Starting the receiver only after the reply is written means no tunnel
						// bytes can reach the client ahead of that reply.
						if (tunnelRx != null)
						{
							tunnelRx.start();
						}

						if (bcpTransactionServer != null && bcpTransactionServer.isDisconnect())
						{
							Thread.sleep(2000);
							// Closing the socket makes the next read fail, which ends the loop and
							// runs the cleanup in finally.
							socket.close();
						}
						log.trace("////////////////////////");
					}
					else
					{
						// A message flagged as a reply from the client is checked against the
						// initiator numbering and then ends the session by throwing.
						sequenceNumbers.validateInitiatorSequenceNumber(sequenceNumber);
						throw new IOException();
					}
				}
				else
				{
					// In tunnel mode each pass forwards whatever one read returns, up to the
					// socket's receive buffer size, without any framing.
					byte[] sourceBytes = new byte[socket.getReceiveBufferSize()];
					int bytesReceived = in.read(sourceBytes);

					log.trace("[tunneling] Source bytes received : " + bytesReceived);

					tunnelSocket.getOutputStream().write(sourceBytes, 0, bytesReceived);
				}
			}
		}
		catch (Exception e)
		{
			if (log.isTraceOn())
			{
				e.printStackTrace();
			}
		}
		finally
		{
			log.trace("Client read exit");
			try
			{
				// Listener removal runs before the timer and sockets are closed; its failure is
				// only printed so the rest of the cleanup still runs.
				BcpConnectionListeners.getInstance().cleanListeners(this);
			}
			catch (BcpException e)
			{
				e.printStackTrace();
			}
			keepAliveTimer.cancel();
			keepAliveTimer = null;

			shutdownSockets();
		}
		// Ending with a throw leaves the method no normal return; the caller learns of the session
		// end through an IOException.
		throw new IOException();
	}

	private final void shutdownSockets() throws IOException
	{
		// Taking the output lock means no writer is mid-message when the streams close; closing
		// the socket's streams also closes the client socket.
		synchronized (out)
		{
			if (out != null)
			{
				out.close();
			}
			if (in != null)
			{
				in.close();
			}
			if (tunnelSocket != null)
			{
				tunnelSocket.close();
			}
		}
	}

	/**
	 * Transmit request or response
	 *
	 * @param bacnetMessage - a bacnet message (request or response)
	 * @param sequenceNumber - the sequence number
	 * @param isRequest - whether it is a request or a reply
	 * @param bigEndian - byte order of the header, the one of the message
	 *
	 * @throws IOException - if socket failure
	 */
	private final void transmit(final byte[] bacnetMessage, final int sequenceNumber, final boolean isRequest, final boolean bigEndian)
			throws IOException
	{
		// The header length counts the 24 header bytes plus the payload, so a 16-byte message goes
		// out as 40 bytes; header and payload are written under one lock so they stay contiguous.
		BcpPciMessageHeader bcpHeader = new BcpPciMessageHeader(sequenceNumber,
				24 + bacnetMessage.length, isRequest);

		synchronized (out)
		{
			out.write(bcpHeader.encode(bigEndian));
			out.write(bacnetMessage);
			out.flush();
		}
	}

	/**
	 * Read input
	 *
	 * @param in - the input stream to read from
	 * @param size - the number of bytes to read
	 *
	 * @return The read data converted to a ByteBuffer object
	 *
	 * @throws IOException - if socket failure
	 */
	private final ByteBuffer readInput(final BufferedInputStream in, final int size) throws IOException
	{
		int bytesRead = 0;
		int bytesToRead = size;
		// The buffer starts at the smaller of the wanted size and the receive buffer size and
		// doubles when full, never past size; with size 100 and a 64-byte receive buffer it grows
		// from 64 to 100 once the first 64 bytes are in.
		byte[] buffer = new byte[Math.min(size, socket.getReceiveBufferSize())];

		// Loops until exactly size bytes are in, since one read may return fewer; a size of 0
		// returns an empty buffer.
		for (int index = 0; index < size; index += bytesRead)
		{
			if (index == buffer.length)
			{
				buffer = Arrays.copyOf(buffer, (int) Math.min(size, 2L * buffer.length));
			}
			try
			{
				bytesRead = in.read(buffer, index, buffer.length - index);
				bytesToRead -= bytesRead;
			}
			catch (Exception e)
			{
				log.trace("Read exception = " + bytesRead);
				throw new IOException();
			}

			// End of stream before size bytes have arrived is treated as a socket failure.
			if (bytesRead == -1)
			{
				log.trace("BCS read result code = " + bytesRead);
				throw new IOException();
			}

		}
		return createBuffer(buffer);
	}

	/**
	 * @param bytes - byte array
	 * @return a ByteBuffer object with endian order initialized as per session settings
	 */
	public ByteBuffer createBuffer(final byte[] bytes)
	{
		ByteBuffer buffer = new ByteBuffer(bytes == null ? new byte[0] : bytes);

		// Without session settings the buffer keeps ByteBuffer's default byte order.
		if (getSessionSettings() != null)
		{
			buffer.setBigEndian(getSessionSettings().isBigEndian());
		}
		return buffer;
	}

	/**
	 * Checks that tunneling is enabled, optionally maps a known station name to its host, applies
	 * the target filter, then connects and switches this session into tunnel mode; every failure
	 * is rethrown as a network service tunnel error.
	 */
	@SuppressWarnings({ "javadoc", "resource" })
	public void createTunnel(String tunnelAddress, int tunnelPort) throws BcpException
	{
		synchronized (tunnelAddress)
		{
			try
			{
				log.message("Creating tunnel to " + tunnelAddress + ':' + tunnelPort);

				BBcpTunnelingSettings tu_settings = BBcpService.getInstance().getTunnelingSettings();

				if (!tu_settings.isEnabled())
				{
					throw new BcpException(
							BBcpEnumErrorCode.networkServiceTunnelError,
							new Exception("Bcp tunneling is disabled"));
				}

				if (tu_settings.isOnlyTunnelKnownStations())
				{
					NiagaraNetwork nw;
					NiagaraStation st;

					if ((nw = BFoxService.getNiagaraNetwork()) == null)
					{
						throw new BcpException(
								BBcpEnumErrorCode.networkServiceTunnelError,
								new Exception("Niagara network not found"));
					}

					if ((st = nw.getStation(tunnelAddress)) == null)
					{
						throw new BcpException(
								BBcpEnumErrorCode.networkServiceTunnelError,
								new Exception("Niagara station not found :" + tunnelAddress));
					}

					// From here on the filter and the socket use the resolved host, not the
					// station name.
					tunnelAddress = st.getRemoteHost().toString();
					log.trace("[tunneling] tunnel target address has been resolved to : " + tunnelAddress);
				}

				/*
				 * Tunneling is allowed.
				 * If a target filter exists, only targets matching it may be tunneled to
				 */
				String filter = tu_settings.getTargetFilter();

				if (filter.length() > 0)
				{
					filter = TextUtil.replace(filter, "\n", "|");
					filter = TextUtil.replace(filter, ".", "\\.");

					if (!BcpRegEx.matches(filter, tunnelAddress))
					{
						throw new BcpException(
								BBcpEnumErrorCode.networkServiceTunnelError,
								new Exception("The target " + tunnelAddress + " doesn't match the address filter " + tu_settings.getTargetFilter()));
					}
				}

				tunnelSocket = new Socket(tunnelAddress, tunnelPort);
				this.getConnectionInfo().setTunnelAddress(tunnelAddress);
				this.getConnectionInfo().setTunnelPort(String.valueOf(tunnelPort));

				// Listeners and keep-alives stop because the client stream carries raw tunnel
				// bytes from now on.
				BcpConnectionListeners.getInstance().cleanListeners(this);
				keepAliveTimer.cancel();

				// started by handleIndications once the reply is sent
				tunnelRx = new TunnelRx("bcsv3:BcpTunnel-" + String.valueOf(this.hashCode()));

				log.trace("[tunneling] tunnel established : " + socket.getInetAddress().getHostAddress() + " -> " + tunnelAddress + ':' + tunnelPort);
			}
			catch (Exception e)
			{
				throw new BcpException(BBcpEnumErrorCode.networkServiceTunnelError, e);
			}
		}
	}

	/**
	 * Creates the session login backed by the BCP service
	 */
	private final void initLogin()
	{
		this.login = new BcpSessionLogin((BBcpService) Sys.getService(BBcpService.TYPE));
	}
	

	/**
	 * @param socket the client socket
	 */
	public BcpTransactionManager(final Socket socket)
	{
		super();
		this.initLogin();
		this.sequenceNumbers = new BcpSequenceNumbers();
		this.socket = socket;
	}

	private class TunnelRx extends Thread
	{
		int bufferSize;

		public TunnelRx(String name) throws SocketException
		{
			super(name);
			// Requires tunnelSocket to be open already, since its receive buffer size sets the
			// read size.
			bufferSize = tunnelSocket.getReceiveBufferSize();
		}

		@Override
		public void run()
		{
			byte[] targetBytes;
			int bytesReceived;

			try
			{
				while (true)
				{
					targetBytes = new byte[bufferSize];
					bytesReceived = tunnelSocket.getInputStream().read(targetBytes);

					log.trace("[tunneling] Target bytes received : " + bytesReceived);

					// Bytes are forwarded unframed; the output lock keeps them from splitting a
					// message another thread is writing.
					synchronized (out)
					{
						out.write(targetBytes, 0, bytesReceived);
						out.flush();
					}
				}
			}
			catch (Exception e)
			{
				if (log.isTraceOn())
				{
					e.printStackTrace();
				}
				try
				{
					// Any failure tears down both the client streams and the tunnel socket.
					shutdownSockets();
				}
				catch (IOException e1)
				{
					e1.printStackTrace();
				}
			}
		}
	}

	class KeepAliveTimerTask extends TimerTask
	{
		BcpTransactionManager manager;
		byte[] keepAliveRequest;
		final BcpTransactionManager owner;

		public KeepAliveTimerTask(BcpTransactionManager manager) throws BcpException
		{
			owner = BcpTransactionManager.this;
			this.manager = manager;
			// The keep-alive PDU is encoded once here, and the same bytes are resent on every run.
			this.keepAliveRequest = UnconfirmedRequestPdu_privateTransfer.make(this.manager, 0, new byte[1], 0, 0, null).getRequestBuffer().toByteArray();
		}

		@Override
		public void run()
		{
			try
			{
				boolean send_keep_alive_message = false;

				// only send a keep alive when no traffic happened since the last run
				if (this.manager.sequenceNumbers.getInitiatorSequenceNumber() == owner.keepAliveInitiatorSequenceNumber &&
						this.manager.sequenceNumbers.getResponderSequenceNumber() == owner.keepAliveResponderSequenceNumber)
				{
					this.manager.handleRequest(keepAliveRequest);
					send_keep_alive_message = true;
				}

				// The snapshot is taken after any send, so the keep-alive's own sequence number
				// does not count as traffic on the next run.
				owner.keepAliveResponderSequenceNumber = this.manager.sequenceNumbers.getResponderSequenceNumber();
				owner.keepAliveInitiatorSequenceNumber = this.manager.sequenceNumbers.getInitiatorSequenceNumber();

				if (BcpDatabaseUtil.isDebugFeatureActive("traceKeepAlive"))
				{
					log.message("Keep Alive " + (send_keep_alive_message ? "sent: " : "bypassed: ") + this.manager.getConnectionInfoName());
				}
			}
			catch (Exception e)
			{
				if (log.isTraceOn())
				{
					e.printStackTrace();
				}
			}
		}
	}
}
