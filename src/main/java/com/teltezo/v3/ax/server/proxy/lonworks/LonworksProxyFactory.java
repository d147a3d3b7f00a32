/*
 * Builds Niagara control points from XML point elements for a LonWorks device and binds each one
 * to a LonWorks proxy extension. createControlPointInternal picks the point class from the point
 * type and format codes. It then calls configureControlPointInternal, which picks or creates the
 * extension and either targets a network variable or maps the point onto an internal point type.
 * That method also applies format and device facets, and afterwards a default value may be written
 * into the point's fallback. globalUnit, set by parsePointsInternal, feeds facet creation, and
 * prepareProcessing and terminateProcessing open and close a batch on the device's parameter
 * components.
 */
package com.teltezo.v3.ax.server.proxy.lonworks;

import com.teltezo.v3.ax.server.controls.lonworks.BBcpBooleanWritable;
import com.teltezo.v3.ax.server.controls.lonworks.BBcpEnumWritable;
import com.teltezo.v3.ax.server.controls.lonworks.BBcpLonworksBooleanProxyExt;
import com.teltezo.v3.ax.server.controls.lonworks.BBcpLonworksEnumProxyExt;
import com.teltezo.v3.ax.server.controls.lonworks.BBcpLonworksNumericProxyExt;
import com.teltezo.v3.ax.server.controls.lonworks.BBcpNumericWritable;
import com.teltezo.v3.ax.server.controls.lonworks.BInternalPointSupport;
import com.teltezo.v3.ax.server.controls.lonworks.IInternalPointProxy;
import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.datatypes.BcpLonException;
import com.teltezo.v3.ax.server.devices.lonworks.BBcpLonworksDevice;
import com.teltezo.v3.ax.server.devices.lonworks.BBcpSupportLonworksDevice;
import com.teltezo.v3.ax.server.devices.lonworks.LonDeviceInfo;
import com.teltezo.v3.ax.server.proxy.ProxyFactory;
import com.teltezo.v3.ax.server.services.BBcpService;
import com.teltezo.v3.ax.server.util.BcpDatabaseUtil;
import com.tridium.lonworks.util.NameUtil;

import javax.baja.control.BBooleanPoint;
import javax.baja.control.BBooleanWritable;
import javax.baja.control.BControlPoint;
import javax.baja.control.BEnumPoint;
import javax.baja.control.BEnumWritable;
import javax.baja.control.BNumericPoint;
import javax.baja.control.BNumericWritable;
import javax.baja.control.BStringPoint;
import javax.baja.control.BStringWritable;
import javax.baja.control.ext.BNullProxyExt;
import javax.baja.driver.BDevice;
import javax.baja.driver.point.BPointFolder;
import javax.baja.driver.point.BTuningPolicyMap;
import javax.baja.driver.util.BPollFrequency;
import javax.baja.lonworks.BINetworkVariable;
import javax.baja.lonworks.BLonDevice;
import javax.baja.lonworks.BLonNetwork;
import javax.baja.lonworks.BLonObject;
import javax.baja.lonworks.BNetworkVariable;
import javax.baja.lonworks.enums.BLonNvDirection;
import javax.baja.lonworks.londata.BLonPrimitive;
import javax.baja.lonworks.proxy.BLonBooleanProxyExt;
import javax.baja.lonworks.proxy.BLonEnumProxyExt;
import javax.baja.lonworks.proxy.BLonFloatProxyExt;
import javax.baja.lonworks.proxy.BLonPointFolder;
import javax.baja.lonworks.proxy.BLonProxyExt;
import javax.baja.lonworks.proxy.BLonStringProxyExt;
import javax.baja.lonworks.tuning.BLonTuningPolicy;
import javax.baja.lonworks.util.SnvtUtil;
import javax.baja.naming.BOrd;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusString;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComplex;
import javax.baja.sys.BDouble;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BNumber;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.Slot;
import javax.baja.util.Array;
import javax.baja.util.Lexicon;
import javax.baja.util.TextUtil;
import javax.baja.xml.XElem;

public class LonworksProxyFactory extends ProxyFactory {

  /**
   * Point type codes, compared with getPointType results. Codes 1, 2, 19, 11, 12 and 13 resolve to
   * a named network variable in configureControlPointInternal; every other code goes to the
   * internal point mapping.
   */
  private static final int NETWORK_VARIABLE_INPUT = 1;
  private static final int NETWORK_VARIABLE_OUTPUT = 2;
  private static final int HARDWARE_INPUT = 3;
  private static final int HARDWARE_OUTPUT = 4;

  private static final int GLOBAL_ENUM_CONSTANT = 5;
  private static final int GLOBAL_NUMERIC_CONSTANT = 6;
  private static final int ENUM_VARIABLE = 7;
  private static final int NUMERIC_VARIABLE = 8;

  private static final int SMART_SENSOR_INPUT = 9;
  private static final int WIRELESS_INPUT = 10;
  private static final int PRESSURE_SENSOR = 11;

  private static final int FLOW_SENSOR = 12;
  private static final int DAMPER_MOTOR = 13;
  private static final int WIRELESS_OUTPUT = 14;
  private static final int COMM_SENSOR = 15;

