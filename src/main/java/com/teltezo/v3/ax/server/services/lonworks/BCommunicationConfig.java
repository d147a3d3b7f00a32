package com.teltezo.v3.ax.server.services.lonworks;

import javax.baja.collection.BICollection;
import javax.baja.lonworks.BLonNetwork;
import javax.baja.lonworks.enums.BLonReceiveTimer;
import javax.baja.lonworks.enums.BLonRepeatTimer;
import javax.baja.naming.BOrd;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BInteger;
import javax.baja.sys.Context;
import javax.baja.sys.Cursor;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/*
Communication timer settings that are pushed to the station's LonNetworks.
*/
public class BCommunicationConfig
  extends BComponent
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "repeatTimer"

  /**
   * Slot for the {@code repeatTimer} property.
   * @see #getRepeatTimer
   * @see #setRepeatTimer
   */
  public static final Property repeatTimer = newProperty(0, BLonRepeatTimer.milliSec96, null);

  /**
   * Get the {@code repeatTimer} property.
   * @see #repeatTimer
   */
  public BLonRepeatTimer getRepeatTimer() { return (BLonRepeatTimer)get(repeatTimer); }

  /**
   * Set the {@code repeatTimer} property.
   * @see #repeatTimer
   */
  public void setRepeatTimer(BLonRepeatTimer v) { set(repeatTimer, v, null); }

  //endregion Property "repeatTimer"

  //region Property "receiveTimer"

  /**
   * Slot for the {@code receiveTimer} property.
   * @see #getReceiveTimer
   * @see #setReceiveTimer
   */
  public static final Property receiveTimer = newProperty(0, BLonReceiveTimer.milliSec384, null);

  /**
   * Get the {@code receiveTimer} property.
   * @see #receiveTimer
   */
  public BLonReceiveTimer getReceiveTimer() { return (BLonReceiveTimer)get(receiveTimer); }

  /**
   * Set the {@code receiveTimer} property.
   * @see #receiveTimer
   */
  public void setReceiveTimer(BLonReceiveTimer v) { set(receiveTimer, v, null); }

  //endregion Property "receiveTimer"

  //region Property "transmitTimer"

  /**
   * Slot for the {@code transmitTimer} property.
   * @see #getTransmitTimer
   * @see #setTransmitTimer
   */
  public static final Property transmitTimer = newProperty(0, BLonRepeatTimer.milliSec512, null);

  /**
   * Get the {@code transmitTimer} property.
   * @see #transmitTimer
   */
  public BLonRepeatTimer getTransmitTimer() { return (BLonRepeatTimer)get(transmitTimer); }

  /**
   * Set the {@code transmitTimer} property.
   * @see #transmitTimer
   */
  public void setTransmitTimer(BLonRepeatTimer v) { set(transmitTimer, v, null); }

  //endregion Property "transmitTimer"

  //region Property "retryCount"

  /**
   * Slot for the {@code retryCount} property.
   * @see #getRetryCount
   * @see #setRetryCount
   */
  public static final Property retryCount = newProperty(0, 3, null);

  /**
   * Get the {@code retryCount} property.
   * @see #retryCount
   */
  public int getRetryCount() { return getInt(retryCount); }

  /**
   * Set the {@code retryCount} property.
   * @see #retryCount
   */
  public void setRetryCount(int v) { setInt(retryCount, v, null); }

  //endregion Property "retryCount"

  //region Property "autoUpdate"

  /**
   * Slot for the {@code autoUpdate} property.
   * @see #getAutoUpdate
   * @see #setAutoUpdate
   */
  public static final Property autoUpdate = newProperty(0, true, null);

  /**
   * Get the {@code autoUpdate} property.
   * @see #autoUpdate
   */
  public boolean getAutoUpdate() { return getBoolean(autoUpdate); }

  /**
   * Set the {@code autoUpdate} property.
   * @see #autoUpdate
   */
  public void setAutoUpdate(boolean v) { setBoolean(autoUpdate, v, null); }

  //endregion Property "autoUpdate"

  //region Action "setToDefault"

  /**
   * Slot for the {@code setToDefault} action.
   * @see #setToDefault()
   */
  public static final Action setToDefault = newAction(0, null);

  /** Invoke the {@code setToDefault} action. */
  public void setToDefault() { invoke(setToDefault, null, null); }

  //endregion Action "setToDefault"

  //region Action "updateNetworks"

  /**
   * Slot for the {@code updateNetworks} action.
   * @see #updateNetworks()
   */
  public static final Action updateNetworks = newAction(0, null);

  /** Invoke the {@code updateNetworks} action. */
  public void updateNetworks() { invoke(updateNetworks, null, null); }

  //endregion Action "updateNetworks"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCommunicationConfig.class);

  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  public BCommunicationConfig()
  {
  }

  /**
   * Resets the four communication values to their slot defaults: milliSec96, milliSec384,
   * milliSec512 and a retry count of 3. autoUpdate is left as it is. Each setter goes through
   * changed(), so a running station with autoUpdate on can push to the networks up to four times.
   */
  public void doSetToDefault()
  {
    setRepeatTimer((BLonRepeatTimer) repeatTimer.getDefaultValue());
    setReceiveTimer((BLonReceiveTimer) receiveTimer.getDefaultValue());
    setTransmitTimer((BLonRepeatTimer) transmitTimer.getDefaultValue());
    // An int property stores its default boxed as a BInteger, so it is unwrapped before
    // setRetryCount.
    setRetryCount(((BInteger) retryCount.getDefaultValue()).getInt());
  }

  /*
  Copies the timer settings into the comm config of every LonNetwork in the station.
  */
  public void doUpdateNetworks()
  {
    // Resolved against this component, the BQL query returns every LonNetwork under Drivers. If
    // there are none, the loop does nothing.
    BICollection lonNetworks = (BICollection) BOrd.make("station:|slot:/Drivers|bql:select * from lonworks:LonNetwork").resolve(this).get();

    Cursor c = lonNetworks.cursor();
    while (c.next()) {
      BLonNetwork network = (BLonNetwork) c.get();

      // Each network's comm config is overwritten with this component's values. transmitTimer is
      // typed BLonRepeatTimer, the same enum type as repeatTimer.
      network.getLonCommConfig().setRepeatTimer(getRepeatTimer());
      network.getLonCommConfig().setReceiveTimer(getReceiveTimer());
      network.getLonCommConfig().setTransmitTimer(getTransmitTimer());
      network.getLonCommConfig().setRetryCount(getRetryCount());
    }
  }

  /**
   * The push only happens when autoUpdate is true. Startup and property changes both go through
   * here.
   */
  public void autoUpdateNetworks()
  {
    if(getAutoUpdate()) {
      doUpdateNetworks();
    }
  }

  @Override
  public void stationStarted()
      throws Exception
  {
    super.stationStarted();
    // During boot this is where the first push happens, because started() returns early until the
    // station is up.
    autoUpdateNetworks();
  }

  @Override
  public void started() throws Exception {
    super.started();
    // While the station is still starting, stationStarted performs the push. If this component
    // starts on an already running station, it pushes right away when autoUpdate is on.
    if (!Sys.isStationStarted())
    {
      return;
    }
    autoUpdateNetworks();
  }

  @Override
  public void changed(Property property, Context context) {
    // The base handling runs first, before any network push.
    super.changed(property, context);

    // Only the four communication values trigger a push, not changes to autoUpdate. Changes made
    // before the station starts are covered by the push in stationStarted.
    if (
        (property == repeatTimer ||
         property == receiveTimer ||
         property == transmitTimer ||
         property == retryCount)
        && Sys.isStationStarted()) {
      autoUpdateNetworks();
    }
  }
}
