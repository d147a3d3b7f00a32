/*
 * Builds and configures BACnet proxy control points from XML point descriptions, as the BACnet
 * form of ProxyFactory. createControlPointInternal chooses a point class from the format type and
 * whether a navigation point is wanted. The format type comes from an explicit Format typeId, or
 * else is derived from typeId minus 100. configureControlPointInternal then attaches or reuses a
 * BACnet proxy ext and fills in its object id, property id, array index, tuning policy name and
 * facets from the same element. updateControlPointInternal copies that addressing from a freshly
 * built point onto an existing one. getPointsSameReference finds other device points that read the
 * same object, property and index. addUpdateTuningPolicy creates or updates named policies in the
 * BACnet network's policy map.
 */
package com.teltezo.v3.ax.server.proxy.bacnet;

import com.teltezo.v3.ax.server.BcpServerParameters;
import com.teltezo.v3.ax.server.controls.bacnet.BBcpBacnetBooleanWritable;
import com.teltezo.v3.ax.server.controls.bacnet.BBcpBacnetEnumWritable;
import com.teltezo.v3.ax.server.controls.bacnet.BBcpBacnetNumericWritable;
import com.teltezo.v3.ax.server.controls.bacnet.BcpWritableSupport;
import com.teltezo.v3.ax.server.devices.bacnet.BBcpBacnetPointFolder;
import com.teltezo.v3.ax.server.proxy.ProxyFactory;
import com.teltezo.v3.ax.server.services.BBcpService;
import com.teltezo.v3.ax.server.util.BcpDatabaseUtil;

import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.enums.BBacnetObjectType;
import javax.baja.bacnet.enums.BBacnetPropertyIdentifier;
import javax.baja.bacnet.point.BBacnetBooleanProxyExt;
import javax.baja.bacnet.point.BBacnetEnumProxyExt;
import javax.baja.bacnet.point.BBacnetNumericProxyExt;
import javax.baja.bacnet.point.BBacnetProxyExt;
import javax.baja.bacnet.point.BBacnetStringProxyExt;
import javax.baja.bacnet.point.BBacnetTuningPolicy;
import javax.baja.control.BBooleanPoint;
import javax.baja.control.BControlPoint;
import javax.baja.control.BEnumPoint;
import javax.baja.control.BNumericPoint;
import javax.baja.control.BStringPoint;
import javax.baja.control.BStringWritable;
import javax.baja.control.ext.BNullProxyExt;
import javax.baja.driver.BDevice;
import javax.baja.driver.point.BPointFolder;
import javax.baja.driver.point.BTuningPolicy;
import javax.baja.driver.point.BTuningPolicyMap;
import javax.baja.driver.util.BPollFrequency;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Slot;
import javax.baja.util.Array;
import javax.baja.util.Lexicon;
import javax.baja.util.TextUtil;
import javax.baja.xml.XElem;

public class BacnetProxyFactory extends ProxyFactory
{
  // BACnet object types
  private static final int ANALOG_INPUT = 0;
  private static final int ANALOG_OUTPUT = 1;
  private static final int ANALOG_VALUE = 2;
  private static final int BINARY_INPUT = 3;
  private static final int BINARY_OUTPUT = 4;
  private static final int BINARY_VALUE = 5;
  private static final int MULTISTATE_INPUT = 13;
  private static final int MULTISTATE_OUTPUT = 14;
  /**
   * Multi-state types have no case in getFormatType, so multi-state elements need an explicit
   * Format typeId. configureControlPointInternal recognises them through BBacnetObjectType
   * constants.
   */
  private static final int MULTISTATE_VALUE = 19;

  /**
   * Shared lexicon that supplies the text of the exceptions thrown below.
   */
  private static Lexicon lex = BcpServerParameters.lex;

  /**
   * useDefaultFlags
   * 
   * All points get default flags
   */
  protected boolean useDefaultFlags()
  {
    return true;
  }

