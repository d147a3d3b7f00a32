/*
 * Keeps one registry of client listen requests, mapping a key made of an object handle and a
 * service id to a ListenToken. Tokens whose listeners compare equal share one listener object: the
 * first token registers it with its timeout, later ones are repointed to it and only refresh the
 * timeout, and it is unregistered once no token refers to it. The public add and remove methods
 * build a listener and token for BACnet, LonWorks device or network, and LonWorks
 * network-management requests, then go through the private addListener and removeListener. Map
 * changes run under one lock and raise a modifying flag around a half-second pause, which
 * getConnectionIterator checks because it reads without that lock.
 */
package com.teltezo.v3.ax.server.stack;

import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.enums.BBcpEnumErrorCode;
import com.teltezo.v3.ax.server.enums.lonworks.BBcpEnumLonNetMgmtListenType;
import com.teltezo.v3.ax.server.stack.bacnet.BacnetListenToken;
import com.teltezo.v3.ax.server.stack.bacnet.BcpBacnetListener;
import com.teltezo.v3.ax.server.stack.lonworks.BcpLonworksListener;
import com.teltezo.v3.ax.server.stack.lonworks.BcpLonworksNetMgmtListener;
import com.teltezo.v3.ax.server.stack.lonworks.LonworksListenToken;
import com.teltezo.v3.ax.server.stack.lonworks.LonworksNetMgmtListenToken;
import com.teltezo.v3.ax.server.util.BcpLonworksUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.baja.driver.BDeviceNetwork;
import javax.baja.log.Log;
import javax.baja.lonworks.BLonDevice;
import javax.baja.lonworks.BLonNetwork;
import javax.baja.lonworks.datatypes.BSubnetNode;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;

public class BcpConnectionListeners extends HashMap
{

  private static final long serialVersionUID = 1L;
  /**
   * Created lazily by the synchronized getInstance, so at most one registry exists.
   */
  private static BcpConnectionListeners INSTANCE;
  /**
   * Guards every change to the map; getConnectionIterator does not take it.
   */
  private static final Object lock = new Object();
  private static final Log log = Log.getLog("bcsv3.lis");

  public static synchronized BcpConnectionListeners getInstance()
  {
    if (INSTANCE == null)
    {
      INSTANCE = new BcpConnectionListeners();
    }
    return INSTANCE;
  }

  /**
   * For example handle "h1" with service 5 gives the key "h1_5".
   */
  private final String makeKey(String objectHandle, int serviceId)
  {
    return new StringBuffer().append(objectHandle).append('_').append(serviceId).toString();
  }

  /**
   * One token per handle and service pair, so a second request for the same pair fails with
   * ressourceBusy instead of replacing the first client's token.
   */
  private final void addListener(ListenToken listenToken, String objectHandle, long timeout)
      throws BcpException
  {
    synchronized (lock)
    {
      BcpListener aBcpListener = listenToken.getListener();
      String key = makeKey(objectHandle, aBcpListener.getServiceId());

      // check for IQ, only single client can register
      if (get(key) != null)
      {
        throw new BcpException(BBcpEnumErrorCode.ressourceBusy);
      }

      // Matching uses equals, so a freshly built listener that equals a stored one is discarded in
      // favour of the stored one and is never registered itself.
      ListenToken listenTokenAux = searchListenerTokenOccurence(aBcpListener);

      if (listenTokenAux == null)
      {
        // create internal listener
        aBcpListener.setTimeout(timeout);
        aBcpListener.register();
      }
      else
      {
        // link to internal listener
        listenToken.setListener(listenTokenAux.getListener());
        listenToken.getListener().setTimeout(timeout);
      }
      try
      {
        // The flag goes up and the 500 ms pause runs before the put, giving a reader that checked
        // the flag just before a chance to finish its copy; finally clears it even if the put
        // fails.
        setModifying(true);
        waitModify();
        put(key, listenToken);
      }
      finally
      {
        setModifying(false);
      }
      displayListeners();
    }
  }

