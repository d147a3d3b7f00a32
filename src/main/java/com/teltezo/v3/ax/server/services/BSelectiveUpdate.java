/*
 * Applies one-time updates and records each one as a tag in the comma-separated updated property,
 * so each update is skipped once its tag is present. When the station starts, the OEM license copy
 * runs on the calling thread. At steady state a background thread runs instead: it walks the first
 * driver container's Lonworks networks and device folders and sets schedule offsets on recognized
 * device models. The processing property, checked and set under a static lock, keeps a second call
 * from starting another thread while one is active. The thread clears processing when it finishes.
 * updateAll empties the record and runs both updates again.
 */
package com.teltezo.v3.ax.server.services;

import com.teltezo.v3.ax.server.devices.lonworks.BBcpLonworksDevice;
import com.teltezo.v3.ax.server.devices.lonworks.schedule.BScheduleParams;
import com.teltezo.v3.ax.server.enums.BBcpEnumSelectiveUpdate;
import com.teltezo.v3.ax.server.util.BcpFileUtil;

import java.util.logging.Logger;

import javax.baja.driver.BDeviceFolder;
import javax.baja.driver.BDriverContainer;
import javax.baja.file.BFileSystem;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.lonworks.BLonNetwork;
import javax.baja.naming.BOrd;
import javax.baja.nre.util.Array;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BSelectiveUpdate extends BComponent {

	/**
	 * Static lock shared by every instance; it makes the read and write of processing in execute
	 * one step.
	 */
	private static final Object obj = new Object();
    private static final Logger log = Logger.getLogger("bcsv3.prot");

////////////////////////////////////////////////////////////////
// Property
////////////////////////////////////////////////////////////////

  /*+ ------------------------------------------------------------ 
      BEGIN DEFAULT_CODE 
      ------------------------------------------------------------ +*/  
  public static final String CURRENT_SELECTIVE_UPDATE_DEFAULT = "";



/**
 * Comma-separated tags of updates already applied; selectUpdate reads this value and appends to
 * it.
 */
public static final Property updated = newProperty(1, CURRENT_SELECTIVE_UPDATE_DEFAULT, null);
 public String getUpdated() { return getString(updated); } 
 public void setUpdated(String v) { setString(updated, v, null); } 
  /*+ ------------------------------------------------------------ 
      END DEFAULT_CODE 
      ------------------------------------------------------------ +*/ 

  /*+ ------------------------------------------------------------ 
      BEGIN DEFAULT_CODE 
      ------------------------------------------------------------ +*/  
public static final Property processing = newProperty(3, false, null);
 /**
  * True from the moment execute starts a SelectiveUpdateThread until that thread's finally block
  * runs.
  */
 public boolean getProcessing() { return getBoolean(processing); } 
 public void setProcessing(boolean v) { setBoolean(processing, v, null); } 
  /*+ ------------------------------------------------------------ 
      END DEFAULT_CODE 
      ------------------------------------------------------------ +*/ 

////////////////////////////////////////////////////////////////
// Action
////////////////////////////////////////////////////////////////


  /*+ ------------------------------------------------------------ 
      BEGIN DEFAULT_CODE 
      ------------------------------------------------------------ +*/  
public static final Action updateAll = newAction(0 /*no flags*/, null /*no param*/);
 public void updateAll() { invoke(updateAll, null, null); } 
  /*+ ------------------------------------------------------------ 
      END DEFAULT_CODE 
      ------------------------------------------------------------ +*/ 

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

 public Type getType() { return TYPE; }
 public static final Type TYPE = Sys.loadType(BSelectiveUpdate.class);

////////////////////////////////////////////////////////////////
// Component
////////////////////////////////////////////////////////////////
	@Override
	public void atSteadyState() throws Exception {
        // The background update starts only after the superclass's steady-state handling.
        super.atSteadyState();
          execute();
	}

    @Override
    public void started() throws Exception {
        super.started();
        // Before steady state, atSteadyState starts the thread instead; if both paths run, execute
        // returns early on the second call while processing is still true.
        if (Sys.atSteadyState()) {
            execute();
        }
    }

	@Override
	public void stationStarted() throws Exception {
		// The license copy runs on the station-start thread, before the superclass handling.
		executeSync();
		super.stationStarted();
	}
////////////////////////////////////////////////////////////////
// Action handlers
////////////////////////////////////////////////////////////////

	/**
	 * Handles the action "updateAll".
	 */
	public void doUpdateAll() {
        //we need to redo all updates
		setUpdated(BSelectiveUpdate.CURRENT_SELECTIVE_UPDATE_DEFAULT);
		executeSync();
		// If a thread is still processing, this call does nothing and the schedule update is not
		// redone.
		execute();
	}

	/**
	 * Execute the oem version check synchronously
	 */
	public void executeSync() {
        // The tag is recorded before the copy runs, so a failed copy is only logged and is not
        // retried until updateAll.
        if (selectUpdate(BBcpEnumSelectiveUpdate.oemLicense.getOrdinal(), null)) {
              copyOemLicenses();
        }
	}
    ////////////////////////////////////////////////////////////////
    // UpdateThread classes
    ////////////////////////////////////////////////////////////////
    public class SelectiveUpdateThread extends Thread {
        /**
         * Receives the tag that selectUpdate selects in run.
         */
        Array updateTypes = new Array(String.class);

        /**
         * Constructor
         */
        public SelectiveUpdateThread() {
            super("bcsv3-selectiveUpdateThread");
        }

        /* (non-Javadoc)
         * @see java.lang.Runnable#run()
         */
        @Override
        public void run() {
            try {
                if (selectUpdate(BBcpEnumSelectiveUpdate.ptuSchedules.getOrdinal(), updateTypes)) {
                    log.fine("Updating selected updates");
                    // Only the station's first BDriverContainer is searched; if there is none, the
                    // array access throws and only the finally block runs.
                    BDriverContainer container = (BDriverContainer)Sys.getStation().getChildren(BDriverContainer.class)[0];
                    enumerateDevices(container);
                }
            }
            finally {
                // Runs even when the walk throws, so a later execute can start a new thread.
                setProcessing(false);
            }
        }
        /**
         * Depth-first walk: it descends into BLonNetwork and BDeviceFolder children, updates
         * BBcpLonworksDevice children, and skips all other components without looking inside them.
         */
        private void enumerateDevices(BComponent parent) {

            BComponent[] children = parent.getChildren(BComponent.class);
            // The pre-increment starting at -1 visits indexes 0 to length-1.
            int ii = -1;

            while (++ii < children.length)
            {
                BComponent child = children[ii];
                if (child instanceof BBcpLonworksDevice) {
                    fixPtuSchedules((BBcpLonworksDevice)child);
                }
                else if (child instanceof BLonNetwork || child instanceof BDeviceFolder) {
                    enumerateDevices((BComponent)child);
                }
            }
        }

        /**
         * Picks calendar and schedule offsets by model name; WTC_307_L and ECL_PTU_307 share a
         * pair, and any other model leaves both at -1 and the device unchanged.
         */
        private void fixPtuSchedules(BBcpLonworksDevice device) {
            String modelName = device.getBcpParameters().getModel();
            int calOffset = -1;
            int schedOffset = -1;

            if (modelName.equals("ECL_VAVSv2"))
            {
                log.fine("Update ECL_VAVSv2 schedule parameters: " + device.getSlotPath());

                calOffset = 0x1CC8;
                schedOffset = 0x1DA9;
            }
            else if (modelName.equals("ECL_PTU_208"))
            {
                log.fine("Update ECL_PTU_208 schedule parameters: " + device.getSlotPath());

                calOffset = 0x222E;
                schedOffset = 0x230F;
            }
            else if (modelName.equals("WTC_307_L") || modelName.equals("ECL_PTU_307"))
            {
                log.fine("Update ECL_PTU_307 schedule parameters: " + device.getSlotPath());

                calOffset = 0x227A;
                schedOffset = 0x235B;
             }
             // Both offsets are set together, so this holds exactly when one of the listed models
             // matched.
             if ((calOffset != -1) && (schedOffset != -1))
            {

                // ----------------------------------------------------------------
                // 1 - Set device schedule parameters according to model
                // ----------------------------------------------------------------
                BScheduleParams deviceParameters = device.getSchedules().getDeviceParameters();
                deviceParameters.setCal_offset(calOffset);
                deviceParameters.setSch_offset(schedOffset);
            }
        }
    }
    /**
     * Returns true only the first time it sees a tag, and adds the tag to updateTypesList when a
     * list is given.
     */
    boolean selectUpdate(int ordinal, Array updateTypesList) {

        boolean toUpdate = false;
        // The tag text for any ordinal comes from the shared range of the enum, reached here
        // through ptuSchedules.
        String tag = BBcpEnumSelectiveUpdate.ptuSchedules.getRange().getTag(ordinal);
        log.fine("Checking selective update: "+ tag);
        // This is a substring search over the whole record, not a comparison with each entry.
        if (getUpdated().indexOf(tag) == -1) {
            log.fine("Selected update: "+ tag);
            // Appends a comma only when the record is non-empty: an empty record becomes "A", and
            // "A" becomes "A,B".
            toUpdate = true;
            if (updateTypesList != null)
            {
                updateTypesList.add(tag);
            }
            //Mark as updated
            setUpdated(getUpdated() + (getUpdated().equals("") ? "" : ",") + tag);
        }
        return toUpdate;
    }
    /**
     * Copies the license files from the install folder under the shared user home into the
     * station's ^Bcp/system/oems. Any exception is printed and not rethrown, so station start
     * carries on.
     */
    private void copyOemLicenses() {
        try {
            // The target folder is created first so that resolving its ord below finds a folder.
            BFileSystem.INSTANCE.makeDir(new FilePath("^Bcp/system/oems"), null);
            BOrd namespaceOrd = BFileSystem.INSTANCE.localFileToOrd(Sys.getNiagaraSharedUserHome());
            // Resolves the source path relative to the shared user home's file ord.
            BIFile sourceDir = (BIFile)BOrd.make(namespaceOrd, BOrd.make("file:bcp/installFiles/Bcp/system/oems")).get();
            BIFile targetDir = (BIFile)BOrd.make("file:^Bcp/system/oems").get();
            BcpFileUtil.copyFiles(sourceDir, targetDir, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Execute the selective update asynchronously.
     *
     * @return <code>true</code> if the update has been started, <code>false</code>
     *         otherwise.
     */
    private boolean execute() {

            synchronized (obj) {
                // Returns early while a thread is still processing; the lock prevents two callers
                // from both seeing false.
                if (getProcessing()) {
                    return false;
                }

                // Set before the thread starts, so a caller arriving next sees true even if the
                // thread has not run yet.
                setProcessing(true);

                // create new thread and start it.
                SelectiveUpdateThread thread = new SelectiveUpdateThread();
                thread.start();

                return true;
            }

    }

}