  /**
   * getFormatType
   * 
   * Get the format type; if none is given, derive it from the object type (analog: numeric,
   * binary: boolean).
   * 
   * @param element
   *          XElem element
   * @return int format type id
   * @throws Exception
   */
  protected int getFormatType(XElem element) throws Exception
  {
    // -1 means "not given". A Format element whose typeId is missing or is "-1" also leads to
    // derivation from the point's typeId.
    int formatTypeId = -1;
    XElem formatElement = element.elem("Format");
    if (formatElement != null)
    {
      formatTypeId = Integer.parseInt(formatElement.get("typeId", "-1").trim());
    }
    if (formatTypeId == -1)
    {
      // Element typeIds carry the BACnet object type offset by 100. For example, typeId "102"
      // gives 2 (analog value) and so format 6, while "104" gives 4 and so format 5.
      int type = Integer.parseInt(element.get("typeId").trim()) - 100;
      switch (type)
      {
        case ANALOG_INPUT:
        case ANALOG_OUTPUT:
        case ANALOG_VALUE:
          formatTypeId = 6; // numeric format
          break;
        case BINARY_INPUT:
        case BINARY_OUTPUT:
        case BINARY_VALUE:
          formatTypeId = 5; // boolean format
          break;
        default:
          // Multi-state and any other object types end here when no Format typeId was given.
          throw new Exception("Format Type not defined");
      }
    }

    return formatTypeId;
  }