  /**
   * Returns the caller's defaultIterator whenever a change is flagged, before starting or at any
   * step of the copy. Otherwise it returns an iterator over a Vector copy of all tokens, which
   * later map changes do not affect.
   */
  public Iterator getConnectionIterator(Iterator defaultIterator)
  {
    Vector vector = new Vector();
    if (modifying)
    {
      return defaultIterator;
    }
    Iterator e = values().iterator();
    while (e.hasNext())
    {
      if (modifying)
      {
        return defaultIterator;
      }
      ListenToken lt = (ListenToken) e.next();
      vector.add(lt);
    }
    return vector.iterator();
  }

  /**
   * Runs with the lock held, so the pause also delays every other add or remove. An interrupt ends
   * it early and the interrupted status is restored for the caller.
   */
  private final void waitModify()
  {
    try
    {
      Thread.sleep(500);
    }
    catch (InterruptedException e)
    {
      e.printStackTrace();
      Thread.currentThread().interrupt();
    }
  }

  /**
   * volatile so the unlocked reader in getConnectionIterator sees each change.
   */
  private volatile boolean modifying;

  private final void setModifying(boolean b)
  {
    modifying = b;
  }

  /**
   * A missing key gives invalidRequestArgument. The search for other users runs after the removal,
   * so the removed token itself is not counted when deciding to unregister.
   */
  private final void removeListener(Object key) throws BcpException
  {
    synchronized (lock)
    {
      // check for invalidRequestArgument
      if (get(key) == null)
      {
        throw new BcpException(BBcpEnumErrorCode.invalidRequestArgument);
      }

      // retrieve listener
      BcpListener aListener = ((ListenToken) get(key)).getListener();
      try
      {
        setModifying(true);
        waitModify();
        remove(key);
      }
      finally
      {
        setModifying(false);
      }

      // no more occurence of this listener, kill it
      if (searchListenerTokenOccurence(aListener) == null)
      {
        aListener.unregister();
      }
      displayListeners();
    }
  }

  /**
   * Only the listener's service id feeds the key; the listener is built just to supply it.
   */
  private final void removeListener(BcpListener aBcpListener, String objectHandle)
      throws BcpException
  {
    removeListener(makeKey(objectHandle, aBcpListener.getServiceId()));
  }

  /**
   * Returns the first stored token whose listener equals the given one, or null when none does or
   * the map is empty.
   */
  private final ListenToken searchListenerTokenOccurence(BcpListener aBcpListener)
  {
    for (Iterator iterator = values().iterator(); iterator.hasNext();)
    {
      ListenToken listenToken = (ListenToken) iterator.next();
      if (listenToken.getListener().equals(aBcpListener))
      {
        return listenToken;
      }
    }
    return null;
  }

  /**
   * Logs the count and every key, only when trace is on.
   */
  private final void displayListeners()
  {
    if (log.isTraceOn() == false)
      return;
    log.trace(">>>> " + size() + " listeners");
    Iterator iterator = this.keySet().iterator();
    while (iterator.hasNext())
    {
      log.trace("key:" + iterator.next());
    }

  }

  /**
   * Drops every token of a listener whose timeout ran out, then unregisters it from the driver.
   */
  void removeTimedOutListener(BcpListener aBcpListener) throws BcpException
  {
    synchronized (lock)
    {
      try
      {
        setModifying(true);
        waitModify();
        for (Iterator iterator = values().iterator(); iterator.hasNext();)
        {
          // Matches by identity rather than equals, so only tokens pointing at this exact object
          // go; removal goes through the iterator so the map is not modified behind it.
          if (((ListenToken) iterator.next()).getListener() == aBcpListener)
          {
            iterator.remove();
          }
        }
      }
      finally
      {
        setModifying(false);
      }
      // Unregistered without a further check because every token pointing at it was just removed.
      aBcpListener.unregister();
      displayListeners();
    }
  }