  private static final int BOOLEAN_VARIABLE = 16;
  private static final int GLOBAL_BOOLEAN_CONSTANT = 17;
  private static final int SETPOINT_CONSTANT = 18;
  private static final int NETWORK_VARIABLE = 19;

  private static final int MULTISENSOR = 20;
  private static final int LIGHT_OUTPUT = 21;
  private static final int SUNBLIND_OUTPUT_ROTATION = 22;
  private static final int SUNBLIND_OUTPUT_TRANSLATION = 23;

  /**
   * Format codes, compared with the typeId attribute of the Format element. UNDEFINED_FORMAT also
   * stands for a missing Format element.
   */
  private static final int UNDEFINED_FORMAT = 0;
  private static final int LON_FORMAT = 1;
  private static final int LON_ENUMERATION_FORMAT = 2;
  private static final int ENUMERATION_FORMAT = 3;
  private static final int TEXT_FORMAT = 4;
  private static final int BOOLEAN_FORMAT = 5;

  /**
   * Supplies the error text thrown when a numeric default value cannot be parsed.
   */
  public static Lexicon lex = Lexicon.make("bcsv3");

  /**
   * Null until parsePointsInternal runs. Used as the unit for internal points' device facets, and
   * in createLonFormatFacets when the format text has no '#' suffix.
   */
  private String globalUnit;

  /**
   * Filled on the first call of getPointsSameReference and reused afterwards.
   */
  static Class cachedBControlPointClass;

  /**
   * Parses the measurement system used as the global unit for the points.
   */

  protected void parsePointsInternal(XElem el) {
    globalUnit = el.get("measurement");
  }

  /**
   * Reads the current point's index.
   */

  private final int getPointIndex(final XElem pointXElem) {
    // The XML index is zero-based and is shifted to one-based here, e.g. "4" gives 5. Callers that
    // need the zero-based network variable index subtract 1 again.
    return Integer.parseInt(pointXElem.elem("Index").string()) + 1;
  }

  protected boolean useDefaultFlags() {
    return false;
  }

  /**
   * Returns the field name in string format, if it is available in the current point extension.
   */
  @SuppressWarnings("deprecation")
  private final String getFieldName(XElem pointXElem) {
    // A null result makes configureControlPointInternal target the first LON primitive field of
    // the network variable instead.
    return (pointXElem.elem("NvField") != null) ? pointXElem.elem("NvField").string() : null;
  }

