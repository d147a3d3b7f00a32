package com.teltezo.v3.ax.server.proxy;

import com.teltezo.v3.ax.server.BcpServerParameters;
import com.teltezo.v3.ax.server.devices.BCreatePointsParameters;
import com.teltezo.v3.ax.server.devices.BProcessPointsParameters;
import com.teltezo.v3.ax.server.services.BBcpService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;

import javax.baja.bacnet.enums.BBacnetEngineeringUnits;
import javax.baja.collection.BITable;
import javax.baja.collection.Column;
import javax.baja.collection.TableCursor;
import javax.baja.control.BBooleanWritable;
import javax.baja.control.BControlPoint;
import javax.baja.control.BNumericPoint;
import javax.baja.data.BIDataValue;
import javax.baja.driver.BDevice;
import javax.baja.driver.point.BPointDeviceExt;
import javax.baja.driver.point.BPointFolder;
import javax.baja.driver.point.BProxyExt;
import javax.baja.file.BIFile;
import javax.baja.log.Log;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Flags;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.units.BUnit;
import javax.baja.util.Array;
import javax.baja.util.BFormat;
import javax.baja.util.BNameMap;
import javax.baja.util.Lexicon;
import javax.baja.util.TextUtil;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;

public abstract class ProxyFactory {
  
  // Format type as defined in xml file
  // Every tag here has a translation in the xml file with a different
  // int value. Actually: Enumeration=3, Text=4, Boolean=5 and Numeric=6.
  protected static final int BACNET_POINT_BASE = 100;
  /**
   * ENUMERATION_FORMAT
   */
  protected static final int ENUMERATION_FORMAT = 3;
  /**
   * TEXT_FORMAT
   */
  protected static final int TEXT_FORMAT = 4;
  /**
   * BOOLEAN_FORMAT
   */
  protected static final int BOOLEAN_FORMAT = 5;
  /**
   * NUMERIC_FORMAT
   */
  protected static final int NUMERIC_FORMAT = 6;
  
  private static Lexicon lex = BcpServerParameters.lex;
  protected final static Log log = Log.getLog("bcsv3.prot");
  
  /** 
   * TEMPORARY_FOLDER_NAME
   */
  private static final String TEMPORARY_FOLDER_NAME = "CreatedPoints";
  // Opaque handle to device. This variable is passed to constructor
  private BDevice device;

  // Path to xml file. This variable is passed to constructor
  private BOrd proxyGeneratorFile;
  
  /**
   * Enumerations
   */
  protected HashMap enumerations;

  // Optional second point, created in the same folder as the main point
  // when set by the protocol specific code.
  protected BControlPoint alternatePoint;
  protected String alternatePointName;

  /**
   * Get the device
   * @return 
   */
  protected BDevice getDevice() { return device; } // provide access to actual device object

  /**
   * Set the device
   * @param b 
   */
  protected void setDevice(BDevice b) { device = b; }
  
  /**
   * Get the proxy generator file
   * @return 
   */
  protected BOrd getProxyGeneratorFile() { return proxyGeneratorFile; }

  /**
   * Set the proxy generator file
   * @param o 
   */
  protected void setProxyGeneratorFile(BOrd o) { proxyGeneratorFile = o; }

  /**
   * Get the generate file stream
   * @return 
   * @throws IOException 
   */
  private final FileInputStream getGenerateFileStream() throws IOException {
    // The file ord must resolve to a file whose input stream is a FileInputStream. Each call opens
    // a new stream.
    return (FileInputStream) ((BIFile) getProxyGeneratorFile().resolve().get()).getInputStream();
  }

  /**
   * Get the root node
   * @return 
   * @throws Exception 
   */
  public XElem getRootNode() throws Exception {
    // The file is parsed again on every call, so processProxies and getScheduleInfoMap each read
    // it separately.
    return  XParser.make(getGenerateFileStream()).parse();
  }

  /**
   * Process and verify proxy objects
   * @param processPointsParams
   * @return 
   */
  public ProxyFactoryResult processAndVerifyProxies(BProcessPointsParameters processPointsParams) {
    // Processing runs first so that verification sees the points just created or updated. The
    // detail text is the processing messages followed by the verify messages. The verify counters
    // and flags are copied over, and the processing counters are kept.
    ProxyFactoryResult result = processProxies(processPointsParams);
    ProxyFactoryResult verifResult = verifyProxies(processPointsParams);
    result.setDetailMessage(result.getDetailMessage() + verifResult.getDetailMessage());
    result.setVerifyDuplicateFound(verifResult.isVerifyDuplicateFound());
    result.setVerifyPolicyErrorFound(verifResult.isVerifyPolicyErrorFound());
    result.setVerifyGeneralError(verifResult.isVerifyGeneralError());
    if (result.getExceptionMessage() == null)
      result.setExceptionMessage(verifResult.getExceptionMessage());
    result.setNbVerifiedPoints(verifResult.getNbVerifiedPoints());
    result.setNbVerifyErrors(verifResult.getNbVerifyErrors());
    return result;
  }