  /**
   * Drops each token whose manager equals the given one; tokens with a null manager, such as
   * LonWorks network listeners, are kept. A listener is unregistered once no remaining token uses
   * it, checked after its token is removed through the key set iterator.
   */
  public void cleanListeners(IBcpTransactionManager bcpTransactionManager) throws BcpException
  {
    log.trace("CleanListeners");
    synchronized (lock)
    {
      try
      {
        setModifying(true);
        waitModify();
        Iterator iterator = this.keySet().iterator();
        while (iterator.hasNext())
        {
          ListenToken listenToken = (ListenToken) get(iterator.next());
          if (listenToken.getManager() != null
              && listenToken.getManager().equals(bcpTransactionManager))
          {
            iterator.remove();
            if (searchListenerTokenOccurence(listenToken.getListener()) == null)
            {
              listenToken.getListener().unregister();
            }
          }
        }
      }
      finally
      {
        setModifying(false);
      }
      displayListeners();
    }
  }

  public void addBacnetListener(IBcpTransactionManager bcpTransactionManager,
      String objectIdentifierStr, int serviceId, int vendorId, long timeout) throws BcpException
  {
    log.trace(new StringBuffer().append("AddBacnetListener object:").append(
        objectIdentifierStr).append(", serviceId:").append(serviceId).append(", timeout:")
        .append(timeout).append(", vendorId:").append(vendorId).toString());

    // The object identifier string serves both as the key's handle and as the token's identifier.
    addListener(BacnetListenToken.make(bcpTransactionManager, new BcpBacnetListener(
        serviceId, vendorId), objectIdentifierStr), objectIdentifierStr, timeout);
  }

  public void removeBacnetListener(String objectIdentifierStr, int serviceId, int vendorId)
      throws BcpException
  {
    log.trace(new StringBuffer().append("RemoveBacnetListener object:").append(
        objectIdentifierStr).append(", serviceId:").append(serviceId).append(", vendorId:")
        .append(vendorId).toString());

    removeListener(new BcpBacnetListener(serviceId, vendorId), objectIdentifierStr);
  }

  public void addLonworksListener(IBcpTransactionManager bcpTransactionManager,
      String objectIdentifierStr, int answerControl, long timeout) throws BcpException
  {
    log.trace(new StringBuffer().append("addLonworksListener object:").append(
        objectIdentifierStr).append(", msgCode:").append(answerControl).append(", timeout:")
        .append(timeout).toString());

    String prefixHand = objectIdentifierStr.substring(0);

    String identifierStr = null;
    // A null manager marks a network listener: the part after the first '_' is the network handle,
    // so "n_42" gives "42", while the whole string still forms the key. Without any '_', indexOf
    // gives -1 and the whole string is used.
    if (bcpTransactionManager == null)
    {
      // listener are for network
      identifierStr = objectIdentifierStr.substring(objectIdentifierStr.indexOf('_') + 1);
      addListener(LonworksListenToken.make(bcpTransactionManager, new BcpLonworksListener(
          answerControl, BcpLonworksUtil.getLonNetworkFromHandle(identifierStr),
          BSubnetNode.DEFAULT), objectIdentifierStr), objectIdentifierStr, timeout);
    }
    else
    {
      // listener are for device
      BLonDevice aDev = BcpLonworksUtil.getLonDeviceFromHandle(objectIdentifierStr);
      // A device listener takes the network and subnet/node address of the device found by its
      // handle.
      addListener(LonworksListenToken.make(bcpTransactionManager, new BcpLonworksListener(
          answerControl, aDev.lonNetwork(), aDev.getSubnetNodeAddress()),
          objectIdentifierStr), objectIdentifierStr, timeout);
    }
  }