  /**
   * Uses the point's existing LonWorks extension, or creates one matching the point's value type
   * when the point still has a null proxy. It then targets a network variable or maps to an
   * internal point type, applies facets, and for a flow sensor also builds a second point on
   * nvoFlowSetpoint.
   */
  @SuppressWarnings("deprecation")
  private void configureControlPointInternal(XElem pointXElem, BControlPoint bcpCtrlpoint)
      throws Exception {

    // Reset on each call so a flow setpoint point from an earlier point does not carry over to
    // this one.
    alternatePoint = null;
    alternatePointName = "";
    final BLonProxyExt ext;

    // Internal point proxies get the custom enum, boolean and numeric extensions but the standard
    // string extension. An existing extension that is not a BLonProxyExt would fail the cast in
    // the else branch.
    if (bcpCtrlpoint.getProxyExt().getType().is(BNullProxyExt.TYPE)) {
      if (bcpCtrlpoint instanceof IInternalPointProxy) {
        if (bcpCtrlpoint.getType().is(BEnumPoint.TYPE)) {
          ext = new BBcpLonworksEnumProxyExt();
        } else if (bcpCtrlpoint.getType().is(BStringPoint.TYPE)) {
          ext = new BLonStringProxyExt();
        } else if (bcpCtrlpoint.getType().is(BBooleanPoint.TYPE)) {
          ext = new BBcpLonworksBooleanProxyExt();
        } else if (bcpCtrlpoint.getType().is(BNumericPoint.TYPE)) {
          ext = new BBcpLonworksNumericProxyExt();
        } else {
          ext = null;
        }
      } else {
        if (bcpCtrlpoint.getType().is(BEnumPoint.TYPE)) {
          ext = new BLonEnumProxyExt();
        } else if (bcpCtrlpoint.getType().is(BStringPoint.TYPE)) {
          ext = new BLonStringProxyExt();
        } else if (bcpCtrlpoint.getType().is(BBooleanPoint.TYPE)) {
          ext = new BLonBooleanProxyExt();
        } else if (bcpCtrlpoint.getType().is(BNumericPoint.TYPE)) {
          ext = new BLonFloatProxyExt();
        } else {
          ext = null;
        }
      }
    } else {
      ext = (BLonProxyExt) bcpCtrlpoint.getProxyExt();
    }

    // Without a Policy element the extension uses the tuning policy named "BcpPolicy".
    final XElem tuningPolicyXElem = pointXElem.elem("Policy");

    if (tuningPolicyXElem != null) {
      ext.setTuningPolicyName(tuningPolicyXElem.string());
    } else {
      ext.setTuningPolicyName("BcpPolicy");
    }

    final int nddPointType = getPointType(pointXElem);
    final int nddPointIndex = getPointIndex(pointXElem);

    // Null when NvType is absent. The switch below overrides it for setpoint constants and damper
    // motors, and the result feeds createLonExtensionFacets.
    String nddNvType =
        (pointXElem.elem("NvType") != null) ? pointXElem.elem("NvType").string() : null;
    String variableName = null;

    final String fieldName = getFieldName(pointXElem);

    switch (nddPointType) {

      case NETWORK_VARIABLE_INPUT: {
        final LonDeviceInfo deviceInfo =
            ((BBcpLonworksDevice) getDevice()).getBcpParameters().getDeviceInfo();
        // Appends the index padded to two digits, e.g. 7 gives prefix + "07" and 12 gives prefix +
        // "12". Indexes of 100 and above keep all their digits.
        variableName = deviceInfo.getPrefix_nviFp()
            + ((nddPointIndex < 10) ? "0" + String.valueOf(nddPointIndex)
                : String.valueOf(nddPointIndex));

        // Inputs are marked changeable. The output case below leaves the point's actions as they
        // are.
        adjustPointActions(bcpCtrlpoint, false, true, false);
      }
        break;

      case NETWORK_VARIABLE_OUTPUT: {
        final LonDeviceInfo deviceInfo =
            ((BBcpLonworksDevice) getDevice()).getBcpParameters().getDeviceInfo();
        variableName = deviceInfo.getPrefix_nvoFp()
            + ((nddPointIndex < 10) ? "0" + String.valueOf(nddPointIndex)
                : String.valueOf(nddPointIndex));
      }
        break;


      case NETWORK_VARIABLE: {
        // getNetworkVariable is zero-based, so the one-based index from getPointIndex is shifted
        // back.
        final BINetworkVariable nvConfig = getNetworkVariable(nddPointIndex - 1);
        variableName = nvConfig.getName();

        // Configuration variables get the network-config flag; plain network variables are marked
        // changeable.
        if (nvConfig.isNetworkConfig()) {
          adjustPointActions(bcpCtrlpoint, false, false, true);
        } else {
          adjustPointActions(bcpCtrlpoint, false, true, false);
        }
      }
        break;


      // Only the NV type is fixed here. variableName stays null, so the point goes through the
      // internal mapping, but its device facets use "SI" rather than globalUnit.
      case SETPOINT_CONSTANT:
        nddNvType = "SNVT_temp";
        break;
      // Sensor and damper point types always bind to these fixed variable names, whatever their
      // index.
      case PRESSURE_SENSOR:
        variableName = "nvoDiffPressure";
        break;
      case FLOW_SENSOR:
        variableName = "nvoAirFlow";
        break;
      case DAMPER_MOTOR:
        variableName = "nvoDamperPos";
        nddNvType = "SNVT_lev_percent";

    }

    if (variableName != null) {
      // Looks the variable up by name on the device; the result is cast to BNetworkVariable.
      final BNetworkVariable nv =
          (BNetworkVariable) LonProxyMapping.getNvNci(getDevice(), variableName);

      // The target path carries the parent LON object's name when the variable is nested in one.
      ext.setTargetComp(getFullNvName(nv, variableName));

      final String name;

      // An NvField name is converted with NameUtil.toJavaName before use as the target field.
      if (fieldName == null) {
        name = getFirstFieldName(nv);
      } else {
        name = NameUtil.toJavaName(fieldName, false);
      }

      ext.setTargetName(name);
      // The extension is attached to the point here, after both target fields are set.
      bcpCtrlpoint.setProxyExt(ext);
    } else {
      // This branch casts the point to IInternalPointProxy below, so it requires an internal point
      // proxy and a BBcpLonworksDevice.
      final LonDeviceInfo deviceInfo =
          ((BBcpLonworksDevice) getDevice()).getBcpParameters().getDeviceInfo();

      // Numeric points keep the numeric range, and so do string points. Enum and boolean points
      // switch to their own ranges.
      BEnumRange typeRange = deviceInfo.getNumericInternalPointTypeRange();

      if (bcpCtrlpoint.getType().is(BEnumPoint.TYPE)) {
        typeRange = deviceInfo.getEnumInternalPointTypeRange();
      } else if (bcpCtrlpoint.getType().is(BBooleanPoint.TYPE)) {
        typeRange = deviceInfo.getBooleanInternalPointTypeRange();
      }

      // The point type code becomes a tag, then the tag's ordinal within the chosen range; that
      // ordinal and range form the dynamic enum used below.
      final String nddType = deviceInfo.getTag(nddPointType);

      final int value = typeRange.tagToOrdinal(nddType);

      final IInternalPointProxy internalPointProxy = (IInternalPointProxy) bcpCtrlpoint;

      // The mapping is updated with the same type and index that are then stored on the point
      // itself.
      internalPointProxy.getSupport().updatePointMapping(((BBcpLonworksDevice) getDevice()),
          BDynamicEnum.make(value, typeRange), nddPointIndex);

      internalPointProxy.setSelectType(BDynamicEnum.make(value, typeRange));
      internalPointProxy.setSelectIndex(nddPointIndex);

      final LonDeviceInfo.PointTypeSpec typeSpec = deviceInfo.getTypeSpec(nddType);
      // The type spec's three flags become the highlighted, changeable and network-config
      // arguments.
      adjustPointActions(bcpCtrlpoint, typeSpec.isEmerg, typeSpec.isOvr, typeSpec.isSet);
    }

    BFacets formatFacets = null;
    // Point facets follow from formatType. Device facets use globalUnit only for internal points
    // other than setpoint constants; network-variable points and setpoint constants use "SI".
    final int formatType = getFormatType(pointXElem);
    // facets for the device extension
    final BFacets lonFacets = createLonExtensionFacets(nddNvType,
        (variableName == null && nddPointType != SETPOINT_CONSTANT) ? globalUnit : "SI");
    XElem valueElem = null;
    final XElem formatXElem = pointXElem.elem("Format");
    // valueElem stays null when Format or its Value child is missing; the builders below receive
    // that null.
    if (formatXElem != null) {
      valueElem = formatXElem.elem("Value");
    }

    switch (formatType) {

      case LON_ENUMERATION_FORMAT:
        // Boolean point types turn either kind of enumeration format into boolean facets. Other
        // types get SNVT-based or listed enum facets.
        if (isBooleanObject(nddPointType)) {
          formatFacets = createBooleanFacetsFromEnumFormat(valueElem);
        } else {
          formatFacets = createLonEnumerationFacets(formatXElem);
        }
        break;

      case ENUMERATION_FORMAT:
        if (isBooleanObject(nddPointType)) {
          formatFacets = createBooleanFacetsFromEnumFormat(valueElem);
        } else {
          formatFacets = createEnumerationFacets(valueElem);
        }
        break;

      case BOOLEAN_FORMAT:
        formatFacets = createBooleanFacets(valueElem);
        break;

      case LON_FORMAT:
        // Uses globalUnit unless the format text carries its own unit after '#'.
        formatFacets = createLonFormatFacets(globalUnit, formatXElem);
        break;

      case TEXT_FORMAT:
      case GLOBAL_NUMERIC_CONSTANT:
        // Facets are built here only when Format has a Value child; otherwise formatFacets stays
        // null.
        if ((formatXElem != null) && (valueElem != null)) {
          switch (formatType) {
            case TEXT_FORMAT:
              formatFacets = createTextFacets(valueElem);
              break;

            case GLOBAL_NUMERIC_CONSTANT:
              formatFacets = createNumericFacets(valueElem);
          }
        }
    }

    // With null formatFacets the point keeps its facets from creation, such as the precision facet
    // on numeric points.
    if (formatFacets != null) {
      bcpCtrlpoint.setFacets(formatFacets);
    }

    // LonMark-derived facets take precedence for the extension; format facets are the fallback.
    // When both are null the extension's device facets are left unchanged.
    if (lonFacets != null) {
      ext.setDeviceFacets(lonFacets);
    } else if (formatFacets != null) {
      ext.setDeviceFacets(formatFacets);
    }

    // A flow sensor produces a second numeric writable bound to nvoFlowSetpoint. It shares the
    // main extension's tuning policy name, device facets and format facets.
    if (nddPointType == FLOW_SENSOR) {
      alternatePoint = new BNumericWritable();
      final BLonFloatProxyExt ext2 = new BLonFloatProxyExt();
      alternatePoint.setProxyExt(ext2);
      ext2.setTuningPolicyName(ext.getTuningPolicyName());
      if (lonFacets != null) {
        ext2.setDeviceFacets(lonFacets);
      }

      final BNetworkVariable nv = (BNetworkVariable) LonProxyMapping.getNvNci(getDevice(),
          "nvoFlowSetpoint");
      ext2.setTargetComp(getFullNvName(nv, "nvoFlowSetpoint"));
      ext2.setTargetName(getFirstFieldName(nv));
      if (formatFacets != null) {
        alternatePoint.setFacets(formatFacets);
      }
      // name of the flow setpoint point
      alternatePointName = "FlowSetpoint" + pointName(pointXElem);
    }

  }