  /**
   * verify proxy objects
   * @param processPointsParams
   * @return 
   */
  public ProxyFactoryResult verifyProxies(BProcessPointsParameters processPointsParams) {

    boolean generateLogFile = processPointsParams.getGenerateLogFile();
    ProxyFactoryResult result = new ProxyFactoryResult(processPointsParams);
    StringBuffer details = new StringBuffer();
    FileOutputStream log = null;
    try {
      // Create log file
      // Generate log file if necessary
      if (generateLogFile) {
        // The local stream named log hides the static Log inside this method.
        File logFileName = new File(Sys.getStationHome(),"verifyProxy.log");
        log = new FileOutputStream(logFileName);
      }

      // Using the bql query, search all BControlPoint in Niagara database.
      BOrd ord = BOrd.make("bql:select asComponent from control:ControlPoint where proxyExt!=null");
      // Resolved relative to this device's point extension, so only proxy points under this device
      // are checked, including points that did not come from the proxy file.
      BITable table = (BITable)ord.resolve(getPointDeviceExt()).get();
      // Counts every matched point up front, however many of them later fail a check.
      result.setNbVerifiedPoints(table.size());
      Column column = table.getColumns().get(0);
      TableCursor cursor = (TableCursor)table.cursor();
      while (cursor.next()) {
        BControlPoint point = (BControlPoint)cursor.get(column);
        // For each control point, look for tuning policy
        if (!(verifyTuningPolicy(point))) {
          result.setVerifyPolicyErrorFound(true);
          String errorMessage = 
              "Verify error: Point " + point.getSlotPath().getBody() + " -- tuning policy error";
          if (generateLogFile) {
            log.write((errorMessage + '\n').getBytes());
          }
          details.append(errorMessage + '\n');
          result.increaseNbVerifyErrors();
        }
        // For each control point, look for duplicate reference
        BControlPoint[] pointsSameReference = getPointsSameReference(point);
        if (pointsSameReference.length > 0)
        {
          result.setVerifyDuplicateFound(true);
          for (int i = 0; i < pointsSameReference.length; i++)
          {
            String errorMessage = 
                "Verify error: Point " + point.getSlotPath().getBody()
                + " -- identical reference with point "
                + pointsSameReference[i].getSlotPath().getBody();
            if (generateLogFile) {
              log.write((errorMessage + '\n').getBytes());
            }
            details.append(errorMessage + '\n');
            result.increaseNbVerifyErrors();
          }
        }
      }
      // Close log file
      if (generateLogFile) {
        log.close();
      }
    } 
    catch (Exception e) {
      result.setVerifyGeneralError(true);
      result.setExceptionMessage(e.toString());
      e.printStackTrace();
    } finally {
      result.setDetailMessage(details.toString());
      if (log != null) {
        try { log.close(); } catch (IOException e) {}
      }
    }
    return result;
  }

  // Read schedules information
  public static class ScheduleInfoMap extends HashMap {
    /**
     * Get key
     * @param isSchedule
     * @param index
     * @return 
     */
    private final String key(boolean isSchedule, int index) { return new StringBuffer().append(isSchedule).append(',').append(index).toString(); }
    /**
     * put schedule
     * @param isSchedule
     * @param index
     * @param info
     */
    public void putSchedule(boolean isSchedule, int index, ScheduleInfo info) { put(key(isSchedule, index), info); }
    /**
     * get schedule info
     * @param isSchedule
     * @param index
     * @return 
     */
    public ScheduleInfo getScheduleInfo(boolean isSchedule, int index) { return (ScheduleInfo)get(key(isSchedule, index)); }
    /**
     * Get schedule Name
     * @param index
     * @return 
     */
    public String getScheduleName(int index) {
      // Without an entry the name falls back to the index, e.g. index 4 gives "Schedule_4".
      ScheduleInfo info = getScheduleInfo(true, index);
      if (info == null) {
        return new StringBuffer("Schedule_").append(index).toString();
      } else {
        return info.getName();
      }
    }
    /**
     * get calendar name
     * @param index
     * @return 
     */
    public String getCalendarName(int index) {
      ScheduleInfo info = getScheduleInfo(false, index);
      if (info == null) {
        return new StringBuffer("Calendar_").append(index).toString();
      } else {
        return info.getName();
      }
    }
  }

  public static class ScheduleInfo {
    private String name;

    public String getName() { return name; }

    public ScheduleInfo(String name) {
      this.name = name;
    }
  }

  /**
   * Get schedule infotmation
   * @return 
   */
  public ScheduleInfoMap getScheduleInfoMap() {
    ScheduleInfoMap result = new ScheduleInfoMap();
    try {
      XElem root = getRootNode();
      XElem[] schedules = null;
      XElem[] calendars = null;
      XElem elem = root.elem("Schedules");
      if (elem != null) {
        schedules = elem.elems("Schedule");
        calendars = elem.elems("Calendar");
      }
      if (schedules != null) {
        for (int i = 0; i < schedules.length; i++) {
          String name = schedules[i].get("name");
          // Indexes from the file are stored one higher, so index="0" is read back by
          // getScheduleName(1).
          result.putSchedule(true, schedules[i].geti("index")+1, new ScheduleInfo(name));
        }
      }
      if (calendars != null) {
        for (int i = 0; i < calendars.length; i++) {
          String name = calendars[i].get("name");
          result.putSchedule(false, calendars[i].geti("index")+1, new ScheduleInfo(name));
        }
      }
    } catch (Exception e) {}
    return result;
  }

  /**
   * Define an exception handling for warning that should not cause processing to stop.
   */
  class WarningException extends Exception {
    /**
     * Constructor
     * @param reason
     */
    WarningException(String reason) {
      // The reason is a lexicon key, and the stored message is its translated text.
      super(lex.getText(reason));
    }
  }

