/*
 * Tracks one client session on an accepted socket. The constructor builds a transaction manager
 * over the socket. startConnectionThreads then registers the session in a static list shared by
 * all connections, records its connection info and starts a receive thread that runs the manager's
 * indication loop. When that loop ends, or registration fails, stopConnectionThreads takes the
 * session out of the list, drops its connection info and closes the socket. The list size is
 * pushed to the service as the connection count on every add and remove, and resetConnections
 * tears down every listed session at once.
 */
package com.teltezo.v3.ax.server.stack;

import com.teltezo.v3.ax.server.services.BBcpConnectionInfo;
import com.teltezo.v3.ax.server.services.BBcpServerConnections;
import com.teltezo.v3.ax.server.services.BBcpService;
import com.teltezo.v3.ax.server.ui.BLoginNotification;

import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import javax.baja.log.Log;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.Sys;

public class BcpConnection
{

  /**
   * A BCP connection represents a session between a BCS Client and the local
   * BCP server. The connection is released by
   * @see com.teltezo.v3.ax.server.stack.BcpConnection#stopConnectionThreads
   */

  private static final Log log = Log.getLog("bcsv3.prot");
  /**
   * Shared by every connection and also used as the lock for all changes to it, so the count given
   * to the service always matches its size at that moment.
   */
  private static List instancesBcpConnections = new ArrayList();
  /**
   * Suffix of the receive thread's name; the constructor resets it to 0 through initFields.
   */
  private int iclient = 0;
  private BcpTransactionManager transactionManager;
  private Socket clientSocket;
  private BBcpService bcpService;
  private BcpConnectionRxThread rxThread;

  /*-
   ***** PROPERTY "bcpService" ********************************************************
   */
  public BBcpService getBcpService()
  {
    return bcpService;
  }

  /*-
   ***** PROPERTY "bcpService" ********************************************************
   */
  public void setBcpService(BBcpService v)
  {
    this.bcpService = v;
  }

  /*-
   ***** PROPERTY "clientSocket" ********************************************************
   */
  public void setClientSocket(Socket v)
  {
    clientSocket = v;
  }

  /*-
   ***** PROPERTY "clientSocket" ********************************************************
   */
  public Socket getClientSocket()
  {
    return clientSocket;
  }

  private final List getBcpConnections()
  {
    return instancesBcpConnections;
  }

  /**
   * Call once after construction. The receive thread object is created before addInstance so the
   * failure path can call stopConnectionThreads, which uses rxThread, without a null reference.
   * The thread is started only after registration succeeds.
   */
  public void startConnectionThreads()
  {
    String clientName = "bcsv3:BcpClient-" + iclient;

    // Increase iclient, wrapping back to 0 after 1000
    int nextValue = 0;

    // For example 1000 yields 0, while 7 yields 8.
    if (iclient + 1 != 1001)
    {
      nextValue = iclient + 1;
    }
    iclient = nextValue;

    // Create rx thread
    rxThread = new BcpConnectionRxThread(clientName);

    // Add Bcp connection instance
    try
    {
      addInstance();
    }
    catch (Exception e)
    {
      // If addInstance fails partway, for example on a null socket, the connection may already be
      // in the shared list; stopConnectionThreads removes it and closes the socket, and the
      // receive thread is never started.
      e.printStackTrace();

      // Nothing more to do, stop connection now.
      stopConnectionThreads(true);
      return;
    }
    rxThread.start();

    int numberInstances = getNumberInstances();

    // Fires only when enabled on the service and at least one other session is open, that is a
    // count of two or more including this one.
    if (getBcpService().getEnableLogOnNotify() && numberInstances > 1)
    {
      raiseLogOnNotification(numberInstances, Sys.getStation().getStationName());
    }
  }

  private final void raiseLogOnNotification(int nbConnections, String serverIdentifier)
  {
    log.trace("Raising log notification");

    BLoginNotification alarm = new BLoginNotification();
    alarm.setNbConnections(nbConnections);
    alarm.setServerIdentifier(serverIdentifier);
    alarm.raise(true);
  }

  /**
   * May run more than once for a connection, as when resetConnections and the receive thread's
   * finally block both stop it; removing an absent entry and closing a cleared socket change
   * nothing.
   */
  public void stopConnectionThreads(boolean notify)
  {
    log.trace("StopConnectionThreads");

    removeInstance(notify);
    rxThread.stopThread();
  }

  /**
   * Close errors are ignored and the field is cleared either way, so a second call skips the
   * close.
   */
  public void closeSocket()
  {
    log.trace("Closing socket");
    try
    {
      if (clientSocket != null)
      {
        clientSocket.close();
      }
    }
    catch (IOException e)
    {
    }
    clientSocket = null;
  }