  @Override
  protected void prepareProcessing() throws Exception {
    // Opens a batch on the device's parameter components; terminateProcessing closes it, so the
    // two calls must be paired.
    BBcpSupportLonworksDevice.getBcpLonworksDeviceParameters((BLonDevice) getDevice())
        .getComponents().initialiseBatch();
  }

  @Override
  protected void terminateProcessing(final Array points) {
    // The batch is closed before the non-critical flag is assigned for the device.
    BBcpSupportLonworksDevice.getBcpLonworksDeviceParameters((BLonDevice) getDevice())
        .getComponents().terminateBatch();
    BBcpService.getLonworksSettingsInstance().assignNonCriticalFlag(getDevice());
  }

  /**
   * Prefixes the parent's name when the parent is a LON object, e.g. "nvoAirFlow" under an object
   * named "Obj1" gives "Obj1/nvoAirFlow". Otherwise the bare name is returned.
   */
  private final String getFullNvName(final BNetworkVariable nv, String variableName) {
    final BComplex parent = nv.getParent();
    if (parent.getType().is(BLonObject.TYPE)) {
      variableName = parent.getName() + '/' + variableName;
    }
    return variableName;
  }

  private final BINetworkVariable getNetworkVariable(final int index)
      throws BcpLonException, BcpException {
    // Expects a zero-based index; lookup failures propagate as BcpLonException or BcpException.
    return BBcpSupportLonworksDevice.getBcpLonworksDeviceParameters((BLonDevice) getDevice())
        .getNetworkVariable(index);
  }