  /**
   * Process proxies
   * @param processPointsParams
   * @return 
   */
  public ProxyFactoryResult processProxies(BProcessPointsParameters processPointsParams) {

    // Variables initialization
    ProxyFactoryResult result = new ProxyFactoryResult(processPointsParams);
    StringBuffer details = new StringBuffer();
    boolean update = processPointsParams.isUpdate();
    Array controlPoints = new Array(controlPointArrayClass);
    FileOutputStream log = null;

    try {
      // Read the xml file
      XElem root = getRootNode();

      // Check the version of the xml file
      final String version = root.get("version", "1.0").trim();
      // A missing version attribute counts as "1.0". The test is by prefix, so values such as
      // "3.0.2" or "1.05" are also accepted.
      if( !(version.startsWith("3.0") || version.startsWith("1.0")) )
      {
        throw new Exception(lex.getText("devices.incompatibleProxyFileVersion"));
      }

      // Get nodes of interest
      // Points
      XElem[] points = root.elem("Points") == null ? null : root.elem("Points").elems("Point");
      // Information about points
      XElem[] enumerations = root.elem("Enumerations") == null ? null :  root.elem("Enumerations").elems("Enumeration");
      XElem[] policies = root.elem("Policies") == null ? null :  root.elem("Policies").elems("Policy");

      // Runs before the enumeration map and the tuning policies below are filled, so an override
      // cannot look up this file's enumerations or policies here.
      parsePointsInternal(root.elem("Points"));
      
      // Enumerations and policies are added after the call to parsePointsInternal.
      // Add enumerations in hash table
      if (enumerations != null) {
        for (int i = 0; i < enumerations.length; i++) {
          addEnumToMap(enumerations[i]);
        }
      }

      // Add tuning policies
      if (policies != null) {
        for (int i = 0; i < policies.length; i++) {
          addUpdateTuningPolicy(policies[i]);
        }
      }

      // If the Points element is present, let's go !
      if (points != null) {
        // Generate log file if desired
        if (processPointsParams.getGenerateLogFile()) {
          File logFileName = new File(Sys.getStationHome(),"processProxy.log");
          log = new FileOutputStream(logFileName);
        }

        result.setNbXmlPoints(points.length);
        prepareProcessing();
        // Process all points.
        for (int i = 0; i < points.length; i++) {
          String fileStringLong = "";
          try {
            String pointName = pointName(points[i]);
            boolean useTemporaryFlag = false;
            if (!update) {
              // The cast is only valid in create mode, where the parameters are
              // BCreatePointsParameters. In update mode the temporary folder is never used, so
              // updates look for points in their real path.
              useTemporaryFlag = ((BCreatePointsParameters)processPointsParams).getUseTemporaryFolder();
            }
            String pathName[] = pointPath(points[i], useTemporaryFlag);
            // Built before processPoint so that a failure message for this point still names it.
            // If pointName or pointPath throws, the name stays empty.
            fileStringLong = createPointLongName(pointName,pathName);
            Object obj = processPoint(points[i], pointName, pathName, processPointsParams);
            controlPoints.add((BControlPoint)obj);
            if(processPointsParams.getGenerateLogFile()) {
              log.write(new StringBuffer().append(i+1).append(": ").
                        append(update?"Updated":"Created").append(" -- ").
                        append(fileStringLong).append('\n').toString().getBytes());
            }
            details.append(new StringBuffer().append(i+1).append(": ").
                           append(update?"Updated":"Created").append(" -- ").
                           append(fileStringLong).append('\n').toString());
            result.increaseNbProcessedPoints();
          } catch (WarningException e) {
            String warningMessage = 
                 e.getMessage()== null ||e.getMessage().equals("")
                     ?"" : (" -- " + e.getMessage() );
            result.increaseNbProcessingWarningPoints();
            if (processPointsParams.getGenerateLogFile()) {
              log.write((new StringBuffer().append(i+1).append(": Warning -- ").
                         append(fileStringLong).append(" -- ").
                         append(e.toString()).append('\n').toString()).getBytes());
            }
            details.append(new StringBuffer().append(i+1).append(": Warning -- ").
                           append(fileStringLong).append(warningMessage).
                           append('\n').toString());
          } catch (Exception e) {
            result.increaseNbProcessingErrorPoints();
            if (processPointsParams.getGenerateLogFile()) {
              log.write((new StringBuffer().append(i+1).append(": Error -- ").
                        append(fileStringLong).append(" -- ").append(e.toString()).
                        append('\n').toString()).getBytes());
            }
            String errorMessage = 
                 e.getMessage()== null ||e.getMessage().equals("")
                     ?"" : (" -- " + e.getMessage() );
            details.append(new StringBuffer().append(i+1).append(": Error -- ").
                           append(fileStringLong).append(errorMessage).
                           append('\n').toString());
            if (ProxyFactory.log.isTraceOn()) {
              e.printStackTrace();
            }
          }
        }
        // If no point was defined
        if (points.length == 0) {
          // Reported only when a Points element exists but holds no Point; a file without a Points
          // element adds no detail line.
          details.append(new StringBuffer().append("0 point ").append(update?"Updated":"Created").
                         append(" because none defined\n").toString());
        }
        // Close log file
        if (processPointsParams.getGenerateLogFile()) {
          log.close();
        }
      }
    } catch (Exception e) {
      result.setProcessingGeneralError(true);
      String errorMessage = e.getMessage() == null || e.getMessage().equals("")
           ? e.toString() : e.getMessage();
      result.setExceptionMessage(errorMessage);
      e.printStackTrace();
    } finally {
      // Runs even after a general error such as a rejected file version. Overrides may therefore
      // see no prior prepareProcessing call and an empty or partial array. controlPoints holds
      // only main points, never alternate ones.
      terminateProcessing(controlPoints);
      result.setDetailMessage(details.toString());
      if (log != null) {
        try { log.close(); } catch (IOException e) {}
      }
    }
    return result;
  }

  /**
   * preapare processing
   * @throws Exception 
   */
  protected void prepareProcessing() throws Exception {
  }

  /**
   * Terminate processing
   * @param controlPoints
   */
  protected void terminateProcessing(Array controlPoints) {
  }

  /**
   * Parse the Points element; protocol specific code may override.
   *
   * @param xPoints
   */
  protected void parsePointsInternal(XElem xPoints) {
  }

  // Create the long name of a BCP Points
  /**
   * 
   * @param shortName
   * @param pathName
   * @return 
   */
  private final  String createPointLongName(String shortName, String [] pathName)
  {
    StringBuffer longName = new StringBuffer();
    // add device name
    longName.append(getPointDeviceExt().getSlotPath().getBody());
    // add path name
    longName.append("/");
    for(int i = 0; i <  pathName.length; i++)
    {
      longName.append(pathName[i]);
      longName.append("/");
    }
    longName.append(shortName);
    return longName.toString();
  }

  /**
   * Get all name from all points from xml file
   * @param point
   * @return 
   * @throws Exception 
   */
  public String pointName(XElem point) throws Exception {
    String name = point.elem("Name").string();
    // Every space is removed before escaping, so "Supply Temp" and "SupplyTemp" map to the same
    // slot name and collide in create mode. trim then strips remaining outer whitespace such as
    // tabs or newlines.
    name = TextUtil.replace(name, " ", "");
    name = name.trim();
    return SlotPath.escape(name);
  }