  /**
   * configureControlPointInternal
   * 
   * Configures a BBacnet Point
   * 
   * @param element
   *          XElem Point element
   * @param bacnetPoint
   *          BControlPoint
   * @throws Exception
   */
  private final void configureControlPointInternal(XElem element, BControlPoint bacnetPoint)
        throws Exception
  {
    BBacnetProxyExt proxy = null;
    // A new proxy ext is built only when the point has a null ext, chosen by point type. Otherwise
    // the existing ext is reused and must be a BBacnetProxyExt or the cast fails.
    if (bacnetPoint.getProxyExt() instanceof BNullProxyExt)
    {
      if (bacnetPoint.getType().is(BEnumPoint.TYPE))
      {
        proxy = new BBacnetEnumProxyExt();
      }
      else if (bacnetPoint.getType().is(BStringPoint.TYPE))
      {
        proxy = new BBacnetStringProxyExt();
      }
      else if (bacnetPoint.getType().is(BBooleanPoint.TYPE))
      {
        proxy = new BBacnetBooleanProxyExt();
      }
      else if (bacnetPoint.getType().is(BNumericPoint.TYPE))
      {
        proxy = new BBacnetNumericProxyExt();
      }
    }
    else
    {
      proxy = (BBacnetProxyExt) bacnetPoint.getProxyExt();
    }

    // Tuning Policy
    XElem policyElement = element.elem("Policy");
    // The Policy element text names the tuning policy. Without that element, the name "BcpPolicy"
    // is used.
    if (policyElement != null)
    {
      proxy.setTuningPolicyName(policyElement.string());
    }
    else
    {
      proxy.setTuningPolicyName("BcpPolicy");
    }

    // get facets
    int pointType = getPointType(element);
    // Type values below 100 are not BACnet types in this encoding and are rejected with a lexicon
    // message.
    if (pointType < 100)
    {
      throw new Exception(lex.getText("devices.NonBacnetProxyFile"));
    }

    int objectType = pointType - 100;
    // All spaces are removed before parsing, so an Index of " 1 2 " gives instance 12. A missing
    // Index element is not handled here.
    int objectInstance = Integer.parseInt(TextUtil.replace(element.elem("Index").string(), " ", "")
          .trim());

    XElem bacProp = element.elem("BacProp");
    // A missing propId means 85, the same default createControlPointInternal uses. A missing
    // propIndex means -1.
    int propertyId = Integer.parseInt(bacProp.get("propId", "85").trim());
    int propertyArrayIndex = Integer.parseInt(bacProp.get("propIndex", "-1").trim());
    proxy.setObjectId(BBacnetObjectIdentifier.make(objectType, objectInstance));

    // Only the exact text "t" after trimming enables writing. "T" and "true" both count as
    // read-only.
    boolean writeEnabled = bacProp.get("cmd", "f").trim().equals("t");

    // equalPoints later compares only this enum's ordinal.
    proxy.setPropertyId(BDynamicEnum.make(propertyId, BEnumRange.make(BBacnetPropertyIdentifier.TYPE)));
    proxy.setPropertyArrayIndex(propertyArrayIndex);

    XElem infoElement = null;
    // The Format/Value element carries the facet source. If it is absent, fList stays null, which
    // is an error only for the enumerated format.
    XElem formatElement = element.elem("Format");
    if (formatElement != null)
    {
      infoElement = formatElement.elem("Value");
    }

    BFacets fList = null;
    // The same lookup createControlPointInternal already made, so the format chosen here matches
    // the point class created there.
    switch (getFormatType(element))
    {
    case 3: // enumerated
      if (infoElement != null)
      {
        // Binary objects with an enumerated format get boolean facets, which matches the boolean
        // point createControlPointInternal builds for them.
        if (isBooleanObject(objectType))
        {
          fList = createBooleanFacetsFromEnumFormat(infoElement);
        }
        else
        {
          BBacnetObjectType bot = BBacnetObjectType.make(objectType);
          boolean multiStateType = false;
          multiStateType = (bot.equals(BBacnetObjectType.multiStateInput)
                || bot.equals(BBacnetObjectType.multiStateOutput) || bot
                .equals(BBacnetObjectType.multiStateValue)) ? true : false;
          if (multiStateType)
          {
            // Multi-state input, output and value objects get 1-based ordinals. All other
            // enumerated objects use createEnumerationFacets.
            fList = createBacnetMultiStateEnumerationFacets(infoElement);
          }
          else
          {
            fList = createEnumerationFacets(infoElement);
          }
        }
      }

      // The enumerated format requires facets. The other formats keep the point's current facets
      // when none are found.
      if (fList == null)
      {
        throw new Exception(lex.getText("devices.enumNotFound"));
      }
      break;
    case 4: // text
      if (infoElement != null)
      {
        fList = createTextFacets(infoElement);
      }
      break;
    case 5: // boolean
      if (infoElement != null)
      {
        fList = createBooleanFacets(infoElement);
      }
      break;
    case 6: // numeric
      if (infoElement != null)
      {
        fList = createNumericFacets(infoElement);
      }
      break;
    default:
      throw new Exception(lex.getText("devices.unknownPointFormat"));
    }
    if (fList != null)
    {
      // New facets are merged into the existing ones rather than replacing them.
      bacnetPoint.setFacets(BFacets.make(bacnetPoint.getFacets(), fList));
    }

    // Device facets copy the point facets at this moment, set priPV to the write flag and drop
    // priorityArray. The statusFlags facet added below therefore reaches only the point, not the
    // device facets.
    BFacets facets = BFacets.make(bacnetPoint.getFacets(), "priPV", BBoolean.make(writeEnabled));
    facets = BFacets.makeRemove(facets, "priorityArray");
    proxy.setDeviceFacets(facets);
    // Still true only for a point that had a null ext, so a reused ext, already attached, is not
    // set again.
    if (bacnetPoint.getProxyExt() instanceof BNullProxyExt)
    {
      bacnetPoint.setProxyExt(proxy);
    }

    if (BBcpService.getBacnetSettingsInstance().getForceProxyReadStatusFlags())
    {
      bacnetPoint.setFacets(BFacets.make(bacnetPoint.getFacets(),
            "statusFlags", BBoolean.TRUE));
    }

    proxy.setEnabled(true);

    // For read-only points, flag bit 4 is OR'd onto the slots in1 to in16, keeping their other
    // flags. Slot names that don't exist are skipped.
    if (writeEnabled == false)
    {
      for (int i = 1; i <= 16; i++)
      {
        Slot slot = bacnetPoint.getSlot("in" + i);
        if (slot != null)
        {
          bacnetPoint.setFlags(slot, bacnetPoint.getFlags(slot) | 4);
        }
      }
    }
  }