  /**
   * Reads the typeId attribute of Format, or UNDEFINED_FORMAT when Format is absent. Enumeration
   * formats are dropped for numeric variables and constants, e.g. typeId "3" on NUMERIC_VARIABLE
   * returns UNDEFINED_FORMAT. A non-numeric typeId throws NumberFormatException.
   */
  protected int getFormatType(final XElem pe) throws Exception {

    int formatType = UNDEFINED_FORMAT;

    if (pe.elem("Format") != null) {
      formatType = Integer.parseInt(pe.elem("Format").get("typeId"));
    }

    final int nddType = getPointType(pe);

    if ((formatType == LON_ENUMERATION_FORMAT || formatType == ENUMERATION_FORMAT)
        && (nddType == NUMERIC_VARIABLE || nddType == GLOBAL_NUMERIC_CONSTANT)) {
      formatType = UNDEFINED_FORMAT;
    }

    return formatType;
  }

  /**
   * isOutput picks a read-only point for outputs and a writable one for inputs.
   * isPlaygroundElement, true for every type not listed in the switch, picks the custom writable
   * classes instead.
   */
  @SuppressWarnings("deprecation")
  protected BControlPoint createControlPointInternal(final XElem pe, boolean isRemovable)
      throws Exception {

    final BControlPoint bcpCtrlPoint;
    boolean isOutput = true;
    boolean isPlaygroundElement = true;
    final int nddType = getPointType(pe);
    int formatType = getFormatType(pe);

    switch (nddType) {
      case NETWORK_VARIABLE_INPUT:
        isOutput = false;
        isPlaygroundElement = false;
        break;
      case NETWORK_VARIABLE_OUTPUT:
      case FLOW_SENSOR:
      case DAMPER_MOTOR:
      case PRESSURE_SENSOR:
        isOutput = true;
        isPlaygroundElement = false;
        break;
      case NETWORK_VARIABLE:
        isOutput = false;
        isPlaygroundElement = false;
        final BINetworkVariable nv = getNetworkVariable(getPointIndex(pe) - 1);

        // A NETWORK_VARIABLE point counts as output only when it is a network variable, not a
        // configuration one, and its direction is output.
        if (nv.isNetworkVariable()
            && nv.getNvConfigData().getDirection().equals(BLonNvDirection.output)) {
          isOutput = true;
        }

        break;
    }

    // Enum and boolean variables or constants without a format default to the matching enumeration
    // or boolean format.
    if ((formatType == UNDEFINED_FORMAT)
        && ((nddType == GLOBAL_ENUM_CONSTANT) || (nddType == ENUM_VARIABLE))) {
      formatType = ENUMERATION_FORMAT;
    }

    if ((formatType == UNDEFINED_FORMAT)
        && ((nddType == GLOBAL_BOOLEAN_CONSTANT) || (nddType == BOOLEAN_VARIABLE))) {
      formatType = BOOLEAN_FORMAT;
    }

    switch (formatType) {

      case ENUMERATION_FORMAT:
      case LON_ENUMERATION_FORMAT:
        if (isBooleanObject(nddType)) {
          if (isPlaygroundElement) {
            bcpCtrlPoint = new BBcpBooleanWritable();
          } else {
            bcpCtrlPoint = (isOutput) ? new BBooleanPoint() : new BBooleanWritable();
          }
        } else {
          if (isPlaygroundElement) {
            bcpCtrlPoint = new BBcpEnumWritable();
          } else {
            bcpCtrlPoint = (isOutput) ? new BEnumPoint() : new BEnumWritable();
          }
        }
        break;

      case BOOLEAN_FORMAT:
        if (isPlaygroundElement) {
          bcpCtrlPoint = new BBcpBooleanWritable();
        } else {
          bcpCtrlPoint = (isOutput) ? new BBooleanPoint() : new BBooleanWritable();
        }
        break;

      // Every other format, including undefined, LON and text, yields a numeric point with the
      // wizard's default precision.
      default:
        if (isPlaygroundElement) {
          bcpCtrlPoint = new BBcpNumericWritable();
        } else {
          bcpCtrlPoint = (isOutput) ? new BNumericPoint() : new BNumericWritable();
        }
        // Adds or replaces the precision facet while keeping the point's other facets.
        bcpCtrlPoint.setFacets(BFacets.make(bcpCtrlPoint.getFacets(), "precision",
            BInteger.make(BBcpService.getWizardSettingsInstance().getDefaultNumericPointPrecision())));
    }

    // configure the point
    configureControlPointInternal(pe, bcpCtrlPoint);

    // apply the default value to the fallback

    final XElem defVal = pe.elem("DefaultValue");

    // Types are compared with equals rather than is, so only points whose type is exactly one of
    // these four writables receive the default.
    if (defVal != null) {
      final String str = defVal.string();
      if (str != null) {
        if (bcpCtrlPoint.getType().equals(BNumericWritable.TYPE)) {
          final BStatusNumeric s = ((BNumericWritable) bcpCtrlPoint).getFallback();
          // The literal "NaN" is stored directly without checking the target's limits.
          if (str.equals("NaN")) {
            s.setValueValue(BDouble.NaN);
          } else {
            final double v;
            // An unparsable number is reported with the lexicon text followed by the raw string.
            try {
              v = Double.parseDouble(str);
            } catch (final Exception e) {
              throw new Exception(
                  lex.getText("devices.pointsWrongDefaultValue") + ": " + str);
            }
            boolean invalidVal = false;
            // Resolves the proxy binding to read the target property's min, max and invld facets.
            // E.g. with min 0 and max 100, "150" stores NaN, "50" stores 50.0, and a value equal
            // to invld also stores NaN.
            final LonProxyMapping proxyMapping =
                new LonProxyMapping(bcpCtrlPoint, (BLonDevice) getDevice());
            proxyMapping.resolve();
            final BFacets facets = proxyMapping.getPropertyValue().getFacets();
            final BNumber max = (BNumber) facets.get("max");
            final BNumber min = (BNumber) facets.get("min");
            if (min != null) {
              if (v < min.getDouble()) {
                invalidVal = true;
              }
            }
            if (max != null) {
              if (v > max.getDouble()) {
                invalidVal = true;
              }
            }
            final BNumber invalid = (BNumber) facets.get("invld");
            if ((invalid != null) && (invalid.getDouble() == v)) {
              invalidVal = true;
            }
            if (invalidVal) {
              s.setValueValue(BDouble.NaN);
            } else {
              s.setValueValue(BDouble.make(v));
            }
          }
          // Clears bit 0x40 of the fallback status, as is also done for enum, boolean and string
          // defaults.
          s.setStatus(s.getStatus().getBits() & ~0x40);
        } else if (bcpCtrlPoint.getType().equals(BEnumWritable.TYPE)) {
          final BStatusEnum s = ((BEnumWritable) bcpCtrlPoint).getFallback();
          // The text is an ordinal into the fallback enum's range; non-numeric text throws
          // NumberFormatException.
          final int i = Integer.parseInt(str.trim());
          final BEnumRange ordinals = s.getEnum().getRange();
          s.setValueValue(ordinals.get(i));
          s.setStatus(s.getStatus().getBits() & ~0x40);
        } else if (bcpCtrlPoint.getType().equals(BBooleanWritable.TYPE)) {
          final BStatusBoolean s = ((BBooleanWritable) bcpCtrlPoint).getFallback();
          // Zero gives false and any other integer gives true, e.g. "2" stores TRUE.
          final int i = Integer.parseInt(str.trim());
          BBoolean value = null;
          if (i == 0) {
            value = BBoolean.FALSE;
          } else {
            value = BBoolean.TRUE;
          }
          s.setValueValue(value);
          s.setStatus(s.getStatus().getBits() & ~0x40);
        } else if (bcpCtrlPoint.getType().equals(BStringWritable.TYPE)) {
          final BStatusString s = ((BStringWritable) bcpCtrlPoint).getFallback();
          // The default text is stored as is, without trimming.
          final BString value = BString.make(str);
          s.setValueValue(value);
          s.setStatus(s.getStatus().getBits() & ~0x40);
        }
      }
    }
    return bcpCtrlPoint;
  }