  /**
   * Get path from all points from xml files
   * Path is returned in an array of strings
   * @param point
   * @param useTemporaryFolderFlag
   * @return 
   * @throws Exception 
   */
  private final String[] pointPath(XElem point, boolean useTemporaryFolderFlag) throws Exception {
    Array pathList = new Array(stringArrayClass);
    // Put all points in a temporary folder
    if (useTemporaryFolderFlag) {
      pathList.add(TEMPORARY_FOLDER_NAME);
    }

    XElem path = point.elem("Path");
    if ((path == null) || (path.string() == null)) {
      return (String[]) pathList.trim();
    } else {
      // Spaces are removed as in point names, then the text is split on '/'. Example with the
      // temporary folder: "Floor 1/Zone A" gives {"CreatedPoints","Floor1","ZoneA"}, and the long
      // name becomes the device extension path followed by /CreatedPoints/Floor1/ZoneA/ and the
      // point name.
      String pathElems = path.string();
      pathElems = TextUtil.replace(pathElems, " ", "");
      pathElems = pathElems.trim();
      String[] pathArray = SplitPathElems(pathElems);
      pathList.addAll(pathArray);
      return (String[]) pathList.trim();
    }
  }

  /**
   * Split path elements
   * @param pathElems
   * @return 
   * @throws Exception 
   */
  private final String[] SplitPathElems(String pathElems) throws Exception {
    String[] pathArray = TextUtil.split(pathElems,'/');
    for (int i = 0; i < pathArray.length; i++) {
      pathArray[i] = SlotPath.escape(pathArray[i]);
    }
    return pathArray;
  }

  /**
   * Process a point
   * @param point
   * @param pointName
   * @param pathName
   * @param processPointsParams
   * @return 
   * @throws Exception 
   */
  private final BControlPoint processPoint(XElem point, String pointName, String pathName[], BProcessPointsParameters processPointsParams) throws Exception {
    // The protocol code may set alternatePoint while creating the main point. Both points share
    // the folder, and only the main point is returned.
    BControlPoint controlPoint = createControlPoint(point);

    BComponent folderSlot = getFolderSlot(pathName);

    // Process the main point, then the alternate point if one was created
    processPoint(controlPoint, folderSlot, pointName, processPointsParams);
    if (alternatePoint != null) {
      processPoint(alternatePoint, folderSlot, alternatePointName, processPointsParams);
    }
    return controlPoint;
  }

  /**
   * adjust fallback slot
   * @param point 
   */
  protected void adjustFallbackSlot(BControlPoint point) { }

  /**
   * Process a point. Creation of the point in the station database
   * @param controlPoint
   * @param folderSlot
   * @param point_name
   * @param processPointsParams
   * @throws Exception 
   */
  private final void processPoint(BControlPoint controlPoint,
                                  BComponent folderSlot,
                                  String point_name,
                                  BProcessPointsParameters processPointsParams) throws Exception {
    if (processPointsParams.isUpdate()) {
      // In update mode the slot with this name must already hold a control point of exactly the
      // same type. A missing slot is only a warning. A type mismatch counts as an error, and so
      // does a non-control-point child with this name, which fails the cast.
      BControlPoint folder = (BControlPoint)folderSlot.get(point_name);
      if (folder == null) {
        throw new WarningException("devices.notUpdatingPointDoesntExist");
      } else {
        BControlPoint oldPoint = folder;
        if (oldPoint.getType().equals(controlPoint.getType())) {
          // Defaults are filled on the station point after merging, so a numeric point always
          // carries min, max and precision facets after an update.
          updateControlPoint(oldPoint,controlPoint);
          adjustFacetsDefaults(oldPoint);
          adjustFallbackSlot(oldPoint);
        } else {
          throw new Exception(lex.getText("devices.pointsDifferentTypes"));
        }
      }
    } else {
      // Create mode never replaces an existing slot of the same name; the point is skipped with a
      // warning.
      if (folderSlot.get(point_name) != null) {
        throw new WarningException("devices.notCreatingPointExists");
      } else {
        adjustFacetsDefaults(controlPoint);
        folderSlot.add(point_name,controlPoint);
	      adjustFallbackSlot(controlPoint);
      }
    }
  }

  // Default min, max and precision facets for numeric points.
  /**
   * Adjust facets defaults
   * @param controlPoint 
   */
  private final void adjustFacetsDefaults(BControlPoint controlPoint) {
    // Need to adjust BNumericPoint
    if( controlPoint.getType().is(BNumericPoint.TYPE) ) {
      // Only missing keys are filled, e.g. {min=0} becomes {min=0, max=+inf, precision=wizard
      // default}. Values from the file are never overwritten. The facets are set again because
      // each BFacets.make returns a new instance.
      BFacets facets = controlPoint.getFacets();
      if( facets == null ) {
        controlPoint.setFacets(
          BFacets.make("min", BDouble.NEGATIVE_INFINITY,
                       "max", BDouble.POSITIVE_INFINITY,
                       "precision",
                       BInteger.make(BBcpService.getWizardSettingsInstance().getDefaultNumericPointPrecision())));
      }
      else {
        if( facets.get("min") == null )
          facets = BFacets.make(facets, "min", BDouble.NEGATIVE_INFINITY);
        if( facets.get("max") == null )
          facets = BFacets.make(facets, "max", BDouble.POSITIVE_INFINITY);
        if( facets.get("precision") == null )
          facets = BFacets.make(facets, "precision",
            BInteger.make(BBcpService.getWizardSettingsInstance().getDefaultNumericPointPrecision()));
        controlPoint.setFacets(facets);
      }
    }
  }

  //  ///////////////////////////////////////////////////////////////
  //  Format for control points
  //  ///////////////////////////////////////////////////////////////

  // Special format from xml file e.g. on/off
  /**
   * get format value
   * @param point
   * @return 
   */
  protected XElem getFormatValue(XElem point) {
    XElem valueElem = null;
    XElem notification = point.elem("Format");
    if (notification != null) {
      valueElem = notification.elem("Value");
    }
    return valueElem;
  }

  /**
   * Get the point type
   * @param point
   * @return 
   */
  protected int getPointType(XElem point) {
    return Integer.parseInt(point.get("typeId").trim());
  }

  /**
   * Get description
   * @param point
   * @return 
   */
 private final BString getDescription(XElem point) {
    XElem elem = point.elem("Description");
    if (elem == null) {
      return BString.make("");
    } else {
      return BString.make(elem.string());
    }
  }