  /**
   * Create BFacets from valueElem for multistate enumerations. The ordinals of a multistate object
   * are a 1-based list instead of the 0-based one for the other objects.
   * 
   * @param valueElem
   *          XElem
   * @return BFacets Facets
   */
  protected BFacets createBacnetMultiStateEnumerationFacets(XElem valueElem) throws Exception
  {
    // Returns null when the Value text is null or has no entry in the inherited enumerations map.
    // The caller then throws enumNotFound.
    if (valueElem.string() == null)
    {
      return null;
    }
    else
    {
      String elemString = valueElem.string();
      if (enumerations.get(elemString) == null)
      {
        return null;
      }
    }

    // Row 1 of the stored table holds the tags. Cloning lets the escaping below change only the
    // copy, leaving the cached table as it was.
    String[] enums = ((String[][]) enumerations.get(valueElem.string()))[1].clone();
    for (int i = 0; i < enums.length; i++)
    {
      enums[i] = SlotPath.escape(enums[i]);
    }

    int[] ordinals = new int[enums.length];
    for (int i = 0; i < ordinals.length; i++)
    {
      // Ordinals start at 1. For example, tags {"Off","On","Auto"} become ordinals 1, 2 and 3.
      ordinals[i] = i + 1;
    }
    BEnumRange range = BEnumRange.make(ordinals, enums);

    return BFacets.makeEnum(range);
  }

  /**
   * isBooleanObject
   * 
   * Check the object type and determine if it is a boolean object (i.e. binary-input, binary-output,
   * binary-value)
   * 
   * @param pointType
   * @return boolean true if this is a boolean object
   */
  private final boolean isBooleanObject(int pointType)
  {
    // Expects the object type with the 100 offset already removed, as both callers pass it.
    boolean isBooleanObject = false;
    switch (pointType)
    {
      case BINARY_INPUT:
      case BINARY_OUTPUT:
      case BINARY_VALUE:
        isBooleanObject = true;
        break;
      default: // Do nothing
        break;
    }
    return isBooleanObject;
  }

  /**
   * createControlPointInternal
   * 
   * 1. If it's BACnetProxy file then check the point type, point format and create particular control
   * point depending on them. 2. Configure it. 3. Return a control point.
   * 
   */
  protected BControlPoint createControlPointInternal(XElem element, boolean navPoint)
        throws Exception
  {
    BControlPoint retControlPoint = null;

    XElem bacProp = element.elem("BacProp");

    // The property id matters here only for the text format, where 85 on an analog object switches
    // to a numeric point.
    int propertyId = Integer.parseInt(bacProp.get("propId", "85").trim());

    // point format type
    int pointFormatType = 0;

    // point type
    int pointType = getPointType(element);
    // This runs before the pointType check. An element with no Format and a typeId below 100
    // therefore fails with the format message rather than NonBacnetProxyFile.
    pointFormatType = getFormatType(element);

    if (pointType < 100)
    {
      throw new Exception(lex.getText("devices.NonBacnetProxyFile"));
    }

    int objectType = pointType - 100;

    BBacnetObjectType bot = BBacnetObjectType.make(objectType);

    switch (pointFormatType)
    {
      case 3: // enumerated
        // An enumerated format on a binary object yields a boolean point rather than an enum
        // point.
        if (isBooleanObject(objectType))
        {
          if (navPoint)
          {
            retControlPoint = new BBooleanPoint();
          }
          else
          {
            retControlPoint = new BBcpBacnetBooleanWritable();
            // Writable variants get their proxy from BcpWritableSupport. Navigation points get a
            // BACnet ext in configureControlPointInternal if theirs is a BNullProxyExt.
            BcpWritableSupport.createProxy(retControlPoint);
          }
        }
        else
        {
          if (navPoint)
          {
            retControlPoint = new BEnumPoint();
          }
          else
          {
            retControlPoint = new BBcpBacnetEnumWritable();
            BcpWritableSupport.createProxy(retControlPoint);
          }
        }
        break;
      case 4: // text
        boolean analogPresentValue = false;
        // A text format on the property 85 of an analog input, output or value object falls
        // through into the numeric case. For example, typeId 100 with format 4 and propId 85
        // builds a numeric point, while propId 77 on the same object builds a string point.
        if ((bot.equals(BBacnetObjectType.analogInput) || bot.equals(BBacnetObjectType.analogOutput) || bot
              .equals(BBacnetObjectType.analogValue))
              && (propertyId == 85))
        {
          analogPresentValue = true;
        }

        if (!analogPresentValue)
        {
          if (navPoint)
          {
            retControlPoint = new BStringPoint();
          }
          else
          {
            // Unlike the other writable classes, the string writable gets no BcpWritableSupport
            // proxy here.
            retControlPoint = new BStringWritable();
          }
          break;
        }
        // the present value of an analog object is created as a numeric point
      case 6: // numeric
        if (navPoint)
        {
          retControlPoint = new BNumericPoint();
        }
        else
        {
          retControlPoint = new BBcpBacnetNumericWritable();
          BcpWritableSupport.createProxy(retControlPoint);
        }

        // Every numeric point, including those reached by the text fall-through, gets its
        // precision facet from the wizard settings.
        retControlPoint.setFacets(BFacets.make(retControlPoint.getFacets(),
              "precision", BInteger.make(BBcpService.getWizardSettingsInstance()
                    .getDefaultNumericPointPrecision())));
          
        break;
      case 5: // boolean
        if (navPoint)
        {
          retControlPoint = new BBooleanPoint();
        }
        else
        {
          retControlPoint = new BBcpBacnetBooleanWritable();
          BcpWritableSupport.createProxy(retControlPoint);
        }
        break;
      default:
        throw new Exception(lex.getText("devices.unknownPointFormat"));
    }
    // Configuration reads the same element again, so the point class chosen above and the ext set
    // up there come from one description.
    configureControlPointInternal(element, retControlPoint);
    return retControlPoint;
  }