  protected void adjustFallbackSlot(final BControlPoint cp) {
    // Only internal point proxies have their fallback slot shown or hidden; other points are left
    // as they are.
    if (cp instanceof IInternalPointProxy) {
      BInternalPointSupport.showHideFallback((IInternalPointProxy) cp);
    }
  }

  private final boolean isBooleanObject(final int nddPointType) {
    boolean result = false;
    // Only these two point types count as boolean; all other codes return false.
    if ((nddPointType == BOOLEAN_VARIABLE) || (nddPointType == GLOBAL_BOOLEAN_CONSTANT)) {
      result = true;
    }
    return result;
  }

  protected void updateControlPointInternal(final BControlPoint bcpCtrlPoint,
      final BControlPoint existingCtrlPoint) {

    // Copies the binding of the existing point into the new point's extension. The new extension
    // is disabled during the copy and then gets its own earlier enabled flag back, not the
    // existing point's.
    final BLonProxyExt ext1 = (BLonProxyExt) bcpCtrlPoint.getProxyExt();
    final BLonProxyExt ext2 = (BLonProxyExt) existingCtrlPoint.getProxyExt();
    final boolean enabled = ext1.getEnabled();

    ext1.setEnabled(false);
    ext1.setTargetComp(ext2.getTargetComp());
    ext1.setTargetName(ext2.getTargetName());
    ext1.setPriority(ext2.getPriority());
    ext1.setConversion(ext2.getConversion());
    ext1.setTuningPolicyName(ext2.getTuningPolicyName());
    ext1.setEnabled(enabled);

  }

  protected BControlPoint[] getPointsSameReference(final BControlPoint cPoint) {

    // Finds the device's other points whose extensions match on every field equalPoints checks.
    // The reference extension itself is excluded by identity, and an empty array is returned when
    // nothing matches.
    final BLonProxyExt refProxyExt = (BLonProxyExt) cPoint.getProxyExt();
    final BControlPoint[] allPoints = ((BLonDevice) getDevice()).getPoints().getPoints();

    if (cachedBControlPointClass == null) {
      // With lookupArray false, loadClass returns the component type of the array class, so the
      // Array holds BControlPoint and trim yields a BControlPoint[].
      cachedBControlPointClass = loadClass("[Ljavax.baja.control.BControlPoint;", false);
    }

    final Array matched = new Array(cachedBControlPointClass);

    for (int i = 0; i < allPoints.length; i++) {
      final BLonProxyExt proxyExt = (BLonProxyExt) allPoints[i].getProxyExt();
      if ((refProxyExt != proxyExt) && equalPoints(refProxyExt, proxyExt)) {
        matched.add(allPoints[i]);
      }
    }
    return (BControlPoint[]) matched.trim();
  }