  /**
   * Create a control point
   * @param point
   * @return 
   * @throws Exception 
   */
  private final BControlPoint createControlPoint(XElem point) throws Exception {

    boolean readOnly = false;
    boolean emergencyRight = false;
    boolean overrideRight = false;
    boolean setRight = false;
    // Proxy file may not have WriteAccess
    XElem writeAccess = point.elem("WriteAccess");

    if (writeAccess != null) {
      // Only the exact text "t" (after trimming) grants a right. Any other value, or a missing
      // attribute, leaves the right false.
      emergencyRight = writeAccess.get("emrg", "f").trim().equals("t");
      overrideRight = writeAccess.get("ovr", "f").trim().equals("t");
      setRight = writeAccess.get("set", "f").trim().equals("t");
    }
    // With no WriteAccess element all rights are false, so the point is created read-only.
    readOnly = isReadOnly(emergencyRight, overrideRight, setRight);
    BControlPoint controlPoint = createControlPointInternal(point, readOnly);
    if( BBcpService.getWizardSettingsInstance().getCreateProxyPointDescription())
      controlPoint.add("pointDescription", getDescription(point),Flags.READONLY);

    // Assign write access rights in Niagara station if not defaults
    if (useDefaultFlags() || (writeAccess != null)) {
      adjustPointActions(controlPoint, emergencyRight, overrideRight, setRight);
    } else {
      // Override right follows the visibility of the auto action
      Slot autoSlot = controlPoint.getSlot("auto");
      if (autoSlot != null) {
        boolean hidden = Flags.isHidden(controlPoint, autoSlot);
        overrideRight = !hidden;
      }
    }

    // Rename boolean overrides
    XElem formatValue = getFormatValue(point);
    boolean formatIsPresent = false;
    if (formatValue != null) {
      formatIsPresent = true;
    }
    // Labels are renamed only when there is a Format Value and an override right. A boolean format
    // takes the "active;inactive" text directly. An enumeration format applies only to points of
    // exactly the BBooleanWritable type, not subtypes, and takes its labels from the enumeration's
    // 1 and 0 entries.
    if (formatIsPresent & overrideRight) {
      if (getFormatType(point) == BOOLEAN_FORMAT) {
        renameBooleanOverrides(formatValue,controlPoint);
      // point base for digital writable input with standard enum
      } else if ((controlPoint.getType() == BBooleanWritable.TYPE) &&
                 (getFormatType(point) == ENUMERATION_FORMAT)) {
        renameBooleanOverridesFromEnumFormat( formatValue, controlPoint);
      }
    }
    return controlPoint;
  }

  /**
   * In Read/Write mode, if all three write access are to false 
   * (no emergency, no override and no set access in proxy file)
   * the point is final. If at least one is true, the point
   * is modifiable.
   * @param emrg
   * @param override
   * @param set
   * @return 
   */
  public static boolean isReadOnly(boolean emrg, boolean override, boolean set) {
    // Read-only only when all three rights are false; any single right makes the point writable.
    boolean readOnly = false;
    if (!emrg && !override && !set) {
      readOnly = true;
    }
    return readOnly;
  }

  /**
   * Adjust point actions
   * @param controlPoint
   * @param emergencyRight 
   * @param overrideRight
   * @param setRight
   */
  public static void adjustPointActions(BControlPoint controlPoint, boolean emergencyRight,
                                        boolean overrideRight, boolean setRight) {
    // Each action group follows one right: emergency for the four emergency actions, override for
    // active, inactive, override and auto, and set for set. Flags are rebuilt from the slot
    // defaults with HIDDEN added or removed, so any other flag changed on this instance is reset.
    // Slots absent from the point type are skipped.
    Slot slot = controlPoint.getSlot("emergencyActive");
    if (slot != null) {
      controlPoint.setFlags(slot, emergencyRight ? (slot.getDefaultFlags() & (~Flags.HIDDEN)) : (slot.getDefaultFlags()|Flags.HIDDEN));
    }
    slot = controlPoint.getSlot("emergencyInactive");
    if (slot != null) {
      controlPoint.setFlags(slot,emergencyRight?(slot.getDefaultFlags()&(~Flags.HIDDEN)):(slot.getDefaultFlags()|Flags.HIDDEN));
    }
    slot = controlPoint.getSlot("emergencyOverride");
    if (slot != null) {
      controlPoint.setFlags(slot,emergencyRight?(slot.getDefaultFlags()&(~Flags.HIDDEN)):
                      (slot.getDefaultFlags()|Flags.HIDDEN));
    }
    slot = controlPoint.getSlot("emergencyAuto");
    if (slot != null) {
      controlPoint.setFlags(slot,emergencyRight?(slot.getDefaultFlags()&(~Flags.HIDDEN)):
                      (slot.getDefaultFlags()|Flags.HIDDEN));
    }
    slot = controlPoint.getSlot("active");
    if (slot != null) {
      controlPoint.setFlags(slot,overrideRight?(slot.getDefaultFlags()&(~Flags.HIDDEN)):
                      (slot.getDefaultFlags()|Flags.HIDDEN));
    }
    slot = controlPoint.getSlot("inactive");
    if (slot != null) {
      controlPoint.setFlags(slot,overrideRight?(slot.getDefaultFlags()&(~Flags.HIDDEN)):
                      (slot.getDefaultFlags()|Flags.HIDDEN));
    }
    slot = controlPoint.getSlot("override");
    if (slot != null) {
      controlPoint.setFlags(slot,overrideRight?(slot.getDefaultFlags()&(~Flags.HIDDEN)):
                      (slot.getDefaultFlags()|Flags.HIDDEN));
    }
    slot = controlPoint.getSlot("auto");
    if (slot != null) {
      controlPoint.setFlags(slot,overrideRight?(slot.getDefaultFlags()&(~Flags.HIDDEN)):
                      (slot.getDefaultFlags()|Flags.HIDDEN));
    }
    slot = controlPoint.getSlot("set");
    if (slot != null) {
      controlPoint.setFlags(slot,setRight?(slot.getDefaultFlags()&(~Flags.HIDDEN)):
                      (slot.getDefaultFlags()|Flags.HIDDEN));
    }
  }

  //  ///////////////////////////////////////////////////////////////
  //  Facets for control points
  //  ///////////////////////////////////////////////////////////////