  protected void updateControlPointInternal(BControlPoint controlPoint, BControlPoint newPoint)
  {
    // Both points must carry a BBacnetProxyExt, or the casts fail.
    BBacnetProxyExt config1 = (BBacnetProxyExt) controlPoint.getProxyExt();
    BBacnetProxyExt config2 = (BBacnetProxyExt) newPoint.getProxyExt();

    // The original enabled state is restored afterwards, so an ext that was disabled stays
    // disabled. Only the policy name, object id, property id and array index are copied; facets
    // are left as they were.
    boolean enabled = config1.getEnabled();

    // Disable temporarily while the configuration is copied
    config1.setEnabled(false);

    config1.setTuningPolicyName(config2.getTuningPolicyName());
    config1.setObjectId(config2.getObjectId());
    config1.setPropertyId(config2.getPropertyId());
    config1.setPropertyArrayIndex(config2.getPropertyArrayIndex());

    // Restore state
    config1.setEnabled(enabled);
  }

  /**
   * getPointsSameReference override to allow BDynamicEnum in comparison
   * 
   * Get a list of all points which have the same property Id, property array index and instance Id of the
   * specified point.
   * 
   * @param bacnetPoint
   *          BControlPoint
   * @return BControlPoint[]
   */
  protected BControlPoint[] getPointsSameReference(BControlPoint bacnetPoint)
  {
    BBacnetProxyExt thisPointProxyExt = (BBacnetProxyExt) bacnetPoint.getProxyExt();
    // Scans every point on the device. The point itself is skipped below by identity of its ext,
    // not by comparing its fields.
    BControlPoint controlPoint[] = ((BBacnetDevice) getDevice()).getPoints().getPoints();

    // The Array is typed with the BControlPoint component class, taken from the array class name
    // and cached in a static field, so trim returns a real BControlPoint array.
    Array sameProxyExtPoints = new Array(
          controlPointClassCache != null ? controlPointClassCache
                : (controlPointClassCache = class_("[Ljavax.baja.control.BControlPoint;", false)));
    for (int i = 0; i < controlPoint.length; i++)
    {
      BBacnetProxyExt proxyExtToCompare = (BBacnetProxyExt) controlPoint[i].getProxyExt();
      if (thisPointProxyExt != proxyExtToCompare)
      {
        if (equalPoints(thisPointProxyExt, proxyExtToCompare))
        {
          sameProxyExtPoints.add(controlPoint[i]);
        }
      }
    }

    // Returns an empty array when no other point matches.
    return (BControlPoint[]) sameProxyExtPoints.trim();
  }

  /**
   * equalPoints 
   * 
   * Perform comparison on the three BacnetProxyExt properties: 
   *    PropertyId - BDynamicEnum
   *    PropertyArrayIndex - int
   *    ObjectId - BBacnetObjectIdentifier
   * 
   * @param ext1      first BacnetProxyExt
   * @param ext2      second BacnetProxyExt
   * @return          true if all properties are equal
   * 
   */
  private final boolean equalPoints(BBacnetProxyExt ext1, BBacnetProxyExt ext2)
  {
    // A null ext on either side never counts as a match.
    if ((ext1 == null) || (ext2 == null))
    {
      return false;
    }
    // Only the ordinals are compared, so two property ids with the same number match whatever
    // their enum ranges are.
    if (ext1.getPropertyId().getOrdinal() != ext2.getPropertyId().getOrdinal())
    {
      return false;
    }
    if (ext1.getPropertyArrayIndex() != ext2.getPropertyArrayIndex())
    {
      return false;
    }
    if (!ext1.getObjectId().equals(ext2.getObjectId()))
    {
      return false;
    }
    return true;
  }