  private final boolean equalPoints(final BLonProxyExt lonProxyExt1,
      final BLonProxyExt lonProxyExt2) {

    // All six fields must match; a null extension never matches.
    if ((lonProxyExt1 == null) || (lonProxyExt2 == null)) {
      return false;
    }

    if (!lonProxyExt1.getType().equals(lonProxyExt2.getType())) {
      return false;
    }

    if (!lonProxyExt1.getTargetComp().equals(lonProxyExt2.getTargetComp())) {
      return false;
    }

    if (!lonProxyExt1.getTargetName().equals(lonProxyExt2.getTargetName())) {
      return false;
    }

    if (lonProxyExt1.getPriority() != lonProxyExt2.getPriority()) {
      return false;
    }

    if (!lonProxyExt1.getConversion().equals(lonProxyExt2.getConversion())) {
      return false;
    }

    if (!lonProxyExt1.getTuningPolicyName().equals(lonProxyExt2.getTuningPolicyName())) {
      return false;
    }

    return true;

  }

  protected BPointFolder createPointFolder() {
    // Points created by this factory are grouped in LonWorks point folders.
    return new BLonPointFolder();
  }

  protected void addUpdateTuningPolicy(final XElem el) {

    // Builds a policy from the attributes. Missing times default to 0, and BRelTime.make takes
    // milliseconds, e.g. minWrT="500" gives 500 ms. A missing poll frequency defaults to "normal".
    final BLonTuningPolicy tp = new BLonTuningPolicy();
    final BRelTime minWrT = BRelTime.make(Integer.parseInt(el.get("minWrT", "0").trim()));
    final BRelTime maxWrT = BRelTime.make(Integer.parseInt(el.get("maxWrT", "0").trim()));
    final BRelTime staleT = BRelTime.make(Integer.parseInt(el.get("staleT", "0").trim()));
    final BPollFrequency pFreq = BPollFrequency.make(el.get("pFreq", "normal").trim());

    tp.setMinWriteTime(minWrT);
    tp.setMaxWriteTime(maxWrT);
    tp.setStaleTime(staleT);
    tp.setPollFrequency(pFreq);
    // Each write flag is true unless its attribute holds something other than "t" after trimming,
    // e.g. "f" gives false.
    tp.setWriteOnEnabled(el.get("wOnE", "t").trim().equals("t"));
    tp.setWriteOnStart(el.get("wOnSt", "t").trim().equals("t"));
    tp.setWriteOnUp(el.get("wOnUp", "t").trim().equals("t"));

    BcpDatabaseUtil.setupPolicyWrite(tp);

    // The name attribute is trimmed and used as the key in the network's policy map.
    final String name = el.get("name").trim();

    // Policies live on the network, not on the device, so they are shared by every device on that
    // network.
    final BTuningPolicyMap tpm =
        ((BLonNetwork) ((BLonDevice) getDevice()).getNetwork()).getTuningPolicies();

    final BLonTuningPolicy found = (BLonTuningPolicy) tpm.get(name);

    // An existing policy is updated field by field, which keeps the same object in the map, and
    // gets the write setup applied again. A new name adds the freshly built policy.
    if (found != null) {
      found.setMinWriteTime(tp.getMinWriteTime());
      found.setMaxWriteTime(tp.getMaxWriteTime());
      found.setStaleTime(tp.getStaleTime());
      found.setPollFrequency(tp.getPollFrequency());
      found.setWriteOnEnabled(tp.getWriteOnEnabled());
      found.setWriteOnStart(tp.getWriteOnStart());
      found.setWriteOnUp(tp.getWriteOnUp());

      BcpDatabaseUtil.setupPolicyWrite(found);
    } else {
      tpm.add(name, tp);
    }

  }

  public static boolean isVariable(final IInternalPointProxy ctrlPoint) {
    final String name = ctrlPoint.getSelectType().getTag();
    boolean result = false;
    // Only these three select-type tags count as variables.
    if (name.equals("numVariable") || name.equals("enumVariable") || name.equals("boolVariable")) {
      result = true;
    }
    return result;
  }

  public static void adjustPointActions(final BControlPoint ctrlPoint, final boolean isHighlighted,
      final boolean isChangeable, final boolean isNetworkConfig) {
    // Delegates to the base class so callers in this package can use the LonWorks factory's name.
    ProxyFactory.adjustPointActions(ctrlPoint, isHighlighted, isChangeable, isNetworkConfig);
  }