  // Update Niagara point with information from the proxy file
  /**
   * Update control point
   * @param stationPoint
   * @param filePoint
   */
  private final void updateControlPoint(BControlPoint stationPoint, BControlPoint filePoint) {
    // Copy facets from the proxy file point to the database point.
    // We need to take old facets and leave old vaules such as min, max, etc...
    stationPoint.setFacets(BFacets.make(stationPoint.getFacets(),filePoint.getFacets()));

    BProxyExt ext1 = (BProxyExt)stationPoint.getProxyExt();
    BProxyExt ext2 = (BProxyExt)filePoint.getProxyExt();
    // The station point's device facets are replaced by those from the file, not merged.
    ext1.setDeviceFacets(ext2.getDeviceFacets());
    // Copy write access rights from the proxy file point
    Slot slot = stationPoint.getSlot("emergencyActive");
    // Flags are copied whole from the file point, so the rights in the new file replace those of
    // the existing point.
    if (slot != null) {
      stationPoint.setFlags(slot,filePoint.getFlags(filePoint.getSlot("emergencyActive")));
    }
    slot = stationPoint.getSlot("emergencyInactive");
    if (slot != null) {
      stationPoint.setFlags(slot,filePoint.getFlags(filePoint.getSlot("emergencyInactive")));
    }
    slot = stationPoint.getSlot("emergencyOverride");
    if (slot != null) {
      stationPoint.setFlags(slot,filePoint.getFlags(filePoint.getSlot("emergencyOverride")));
    }
    slot = stationPoint.getSlot("emergencyAuto");
    if (slot != null) {
      stationPoint.setFlags(slot,filePoint.getFlags(filePoint.getSlot("emergencyAuto")));
    }
    slot = stationPoint.getSlot("active");
    if (slot != null) {
      stationPoint.setFlags(slot,filePoint.getFlags(filePoint.getSlot("active")));
    }
    slot = stationPoint.getSlot("inactive");
    if (slot != null) {
      stationPoint.setFlags(slot,filePoint.getFlags(filePoint.getSlot("inactive")));
    }
    slot = stationPoint.getSlot("override");
    if (slot != null) {
      stationPoint.setFlags(slot,filePoint.getFlags(filePoint.getSlot("override")));
    }
    slot = stationPoint.getSlot("auto");
    if (slot != null) {
      stationPoint.setFlags(slot,filePoint.getFlags(filePoint.getSlot("auto")));
    }
    slot = stationPoint.getSlot("set");
    if (slot != null) {
      stationPoint.setFlags(slot,filePoint.getFlags(filePoint.getSlot("set")));
    }
    // Assign linguistics text in Niagara station if exist
    if (stationPoint.get("displayNames") != null) {
      stationPoint.remove("displayNames");
    }
    if (filePoint.get("displayNames") != null) {
      BValue value2 = filePoint.get("displayNames");
      stationPoint.add("displayNames",value2,Flags.HIDDEN);
    }
    // Update point description
    if (stationPoint.get("pointDescription") != null)
      stationPoint.remove("pointDescription");

    if( BBcpService.getWizardSettingsInstance().getCreateProxyPointDescription())
      stationPoint.add("pointDescription",(BString)filePoint.get("pointDescription"),Flags.READONLY);

    // Update specific parameters
    updateControlPointInternal(stationPoint, filePoint);
  }

  /**
   * Get point device ext
   * @return 
   */
  private final BPointDeviceExt getPointDeviceExt() {
    BDevice dev = getDevice();
    // Uses the first point device extension of the device. A device without one throws
    // ArrayIndexOutOfBoundsException here, and every path that builds names or folders goes
    // through this call.
    BPointDeviceExt ext = (BPointDeviceExt)(dev.getChildren(pointDeviceExtArrayClass)[0]);
    return ext;
  }

  /**
   * Create boolean facets
   * @param typeBoolean
   * @return 
   */
  protected BFacets createBooleanFacets(XElem typeBoolean) {

    if (typeBoolean.string() == null) {
      return null;
    }

    log.trace(new StringBuffer(
      "Boolean value:").append(typeBoolean.string()).toString());
    // Expects "trueText;falseText", e.g. "On;Off" gives true "On" and false "Off". Text without a
    // semicolon throws ArrayIndexOutOfBoundsException.
    String[] booleans = TextUtil.split(typeBoolean.string(),';');

    return BFacets.makeBoolean(booleans[0],booleans[1]);
  }

  /**
   * Create boolean facets from enum format
   * @param typeEnum
   * @return 
   * @throws Exception 
   */
  protected BFacets createBooleanFacetsFromEnumFormat(XElem typeEnum) throws Exception {

    if (typeEnum.string() == null) {
      return null;
    }

    log.trace(new StringBuffer(
      "Boolean value from enum format:").append(typeEnum.string()).toString());

    String [] booleans = extractBooleanTagsFromEnumFormat(typeEnum);

    return BFacets.makeBoolean(booleans[0], booleans[1]);
  }

  /**
   * This method create a map that describes the overrides of a Boolean writable
   * control point when notification value format is Enumeration and control
   * point type is digitalWritableEnumInput 
   * @param typeValue
   * @param point
   * @throws Exception 
   */
  protected void renameBooleanOverridesFromEnumFormat(XElem typeValue, BControlPoint point)
        throws Exception {

    String [] toplets = extractBooleanTagsFromEnumFormat(typeValue);

    HashMap overrides = new HashMap();
    overrides.put("active",BFormat.make(toplets[0]));
    overrides.put("inactive",BFormat.make(toplets[1]));
    BValue bOverrides = BNameMap.make(overrides);
    point.add("displayNames",bOverrides,Flags.HIDDEN);
  }

  /**
   * Rename boolean overrides
   * @param typeValue
   * @param point
   */
  protected void renameBooleanOverrides(XElem typeValue, BControlPoint point) {

    if (typeValue.string() == null) {
      return;
    }

    // Same "active;inactive" order as createBooleanFacets, e.g. "Open;Closed" labels the active
    // action "Open". The name map is added hidden, and updateControlPoint copies it across on
    // update.
    String [] toplets = TextUtil.split(typeValue.string(),';');
    HashMap overrides = new HashMap();
    overrides.put("active",BFormat.make(toplets[0]));
    overrides.put("inactive",BFormat.make(toplets[1]));
    BValue bOverrides = BNameMap.make(overrides);
    point.add("displayNames",bOverrides,Flags.HIDDEN);
  }