  /**
   * createPointFolder
   * 
   * Extend abstract point folder to add class type
   */
  protected BPointFolder createPointFolder()
  {
    return new BBcpBacnetPointFolder();
  }

  /**
   * addUpdateTuningPolicy
   * 
   * Add or Update the tuning policy use by a point configured under a BACnet proxy extension. 
   * 
   * @param element
   *          XElem Tuning Policy element
   */
  protected void addUpdateTuningPolicy(XElem element)
  {
    // Create the tuning policy from the XElem
    BBacnetTuningPolicy btp = new BBacnetTuningPolicy();

    // BRelTime.make takes milliseconds, so minWrT "5000" is five seconds. Missing times default to
    // 0, and text that is not a number throws NumberFormatException.
    BRelTime minWriteTime = BRelTime.make(Integer.parseInt(element.get("minWrT", "0").trim()));
    BRelTime maxWriteTime = BRelTime.make(Integer.parseInt(element.get("maxWrT", "0").trim()));
    BRelTime staleTime = BRelTime.make(Integer.parseInt(element.get("staleT", "0").trim()));
    // A missing pFreq means "normal"; a missing covT means a COV lifetime of 15.
    BPollFrequency pollFrequency = BPollFrequency.make(element.get("pFreq", "normal").trim());
    int covTime = Integer.parseInt(element.get("covT", "15").trim());
    btp.setMinWriteTime(minWriteTime);
    btp.setMaxWriteTime(maxWriteTime);
    btp.setStaleTime(staleTime);
    btp.setCovSubscriptionLifetime(covTime);
    btp.setPollFrequency(pollFrequency);
    // Only "t" counts as true. Missing attributes default to confirmed COV on, COV off, and all
    // three write-on events on.
    btp.setUseConfirmedCov(element.get("cCov", "t").trim().equals("t"));
    btp.setUseCov(element.get("uCov", "f").trim().equals("t"));
    btp.setWriteOnEnabled(element.get("wOnE", "t").trim().equals("t"));
    btp.setWriteOnStart(element.get("wOnSt", "t").trim().equals("t"));
    btp.setWriteOnUp(element.get("wOnUp", "t").trim().equals("t"));

    // Always set the write flags for bacnet policies because we always write on these events
    btp.setFlags(BTuningPolicy.writeOnEnabled,
          btp.getFlags(BTuningPolicy.writeOnEnabled) | 1);
    btp.setFlags(BTuningPolicy.writeOnStart,
          btp.getFlags(BTuningPolicy.writeOnStart) | 1);
    btp.setFlags(BTuningPolicy.writeOnUp,
          btp.getFlags(BTuningPolicy.writeOnUp) | 1);
    btp
          .setFlags(BTuningPolicy.maxWriteTime,
                btp.getFlags(BTuningPolicy.maxWriteTime) | 1);

    // Get the policy name and determine whether there is alreay a policy with
    // with that name. It should be unique.
    BTuningPolicyMap tpMap = ((BBacnetNetwork) BBacnetNetwork.bacnet()).getTuningPolicies();
    String pName = element.get("name").trim();
    BTuningPolicy exstingPolicy = (BTuningPolicy) tpMap.get(pName);
    // An existing policy is updated in place rather than replaced, so points that name it keep the
    // same policy object.
    if (exstingPolicy == null)
    {
      // new policy so push it in
      tpMap.add(pName, btp);
    }
    else
    {
      // existing policy must be updated not replaced
      ((BBacnetTuningPolicy) exstingPolicy).setMinWriteTime(((BBacnetTuningPolicy) btp)
            .getMinWriteTime());
      ((BBacnetTuningPolicy) exstingPolicy).setMaxWriteTime(((BBacnetTuningPolicy) btp)
            .getMaxWriteTime());
      ((BBacnetTuningPolicy) exstingPolicy).setStaleTime(((BBacnetTuningPolicy) btp)
            .getStaleTime());
      ((BBacnetTuningPolicy) exstingPolicy).setPollFrequency(((BBacnetTuningPolicy) btp)
            .getPollFrequency());
      ((BBacnetTuningPolicy) exstingPolicy)
            .setCovSubscriptionLifetime(((BBacnetTuningPolicy) btp).getCovSubscriptionLifetime());
      ((BBacnetTuningPolicy) exstingPolicy).setUseConfirmedCov(((BBacnetTuningPolicy) btp)
            .getUseConfirmedCov());
      ((BBacnetTuningPolicy) exstingPolicy).setUseCov(((BBacnetTuningPolicy) btp).getUseCov());
      ((BBacnetTuningPolicy) exstingPolicy).setWriteOnEnabled(((BBacnetTuningPolicy) btp)
            .getWriteOnEnabled());
      ((BBacnetTuningPolicy) exstingPolicy).setWriteOnStart(((BBacnetTuningPolicy) btp)
            .getWriteOnStart());
      ((BBacnetTuningPolicy) exstingPolicy).setWriteOnUp(((BBacnetTuningPolicy) btp)
            .getWriteOnUp());

      // Always set the write flags for bacnet policies because we always write on these events
      ((BBacnetTuningPolicy) exstingPolicy).setFlags(BTuningPolicy.writeOnEnabled,
            ((BBacnetTuningPolicy) exstingPolicy).getFlags(BTuningPolicy.writeOnEnabled)
                  | 1);
      ((BBacnetTuningPolicy) exstingPolicy).setFlags(BTuningPolicy.writeOnStart,
            ((BBacnetTuningPolicy) exstingPolicy).getFlags(BTuningPolicy.writeOnStart)
                  | 1);
      ((BBacnetTuningPolicy) exstingPolicy).setFlags(BTuningPolicy.writeOnUp,
            ((BBacnetTuningPolicy) exstingPolicy).getFlags(BTuningPolicy.writeOnUp)
                  | 1);
      ((BBacnetTuningPolicy) exstingPolicy)
            .setFlags(BTuningPolicy.maxWriteTime,
                  ((BBacnetTuningPolicy) exstingPolicy).getFlags(BTuningPolicy.maxWriteTime)
                        | 1);
      // Called only on the update path; a newly added policy skips this step.
      BcpDatabaseUtil.setupPolicyWrite((BTuningPolicy) exstingPolicy);
    }
  }