  protected boolean verifyTuningPolicy(final BControlPoint cCtrlPoint) {
    final BLonProxyExt proxyExt = (BLonProxyExt) cCtrlPoint.getProxyExt();
    // True when the resolved tuning policy's name equals the configured name. Any exception, such
    // as a policy that cannot be resolved, gives false.
    try {
      return proxyExt.getTuning().getPolicy().getName()
          .equals(proxyExt.getTuningPolicyName());
    } catch (final Exception ex) {
      return false;
    }
  }

  private final String getFirstFieldName(final BNetworkVariable nv) {
    // Returns the name of the first property slot whose type is a LON primitive, or "" when the
    // variable has none.
    String fieldName = "";
    final Slot[] slots = nv.getSlotsArray();
    for (int i = 0; i < slots.length; i++) {
      if (slots[i].isProperty()) {
        if (slots[i].asProperty().getType().is(BLonPrimitive.TYPE)) {
          fieldName = slots[i].getName();
          break;
        }
      }
    }
    return fieldName;
  }

  /**
   * Converts a LON enumeration format to BFacets: a standard SNVT enum for scope 0, otherwise
   * the listed enumeration values.
   */

  private final BFacets createLonEnumerationFacets(final XElem lonEnumValue)
      throws Exception {
    BFacets facets = null;
    // A missing scope attribute counts as 0. For scope 0 the Value text is converted to a Java
    // name and looked up as a standard enum; a failed lookup prints the stack trace and returns
    // null.
    if (Integer.parseInt(lonEnumValue.elem("Value").get("scope", "0")) == 0) // True Lon Format
    {
      try {
        final String modName = NameUtil.toJavaName(lonEnumValue.elem("Value").string(), true);
        facets = SnvtUtil.getStandardEnum(modName).getEnumFacets();
      } catch (final Exception ex) {
        ex.printStackTrace();
      }
    } else {
      facets = createEnumerationFacets(lonEnumValue.elem("Value"));
    }
    return facets;
  }

  private final BFacets createLonExtensionFacets(final String nvFormat, final String unit) {

    // Tries the whole format text first, then the part before '#', e.g. "SNVT_temp#SI" falls back
    // to "SNVT_temp". An unknown or null format gives null, and the caller then uses the format
    // facets.
    LonMarkFormatInfo info = null;

    if (nvFormat != null) {
      final String partFormat[] = TextUtil.split(nvFormat, '#');
      if (LonMarkFormatInfo.getFormatMap().containsKey(nvFormat)) {
        info = (LonMarkFormatInfo) LonMarkFormatInfo.getFormatMap().get(nvFormat);
      } else if (LonMarkFormatInfo.getFormatMap().containsKey(partFormat[0])) {
        info = (LonMarkFormatInfo) LonMarkFormatInfo.getFormatMap().get(partFormat[0]);
      } else {
        return null;
      }

      // Precision comes from the wizard settings; unit, min and max come from the format info.
      final int defaultPrecision =
          BBcpService.getWizardSettingsInstance().getDefaultNumericPointPrecision();

      return BFacets.makeNumeric(info.getUnit(unit), defaultPrecision, info.getMinValue(),
          info.getMaxValue());

    }
    return null;
  }

  private final BFacets createLonFormatFacets(final String globalUnit,
      final XElem lonFormatValue) {

    LonMarkFormatInfo info = null;

    final XElem xe = lonFormatValue.elem("Value");

    if (xe == null) {
      return null;
    }

    // The same two-step lookup as createLonExtensionFacets, but on the Value element's text; a
    // missing Value returns null.
    final String format = xe.string();
    final String partFormat[] = TextUtil.split(format, '#');

    if (LonMarkFormatInfo.getFormatMap().containsKey(format)) {
      info = (LonMarkFormatInfo) LonMarkFormatInfo.getFormatMap().get(format);
    } else if (LonMarkFormatInfo.getFormatMap().containsKey(partFormat[0])) {
      info = (LonMarkFormatInfo) LonMarkFormatInfo.getFormatMap().get(partFormat[0]);
    } else {
      return null;
    }

    // The unit is the first two characters after '#', e.g. "SNVT_temp#SI" gives "SI". Without '#',
    // globalUnit is used.
    final String unit =
        (partFormat.length > 1) ? partFormat[1].substring(0, 2) : globalUnit;

    final int defaultPrecision =
        BBcpService.getWizardSettingsInstance().getDefaultNumericPointPrecision();

    return BFacets.makeNumeric(info.getUnit(unit), defaultPrecision, info.getMinValue(),
        info.getMaxValue());
  }

  /**
   * Loads a class by name; unless lookupArray is set, the component type of the named array
   * class is returned.
   */

  static Class loadClass(final String name, final boolean lookupArray) {
    try {
      // A missing class is rethrown as NoClassDefFoundError carrying the original message.
      Class componentClass = Class.forName(name);
      if (!lookupArray) {
        componentClass = componentClass.getComponentType();
      }
      return componentClass;
    } catch (ClassNotFoundException e) {
      final String srcMessage = e.getMessage();
      throw new NoClassDefFoundError(srcMessage);
    }
  }

  public LonworksProxyFactory(final BDevice device, final BOrd ccf) {
    super(device, ccf);
    // Each new factory creates or updates the LonWorks tuning policies through the shared settings
    // before any point is processed.
    BBcpService.getLonworksSettingsInstance().createUpdateBcpLonTuningPolicies();
  }

}