  /**
   * Create text facets
   * @param typeText
   * @return 
   */
  protected BFacets createTextFacets(XElem typeText) {

    if (typeText.string() == null) {
      return null;
    }

    log.trace(typeText.string());

    String textValue = typeText.string();
    // All spaces are removed, not only the outer ones, e.g. "Door Open" becomes "DoorOpen".
    textValue = TextUtil.replace(textValue," ","");
    textValue = textValue.trim();
    return BFacets.make("ptText",textValue);
  }

  /**
   * Create enumeration facets
   * @param typeEnum
   * @return 
   * @throws Exception 
   */
  protected BFacets createEnumerationFacets(XElem typeEnum) throws Exception {
    if (typeEnum.string() == null) {
      return null;
    }

    String uid = typeEnum.string();
    if (enumerations.get(uid) != null) {
      String [] numericValuesString = ((String[][])enumerations.get(uid))[0];
      String [] textValues = ((String[][])enumerations.get(uid))[1];
      // Numbers are parsed with US formatting, so "1,000" reads as 1000 and fractions are
      // truncated, e.g. "2.7" becomes 2.
      NumberFormat formatter = NumberFormat.getNumberInstance(Locale.US);
      int [] numericValues = new int[numericValuesString.length];
      for (int i = 0; i < numericValuesString.length; i++) {
        numericValues[i] = formatter.parse(numericValuesString[i]).intValue();
      }
      int nbValues = 0;
      // Without min or max attributes the range runs from the first to the last listed number.
      // Example: numbers "0;1;2;3", texts "A;B;C;D", min="1" and max="2" give ordinals {1,2} with
      // tags {B,C}. An empty list fails here, because the defaults are evaluated even when the
      // attributes exist.
      int min = typeEnum.geti("min",numericValues[0]);
      int max = typeEnum.geti("max",numericValues[numericValues.length - 1]);
      // Counted first so both arrays are allocated at exactly the number of values kept.
      for (int i = 0; i < numericValues.length; i++) {
        if ((numericValues[i] >= min) && (numericValues[i] <= max)) {
          nbValues++;
        }
      }
      String[] enumStrings = new String [nbValues];
      int[] enumOrdinal = new int[nbValues];
      int index = 0;
      for (int i = 0; i < numericValues.length; i++) {
        if ((numericValues[i] >= min) && (numericValues[i] <= max)) {
          enumStrings[index] = SlotPath.escape(textValues[i]);
          enumOrdinal[index] = numericValues[i];
          index++;
        }
      }
      return BFacets.makeEnum(BEnumRange.make(enumOrdinal,enumStrings));
    } else {
      return null;
    }
  }

  /**
   * Extract boolean tags from an enumeration: the text of value 1 is the
   * true tag and the text of value 0 the false tag. If both are not found,
   * "True" and "False" are used.
   * @param typeEnum
   * @return 
   * @throws Exception 
   */
  private final String [] extractBooleanTagsFromEnumFormat(XElem typeEnum) throws Exception {
    int nbreFound = 0;
    String [] booleans = new String [2];
    String uid = typeEnum.string();
    if (enumerations.get(uid) != null) {
      String [] numericValuesString = ((String[][])enumerations.get(uid))[0];
      String [] textValues = ((String[][])enumerations.get(uid))[1];

      for (int i = 0; i < numericValuesString.length; i++) {
        // Parsed with Integer.parseInt, unlike createEnumerationFacets, so a value such as "1,000"
        // throws here.
        int currentValue = Integer.parseInt(numericValuesString[i]);
        // Example: numbers "0;1;2" with texts "Off;On;Auto" give {"On","Off"}. Slot 0 holds the
        // true tag and slot 1 the false tag, and the loop stops once both are found.
        if (currentValue == 0) {
          booleans[1] = textValues[i];
          nbreFound++;
        } else if (currentValue == 1) {
          booleans[0] = textValues[i];
          nbreFound++;
        }
        if (nbreFound == 2) {
          break;
        }
      }
      
      // If either 0 or 1 is missing, both tags fall back, and the one that was found is discarded.
      // An unknown enumeration name returns both entries null.
      if (nbreFound != 2) {
        booleans[0] = "True";
        booleans[1] = "False";
      }
    }
    return booleans;
  }

  /**
   * Parse information read from xml file and create enumeration tags
   * @param enums
   * @throws Exception 
   */
  private final void addEnumToMap(XElem enums) throws Exception {

    // The first definition of a name wins. Later Enumeration elements with the same name are
    // ignored, also across calls, since the map lives as long as the factory.
    if (enumerations.get(enums.get("name")) == null) {
      String textValuesString = enums.elem("TextValues").string();

      // Entries in the TextValues and NumericValues lists are separated by a semi-colon.
      String[] textValues = TextUtil.split(textValuesString,';');
      String[] numericValuesString = null;
      XElem numericValues = enums.elem("NumericValues");
      if (numericValues == null) {
        numericValuesString = new String [textValues.length];
        for (int i = 0; i < textValues.length; i++) {
          numericValuesString[i] = String.valueOf(i+1);
        }
      } else {
        numericValuesString = TextUtil.split(numericValues.string(),';');
      }
      // An Enumeration without TextValues text throws here, which ends processProxies with a general
      // error.
      if( textValuesString == null )
        throw new Exception();
      String[][] combinedArrays = new String[2][numericValuesString.length];
      combinedArrays[0] = numericValuesString;
      combinedArrays[1] = textValues;
      enumerations.put(enums.get("name"),combinedArrays);
    }
  }

  // Used to get a slot where to put the control point
  // Verify if path tree is alread existing.
  // If not, create them
  /**
   * Get folder slot
   * @param pathName
   * @return 
   */
  private final BComponent getFolderSlot(String[] pathName) {
    // Missing folders along the path are created top down. An empty path puts the point directly
    // in the point device extension. An existing child named like a path element that is not a
    // BPointFolder fails the cast, and the point counts as an error.
    BComponent folder = getPointDeviceExt();
    BPointFolder newFolder;
    for (int i = 0; i < pathName.length; i++) {
      newFolder = (BPointFolder)folder.get(pathName[i]);
      if (newFolder == null) {
        newFolder = createPointFolder();
        folder.add(pathName[i],newFolder);
        folder = newFolder;
      } else {
        folder = newFolder;
      }
    }
    return folder;
  }