  /**
   * Copies the list into an array first because each stop removes its connection from the list,
   * which would break direct iteration. The final clear drops any entry left by a failed stop, and
   * removeInstance re-enters the same monitor.
   */
  public static void resetConnections()
  {
    synchronized (instancesBcpConnections)
    {
      int sz = instancesBcpConnections.size();
      BcpConnection bcpConnections[] = new BcpConnection[sz];
      bcpConnections = (BcpConnection[]) instancesBcpConnections.toArray(bcpConnections);

      log.trace("Reseting connections begins");

      for (int i = 0; i < sz; i++)
      {
        try
        {
          bcpConnections[i].stopConnectionThreads(true);
        }
        catch (Exception e)
        {
          log.trace("Client reset exception...");
        }
      }

      instancesBcpConnections.clear();

      log.trace("Resetting connections ends");
    }
  }

  private final void addInstance() throws Exception
  {
    synchronized (instancesBcpConnections)
    {
      getBcpConnections().add(this);
      getBcpService().setNumberConnections(getNumberInstances());

      // Register new connection information
      String connectionName = BBcpServerConnections.addNewConnectionInfo(this);
      BBcpConnectionInfo connectionInfo = BBcpServerConnections
          .getConnectionInfo(connectionName);

      // Link connection information to the transactionManager
      transactionManager.setConnectionInfoName(connectionName);
      transactionManager.setConnectionInfo(connectionInfo);

      // Set connection info
      connectionInfo.setLoginTime(BAbsTime.make());
      connectionInfo.setInetAddress(clientSocket.getInetAddress().getHostAddress() + ':'
          + clientSocket.getPort());
    }
  }

  /**
   * notify decides whether the registered connection info is dropped too.
   */
  private final void removeInstance(boolean notify)
  {
    synchronized (instancesBcpConnections)
    {
      getBcpConnections().remove(this);
      getBcpService().setNumberConnections(getNumberInstances());

      if (notify)
      {
        try
        {
          // Remove connection information, unless its name already belongs to a newer connection
          if (BBcpServerConnections.getConnectionInfo(transactionManager.getConnectionInfoName()) == transactionManager.getConnectionInfo())
            BBcpServerConnections.removeConnectionInfo(transactionManager
                .getConnectionInfoName());
        }
        catch (Exception e)
        {
        }
      }
    }
  }

  private final int getNumberInstances()
  {
    return getBcpConnections().size();
  }

  private final void initFields()
  {
    iclient = 0;
  }

  /**
   * The socket is stored before the transaction manager is built over getClientSocket(); nothing
   * is started here.
   */
  public BcpConnection(Socket clientSocket, BBcpService bcpService)
  {
    this.initFields();

    // initiate instance variables & threads
    setClientSocket(clientSocket);
    setBcpService(bcpService);

    // automatic update the Network belonging to Lonworks bcpDriver
    bcpService.getLonworksSettings().getCommConfig().autoUpdateNetworks();

    // initiate bcp transactionManager
    transactionManager = new BcpTransactionManager(getClientSocket());
  }

  /*- * handles client indications until the connection is closed * */
  class BcpConnectionRxThread extends Thread
  {

    final BcpConnection owner;

    /**
     * Does not interrupt the thread; it only closes the owner's socket.
     */
    public void stopThread()
    {
      owner.closeSocket();
    }

    /*-
     ************************************************************************
     * ** Thread run method **
     ************************************************************************
     */
    public void run()
    {
      try
      {
        log.message("Connection opened : "
            + owner.transactionManager.getConnectionInfo().toString());
      }
      catch (Exception e)
      {
        log.message("Connection opened");
      }

      try
      {
        // An IOException from the loop is logged as a close; any other throwable skips the catch
        // but still passes through finally.
        owner.transactionManager.handleIndications();
      }
      catch (IOException e)
      {
        try
        {
          log.message("Connection closed : "
              + owner.transactionManager.getConnectionInfo().toString());
        }
        catch (Exception e2)
        {
          log.message("Connection closed");
        }

        if (log.isTraceOn())
        {
          e.printStackTrace();
        }
      }
      finally
      {
        // Runs however the loop ends, so the session always leaves the shared list and its info is
        // dropped.
        owner.stopConnectionThreads(true);
        if (log.isTraceOn())
          log.trace("BCS connection interrupted (rx), "
              + owner.getNumberInstances() + " remaining active client(s)");
      }
    }

    public BcpConnectionRxThread(String s)
    {
      super(s);
      owner = BcpConnection.this;
    }
  }

}