  /**
   * verifyTuningPolicy override
   * 
   * @param bacnetPoint
   *          BControlPoint
   * @return boolean returns true if the point configured tuning policy matches
   */
  protected boolean verifyTuningPolicy(BControlPoint bacnetPoint)
  {
    BBacnetProxyExt proxyExt = (BBacnetProxyExt) bacnetPoint.getProxyExt();
    // The policy name the proxy actually resolved is compared with the name it was configured
    // with. The result is true only when the two are equal.
    String tpName = proxyExt.getTuning().getPolicy().getName();
    if (tpName.equals(proxyExt.getTuningPolicyName()) == false)
    {
      return false;
    }
    return true;
  }

  // resolves a class by name; returns the component type when flag is false
  static Class class_(String s, boolean flag)
  {
    try
    {
      // For "[Ljavax.baja.control.BControlPoint;" this loads the array class. With flag false, its
      // component type BControlPoint is returned.
      Class class1 = Class.forName(s);
      if (!flag)
      {
        class1 = class1.getComponentType();
      }
      return class1;
    }
    catch (ClassNotFoundException classnotfoundexception)
    {
      String s1 = classnotfoundexception.getMessage();
      // A class that cannot be found is rethrown as an unchecked NoClassDefFoundError.
      throw new NoClassDefFoundError(s1);
    }
  }

  /**
   * Filled on first use by getPointsSameReference and reused after that.
   */
  static Class controlPointClassCache;

  /**
   * The device and import file ord go straight to ProxyFactory, which this class relies on for
   * getDevice, getPointType and the enumerations map.
   */
  public BacnetProxyFactory(BDevice device, BOrd importFileOrd)
  {
    super(device, importFileOrd);
  }
}