  /**
   * Cumulate facets
   * @param previousFacets
   * @param name
   * @param value
   * @return 
   */
  protected BFacets cumulFacets(BFacets previousFacets, String name,
                                BIDataValue value) {
    // Starts a new facet set when there is none yet, so callers can begin from null.
    if (previousFacets == null) {
      return BFacets.make(name,value);
    } else {
      return BFacets.make(previousFacets, name, value);
    }
  }

  // //////////////////////////////////////////////////////////////////////////
  // Finish point information.
  // //////////////////////////////////////////////////////////////////////////

  /**
   * Verify the tuning policy of a point.
   *
   * @param point
   * @return
   */
  protected abstract boolean verifyTuningPolicy(BControlPoint point);

  /**
   * Add or update a tuning policy read from the xml file.
   *
   * @param policy
   */
  protected abstract void addUpdateTuningPolicy(XElem policy);

  /**
   * Create a point folder.
   *
   * @return
   */
  protected abstract BPointFolder createPointFolder();

  /**
   * Whether default action flags are used.
   *
   * @return
   */
  protected abstract boolean useDefaultFlags();

  /**
   * Get the points having the same reference as the given point.
   *
   * @param candidatePoint
   * @return
   */
  protected abstract BControlPoint[] getPointsSameReference(BControlPoint candidatePoint);

  /**
   * Create the protocol specific control point.
   *
   * @param point
   * @param readOnlyAccess
   * @return
   * @throws Exception
   */
  protected abstract BControlPoint createControlPointInternal(XElem point,
    boolean readOnlyAccess)
    throws Exception;

  /**
   * Get the format type of a point.
   *
   * @param point
   * @return
   * @throws Exception
   */
  protected abstract int getFormatType(XElem point) throws Exception;

  /**
   * Update protocol specific parameters of a point.
   *
   * @param ControlPoint1
   * @param ControlPoint2
   */
  protected abstract void updateControlPointInternal(BControlPoint ControlPoint1,
    BControlPoint ControlPoint2);

  /**
   * Create numeric facets
   * @param typeNumber
   * @return 
   */
  protected BFacets createNumericFacets(XElem typeNumber) {
    BFacets temp = null;

    try {
      // A unit of -1 means no unit facet. Codes 256 to 261 are resolved by unit name, and any
      // other code goes through the BACnet engineering units mapping. A failure skips only the
      // unit facet.
      int i = Integer.parseInt(typeNumber.get("unit","-1").trim());
      if (i != -1) {
        BUnit unit = null;
        switch (i) {
          case 256 : 
            unit = BUnit.getUnit("liters per second per sqrt pascal");
            break;
          case 257 : 
            unit =  BUnit.getUnit("cubic feet per minute per sqrt inches of water");
            break;
          case 258 : 
            unit = BUnit.getUnit("cubic meters per hour per sqrt pascal");
            break;
          case 259 : 
            unit = BUnit.getUnit("pounds per cubic foot");
            break;
          case 260 : 
            unit = BUnit.getUnit("grains of water per pound of dry air");
            break;
          case 261 : 
            unit = BUnit.getUnit("celsius degrees");
            break;
          default : 
            unit = BBacnetEngineeringUnits.getNiagaraUnits(i);
        }
        temp = cumulFacets(temp, "units",unit);
      }
    } catch (Exception e) {
      if (log.isTraceOn()) {
        e.printStackTrace();
      }
    }
    // Each facet has its own try, so a missing or non-integer min or max, such as "10.5", is
    // silently left out while the other facets are still built.
    try {
      temp = cumulFacets(temp,"min",BInteger.make(typeNumber.get("min").trim()));
    } catch (Exception e) {
    }
    try {
      temp = cumulFacets(temp,"max", BInteger.make(typeNumber.get("max").trim()));
    } catch (Exception e) {
    }
    try {
      // Without a prec attribute the wizard's default precision is used, so precision is normally
      // present even when nothing else parsed.
      temp = cumulFacets(temp, "precision", BInteger.make(typeNumber.get("prec",
                                              String.valueOf(BBcpService.getWizardSettingsInstance().getDefaultNumericPointPrecision())).trim()));
    } catch (Exception e) {
      if (log.isTraceOn()) {
        e.printStackTrace();
      }
    }
    // Null when no facet could be built.
    return temp;
  }

  /**
   * Resolves a class from a JVM array descriptor such as "[Ljava.lang.String;". With isArrayType
   * false it returns the element type, so the fields below hold BControlPoint, String and
   * BPointDeviceExt, not their array classes. A name that cannot be loaded fails class
   * initialization with NoClassDefFoundError.
   */
  static Class class_(String arg, boolean isArrayType) {
    Class result;
    try {
      result = Class.forName(arg);
      if (!isArrayType) {
        result = result.getComponentType();
      }
    } catch(ClassNotFoundException e) {
      throw new java.lang.NoClassDefFoundError(e.getMessage());
    }
    return result;
  }


  /**
   * Element types for typed javax.baja.util.Array instances. The casts of Array.trim() to String[]
   * in pointPath rely on the Array being built with String as its element type.
   */
  static Class controlPointArrayClass = class_("[Ljavax.baja.control.BControlPoint;", false);
  static Class stringArrayClass = class_("[Ljava.lang.String;", false);
  static Class pointDeviceExtArrayClass = class_("[Ljavax.baja.driver.point.BPointDeviceExt;", false);

  // contructor stuff
  private final void initFields() {
    enumerations = new HashMap();
    alternatePoint = null;
    alternatePointName = "";
  }

  /**
   * Contrutor
   * @param device
   * @param proxyGeneratorFile 
   */
  public ProxyFactory(BDevice device, BOrd proxyGeneratorFile) {
    initFields();
    this.device = device;
    this.proxyGeneratorFile = proxyGeneratorFile;
  }

}  // ProxyFactory