  public void removeLonworksListener(String objectIdentifierStr, int answerControl)
      throws BcpException
  {
    log.trace(new StringBuffer().append("removeLonworksListener object:").append(
        objectIdentifierStr).append(", serviceId:").append(answerControl).toString());

    BcpLonworksListener aRemovedListener = null;

    String hand = objectIdentifierStr;

    // Resolves the handle within the station; a failure leaves aComp null, which takes the network
    // branch with a null network.
    BOrd anOrd = BOrd.make("station:|h:" + hand);
    BComponent aComp = null;
    try
    {
      aComp = (BComponent) anOrd.resolve().get();
    }
    catch (Exception e)
    {
      aComp = null;
    }

    BLonNetwork lonNetwork = null;

    // A device supplies its own subnet/node address; anything else is cast to a network and uses
    // the default address, as addLonworksListener does for networks.
    if (aComp instanceof BLonDevice)
    {
      // Device listener removal
      BLonDevice aDevice = (BLonDevice) aComp;
      lonNetwork = aDevice.lonNetwork();
      aRemovedListener = new BcpLonworksListener(answerControl, lonNetwork,
          aDevice.getSubnetNodeAddress());
    }
    else
    {
      // Networks listener removal
      lonNetwork = (BLonNetwork) aComp;
      aRemovedListener = new BcpLonworksListener(answerControl, lonNetwork, BSubnetNode.DEFAULT);
    }
    removeListener(aRemovedListener, objectIdentifierStr);
  }

  /*-
  ***********************************************************************************************
  * Add Lonworks Net Mgmt Listeners Method
  ***********************************************************************************************
  */
  public void addLonworksNetMgmtListener(IBcpTransactionManager bcpTransactionManager,
      BDeviceNetwork lonworksNet, int answerControl, long timeout) throws BcpException
  {
    log.trace(new StringBuffer().append("addLonworksNetMgmtListener network:").append(
        lonworksNet.getName()).append(", msgCode:").append(answerControl).append(
        ", timeout:").append(timeout).toString());

    // An answerControl that BBcpEnumLonNetMgmtListenType cannot map is reported as
    // serviceNotImplemented before any listener is built.
    BBcpEnumLonNetMgmtListenType netFilterType;
    try
    {
      netFilterType = BBcpEnumLonNetMgmtListenType.make(answerControl);
    }
    catch (Exception e)
    {
      throw new BcpException(BBcpEnumErrorCode.serviceNotImplemented);
    }

    // The network handle string is both the token identifier and the key's handle; lonworksNet
    // must be a BLonNetwork or the cast fails.
    addListener(LonworksNetMgmtListenToken.make(bcpTransactionManager,
        new BcpLonworksNetMgmtListener(answerControl, (BLonNetwork) lonworksNet,
            bcpTransactionManager, netFilterType), lonworksNet.getHandle().toString()),
        lonworksNet.getHandle().toString(), timeout);
  }

  /*-
  ***********************************************************************************************
  * Remove Lonworks Net Mgmt Listeners Method
  ***********************************************************************************************
  */
  public void removeLonworksNetMgmtListener(IBcpTransactionManager bcpTransactionManager,
      BDeviceNetwork lonworksNet, int answerControl) throws BcpException
  {
    log.trace(new StringBuffer().append("removeLonworksNetMgmtListener network:").append(
        lonworksNet.getName()).append(", serviceId:").append(answerControl).toString());

    BBcpEnumLonNetMgmtListenType netFilterType;
    try
    {
      netFilterType = BBcpEnumLonNetMgmtListenType.make(answerControl);
    }
    catch (Exception e)
    {
      throw new BcpException(BBcpEnumErrorCode.serviceNotImplemented);
    }

    // Built with the same arguments as on add so its service id yields the same key.
    removeListener(new BcpLonworksNetMgmtListener(answerControl, (BLonNetwork) lonworksNet,
        bcpTransactionManager, netFilterType), lonworksNet.getHandle().toString());
  }

  /**
   * Private so that getInstance is the only way to reach the registry.
   */
  private BcpConnectionListeners()
  {
    log.trace("Create BcpConnectionListeners");
  }

}
