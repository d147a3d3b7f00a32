/*
 * Runs a TCP listener for BCPv3 clients on the port given by the BCP service. startServerThread
 * binds the socket and starts a thread that accepts connections and hands each open socket to a
 * new BcpConnection. Whether binding worked is reported back to the service. exitServerThread
 * clears the running flag, resets all connections and closes the listening socket, which makes the
 * blocked accept fail and ends the accept loop.
 */
package com.teltezo.v3.ax.server.stack;

import com.teltezo.v3.ax.server.services.BBcpService;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import javax.baja.log.Log;

public class BcpServer
{
	private static final Log log = Log.getLog("bcsv3.prot");

	private ServerSocket serverSocket;
	/**
	 * Read by the accept loop on each pass; set true by the ServerThread constructor and false by
	 * exitServerThread or when an accept yields no socket.
	 */
	private boolean serverRunning;
	private BBcpService bcpService;

	@SuppressWarnings("javadoc")
	public BBcpService getBcpService()
	{
		return bcpService;
	}

	@SuppressWarnings("javadoc")
	public void setBcpService(final BBcpService bcpService)
	{
		this.bcpService = bcpService;
	}

	@SuppressWarnings("javadoc")
	private final void setServerSocket(final ServerSocket serverSocket)
	{
		this.serverSocket = serverSocket;
	}

	@SuppressWarnings("javadoc")
	private final ServerSocket getServerSocket()
	{
		return serverSocket;
	}

	@SuppressWarnings("javadoc")
	private final ServerSocket createServerSocket(final int port)
	{
		ServerSocket newServerSocket = null;
		try
		{
			newServerSocket = new ServerSocket(port);
		}
		catch (IOException e)
		{
			log.trace("BCPv3 server could not listen on port: " + port);
			getBcpService().indicateCannotListen();
			// On a bind failure null is stored as the server socket, so the accept thread fails
			// its first accept and stops.
			return null;
		}
		log.trace("BCPv3 server listening on port " + port);
		getBcpService().indicateCanListen();
		return newServerSocket;
	}

	@SuppressWarnings("javadoc")
	private final void closeServerSocket()
	{
		try
		{
			// Exceptions are swallowed, including the one raised when no server socket was ever
			// bound.
			getServerSocket().close();
		}
		catch (Exception e)
		{
		}
	}

	@SuppressWarnings("javadoc")
	public void startServerThread()
	{
		setServerSocket(createServerSocket(getBcpService().getPort()));

		// The ServerThread constructor marks the server as running before the thread starts, so
		// the loop is entered.
		Thread t = new Thread(new ServerThread(getServerSocket()), "bcsv3:BcpServer");
		t.start();
	}

	@SuppressWarnings("javadoc")
	public void exitServerThread()
	{
		serverRunning = false;
		resetConnections();
		// Closing the socket unblocks a pending accept, which then yields null and ends the accept
		// loop.
		closeServerSocket();
	}

	@SuppressWarnings("javadoc")
	private final Socket createConnectionSocket(final ServerSocket serverSocket)
	{
		Socket socket = null;
		try
		{
			socket = serverSocket.accept();
		}
		catch (Exception e)
		{
			// Any accept failure, on a closed or null server socket too, comes back as a null
			// socket, which stops the server thread.
			log.trace("BCS accept failed");
		}
		return socket;
	}

	public void resetConnections()
	{
		BcpConnection.resetConnections();
	}

	/**
	 * Server thread
	 */
	class ServerThread implements Runnable
	{
		private final BcpServer bcpServer;

		@SuppressWarnings("javadoc")
		public ServerThread(final ServerSocket serverSocket)
		{
			bcpServer = BcpServer.this;
			bcpServer.setServerSocket(serverSocket);
			bcpServer.serverRunning = true;
		}

		@Override
		public void run()
		{
			Socket socket = null;
			while (bcpServer.serverRunning)
			{
				socket = bcpServer.createConnectionSocket(bcpServer.getServerSocket());

				if (socket != null)
				{
					if (socket.isClosed() == false)
					{
						new BcpConnection(socket, bcpServer.getBcpService()).startConnectionThreads();
					}
				}
				else
				{
					bcpServer.serverRunning = false;
				}
			}
			log.trace("Server thread exits");
		}
	}

	/**
	 * @param bcpService - the bcs service
	 */
	public BcpServer(final BBcpService bcpService)
	{
		this.setBcpService(bcpService);
	}
}
