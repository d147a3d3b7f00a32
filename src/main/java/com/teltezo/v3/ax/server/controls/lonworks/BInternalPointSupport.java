/*
 * Ties a writable control point to a LonWorks device as an internal point. It installs a proxy
 * extension that fits the point type and, when the station starts, gives the point a type range.
 * It maps the selected type and index to a device network variable or config property. Overrides,
 * releases and fallback values go to the device's nviModify variable as packed frames, and each
 * write is followed by a delayed read-back. Specs for the current type and index are cached:
 * initIntern loads them lazily and invalidateIntern drops them. Read results come back through
 * executeProxyReadOk, which puts them into the default value or in8 according to the reported
 * mode.
 */
package com.teltezo.v3.ax.server.controls.lonworks;

import com.teltezo.v3.ax.server.api.ByteArray;
import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.datatypes.BcpLonException;
import com.teltezo.v3.ax.server.devices.lonworks.BBcpLonworksDevice;
import com.teltezo.v3.ax.server.devices.lonworks.BcpNetworkVariable;
import com.teltezo.v3.ax.server.devices.lonworks.Components;
import com.teltezo.v3.ax.server.devices.lonworks.LonDeviceInfo;
import com.teltezo.v3.ax.server.proxy.lonworks.InternalPointSpec;
import com.teltezo.v3.ax.server.proxy.lonworks.LonProxyMapping;
import com.teltezo.v3.ax.server.proxy.lonworks.LonworksProxyFactory;
import com.teltezo.v3.ax.server.services.BBcpService;
import com.teltezo.v3.ax.server.util.BcpDatabaseUtil;
import com.teltezo.v3.ax.server.util.BcpLonworksUtil;

import java.util.Timer;
import java.util.TimerTask;

import javax.baja.collection.BITable;
import javax.baja.control.BBooleanPoint;
import javax.baja.control.BControlPoint;
import javax.baja.control.BEnumPoint;
import javax.baja.driver.point.BProxyConversion;
import javax.baja.driver.point.conv.BLinearConversion;
import javax.baja.log.Log;
import javax.baja.lonworks.BINetworkVariable;
import javax.baja.lonworks.BLonComponent;
import javax.baja.lonworks.BLonObject;
import javax.baja.lonworks.BNetworkConfig;
import javax.baja.lonworks.BNetworkVariable;
import javax.baja.lonworks.enums.BLonLinkType;
import javax.baja.lonworks.londata.BLonFloat;
import javax.baja.lonworks.proxy.BLonPointDeviceExt;
import javax.baja.lonworks.proxy.BLonPointFolder;
import javax.baja.lonworks.proxy.BLonProxyExt;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.TextUtil;

/**
 * Support component for internal point proxies of BCS LonWorks devices.
 *
 */
public class BInternalPointSupport extends BComponent 
{
  /**
   * Read-only text of the last nviModify frame sent, in the form "type(index):
   * automatic|manual,value". It is empty when the send failed, and executeSet clears it for
   * non-variable points.
   */
  public static final Property writeValue = newProperty(Flags.READONLY, "", null);
  /**
   * Multiplier applied to a point value before writeNviModify divides it by the conversion scale.
   * updatePointMapping sets it from the point type spec; the default is 1.
   */
  public static final Property writeScaling = newProperty(0, 1, null);  
  public String getWriteValue() { return getString(writeValue); }
  public void setWriteValue(String v) { setString(writeValue, v, null); }
  public int getWriteScaling() { return getInt(writeScaling); }
  public void setWriteScaling(int v) { setInt(writeScaling, v, null); }
  /**
   * Type ordinal and index of the last override, kept as properties so that a point still
   * overridden when the station is saved is released under them after a restart.
   */
  public static final Property lastOverrideIndex = newProperty(Flags.HIDDEN | Flags.READONLY, -1, null);
  /**
   * executeOverride writes both properties, and executeChanged passes them to execute_doAuto
   * before it remaps an overridden point.
   */
  public static final Property lastOverrideType = newProperty(Flags.HIDDEN | Flags.READONLY, 0, null);

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BInternalPointSupport.class);

////////////////////////////////////////////////////////////////
// Component Lifecycle
////////////////////////////////////////////////////////////////
  public void init(int lastOverrideType, int lastOverrideIndex)
  {
    // Stores the restored override type and index, then installs a proxy extension when the parent
    // point has none yet.
    setInt(BInternalPointSupport.lastOverrideType, lastOverrideType, null);
    setInt(BInternalPointSupport.lastOverrideIndex, lastOverrideIndex, null);
    configureProxyPoint();
  }
  
  /**
   * Shows the parent's fallback slot for points that BcpLonworksUtil reports as V3 variables. For
   * V3 constants it shows the slot only when the device info is not ECP. In every other case,
   * including a BcpLonException during the check, the slot is hidden.
   */
  public static void showHideFallback(IInternalPointProxy proxyPoint)
  {
      boolean show = false;
      BControlPoint controlPoint = (BControlPoint) proxyPoint;
      
    try
    {
      if (BcpLonworksUtil.isLonV3Variable(controlPoint))
      {
        show = true;
      }
      else if (BcpLonworksUtil.isLonV3Constant(controlPoint))
      {
              if (!proxyPoint.getSupport().getDevice().getBcpParameters().getDeviceInfo().isEcp())
        {
                  show = true;
        }
      }
    }
    catch (BcpLonException x)
    {
        
    }
    
    // The new flags start from the slot's default flags, so any other flags set on fallback at
    // runtime are replaced.
    Slot fallback = controlPoint.getSlot("fallback");
    
      if (show)
      {
          controlPoint.setFlags(fallback, fallback.getDefaultFlags() & ~Flags.HIDDEN);
      }
      else
      {
          controlPoint.setFlags(fallback, fallback.getDefaultFlags() | Flags.HIDDEN);          
      }
  }

  /**
   * Picks the enum, numeric or boolean LonWorks proxy extension from the writable point type, and
   * returns at once when an extension is already present. With no station, for example while a
   * point is being copied, it only installs the extension. Otherwise it first locks the point's
   * inputs and output.
   */
  private final void configureProxyPoint()
  {
    BLonProxyExt proxy = null;
    BControlPoint controlPoint = getParentAsControlPoint();

    // proxy extension already installed
    if (!controlPoint.getProxyExt().isNull())
      return;

    // Pick the proxy extension for the point type
    if (controlPoint.getType().is(BBcpEnumWritable.TYPE))
      proxy = new BBcpLonworksEnumProxyExt();
    else if (controlPoint.getType().is(BBcpNumericWritable.TYPE))
      proxy = new BBcpLonworksNumericProxyExt();
    else if (controlPoint.getType().is(BBcpBooleanWritable.TYPE))
      proxy = new BBcpLonworksBooleanProxyExt();
    
    proxy.setLinkType(BLonLinkType.standard);

    if (Sys.getStation() == null)
    {
      // No station, e.g. while copying a point: only install the proxy extension.
      if (proxy != null)
        controlPoint.setProxyExt(proxy);
      return;
    }

    // Make the link Read Only
    try
    {
      // adjust input slot flags
      for (int i = 1; i <= 16; ++i)
      {
        // Each of in1 to in16 keeps its default flags but is made hidden and read-only.
        Slot in = controlPoint.getSlot("in" + i);
        controlPoint.setFlags(in, in.getDefaultFlags() | Flags.HIDDEN | Flags.READONLY);
      }
      Slot out = controlPoint.getSlot("out");
      controlPoint.setFlags(out, out.getDefaultFlags() | Flags.READONLY);

      if (proxy != null)
        controlPoint.setProxyExt(proxy);
    }
      catch (Exception e)
    {     
      // A failure here is logged. If it happens before the extension is set, the point keeps its
      // old extension.
      log.trace("BFpNumericWritable constructor exception " + e.getMessage());
            e.printStackTrace();
    }
  }

////////////////////////////////////////////////////////////////
// Runtime
////////////////////////////////////////////////////////////////

  public void started() throws Exception
  {
    log.trace("started");
    try
    {
      // Runs only after the station has started. The range check below makes this a one-time step,
      // because after the first pass the selectType range is no longer empty.
      if (Sys.isStationStarted())
      {
        BEnumRange selectTypeRange = getParentAsProxy().getSelectType().getRange();
        if (selectTypeRange.getOrdinals().length == 0)
        {
          log.trace("started processing");
          LonDeviceInfo info = getDevice().getBcpParameters().getDeviceInfo();
          // The numeric range is the default. Enum points use the enum range and boolean points
          // the boolean range.
          BEnumRange piRange = info.getNumericInternalPointTypeRange();
          BControlPoint controlPoint = getParentAsControlPoint();
          if (controlPoint.getType().is(BEnumPoint.TYPE))
            piRange = info.getEnumInternalPointTypeRange();
          else if (controlPoint.getType().is(BBooleanPoint.TYPE))
            piRange = info.getBooleanInternalPointTypeRange();

          // Selects ordinal 0 of the chosen range.
          BDynamicEnum desiredTag = BDynamicEnum.make(0, piRange);
          getParentAsProxy().setSelectType(desiredTag);
        }
      }
    }
    catch (BcpLonException x)
    {
      x.printStackTrace();
    }
        
    super.started();
  }

  /**
   * A null parent is illegal and a missing station allows anything. Under a folder, the check
   * walks up through nested folders. Directly under a point device extension, the parent is legal
   * when that extension has no parent or sits on a BBcpLonworksDevice.
   */
  public boolean executeIsParentLegal(BComponent parent)
  {
    if (parent == null)
      return false;

    if (Sys.getStation() == null)
      return true;

    if (parent.getType().is(BLonPointFolder.TYPE))
      return isParentProgrammableDevice((BLonPointFolder)parent);

    if (parent.getType().is(BLonPointDeviceExt.TYPE))
    {
      if (parent.getParent() == null)
        return true;

      if (parent.getParent().getType().is(BBcpLonworksDevice.TYPE))
        return true;
    }

    return false;
  }

  public BFacets executeGetSlotFacets(Slot slot)
  {
    return null;
  }

  public void executeSubscribed()
  {
  }
  
  /**
   * True when the proxy's Lon component is a network config property rather than a network
   * variable.
   */
  public boolean isNci()
  {
      BLonProxyExt proxyExt = (BLonProxyExt)getParentAsControlPoint().getProxyExt();
      BLonComponent component = proxyExt.getLonComponent();

      return component.getType().is(BNetworkConfig.TYPE);
  }

  public boolean executeChanged(Property property, Context context)
  {
    // Changes that arrive while the parent point is not running are accepted without any device
    // work.
    if (!getParentAsControlPoint().isRunning())
    {
      return true;
    }
    
    BControlPoint controlPoint = getParentAsControlPoint();
    
    try
    {
      // A new type changes which actions the point offers, using the spec's emergency, override
      // and set flags.
      if (property == controlPoint.getProperty("selectType"))
      {
        log.trace("Type changed");
        // Adjust output to Set Mode and Input According to new Type Settings
        if (controlPoint.getProxyExt().getType().is(BLonProxyExt.TYPE))
        {
          LonDeviceInfo deviceInfo = getDevice().getBcpParameters().getDeviceInfo();
          BDynamicEnum selectedEnum = getParentAsProxy().getSelectType();
          LonDeviceInfo.PointTypeSpec spec = deviceInfo.getTypeSpec(selectedEnum.getTag());
          
          LonworksProxyFactory.adjustPointActions(controlPoint, spec.isEmerg, spec.isOvr, spec.isSet);
        }
      }

      // Type Index Changed
      if (property == controlPoint.getProperty("selectIndex") || property == controlPoint.getProperty("selectType"))
      {
        // Clearing the cache makes the next initIntern reload the specs for the new type and
        // index.
        invalidateIntern();

        // An index of -1 means nothing is selected, so no remapping is done.
        if (((IInternalPointProxy)controlPoint).getSelectIndex() != -1)
        {
          log.trace("Type or index changed");
          try
          {
            BLonProxyExt proxy = (BLonProxyExt)getParentAsControlPoint().getProxyExt();
                  // An override was sent under the type and index stored at override time, so it
                  // is released under those values before the new mapping is applied.
                  if (getParentAsControlPoint().getStatus().isOverridden())
                  {
            getParentAsProxy().execute_doAuto(getInt(lastOverrideType), getInt(lastOverrideIndex));
                  }
                  // The extension is renewed and re-read only when the new type and index resolve
                  // to a spec.
                  if (updatePointMapping(getDevice(), getParentAsProxy().getSelectType(), getParentAsProxy().getSelectIndex()))
                  {
              proxy.renew();
              getParentAsProxy().doReadPoint();
            }
          }
          catch (Exception x)
          {
            log.trace("changed exception:"+x.getMessage());
            x.printStackTrace();
          }
        }
      }
    }
    catch (BcpLonException x)
    {
      x.printStackTrace();
    }

    // A fallback changed by a user is sent to the device through nviModify, and false is returned.
    // Changes made by executeProxyReadOk carry NetworkUpdateContext, so a value read from the
    // device is not sent back to it.
    if (property == getParentAsControlPoint().getProperty("fallback"))
    {
      if (!BcpDatabaseUtil.isNetworkUpdateContext(context))
      {
        executeFallbackInput();
        
        return false;
      }
    }
    
    return true;
  }

  /**
   * Resolves the selected spec to a target. With an NV index of -1 the target is found by display
   * name, and field names come from the device program id. Otherwise it is found by NV or NCI
   * index, and the component is created when missing. The method returns true after it sets target
   * comp, name, mode name, writeScaling and, for non-enum points, a linear conversion. Without a
   * spec every target becomes "value" and it returns false.
   */
  public boolean updatePointMapping(BBcpLonworksDevice device, BDynamicEnum selectedType, int selectedIndex) throws BcpLonException, BcpException
  {
    // Specs reload only when the cache was invalidated, so a caller that changes type or index
    // must call invalidateIntern first, as executeChanged does.
    initIntern(device, selectedType, selectedIndex);
    BLonProxyExt proxy = (BLonProxyExt)getParentAsControlPoint().getProxyExt();
    String targetComp = "unknown";
    String targetName = "unknown";
    String targetModeName = "unknown";
    BINetworkVariable nv = null;

    if (intPtSpec != null)
    {
      if (intPtSpec.getNvIndex() == -1) // Name by DisplayName
      {
        nv = Components.findNvFromDisplayName(device, intPtSpec.getNvDisplayName(), true);
        
        targetName = intPtSpec.getFieldValueName(device.getDeviceData().getProgramId());
        targetModeName = intPtSpec.getFieldModeName(device.getDeviceData().getProgramId());
      }
      else                              // get by NvIndex
      {
        nv = Components.findNvNci(device, intPtSpec.getNvIndex(), true);
        
        if (nv == null)
        {
          nv = device.getBcpParameters().createNvNciComponent(intPtSpec.getNvIndex());
        }
        
        targetName = intPtSpec.getFieldValueName(nv);
        targetModeName = intPtSpec.getFieldModeName(nv);
      }
      
      setWriteScaling(pointTypeSpec.writeScaling);
      
      targetComp = nv.getName();
      
      if (nv.isNetworkVariable())
      {
        BNetworkVariable netVariable = (BNetworkVariable)nv;
        BComplex parent = netVariable.getParent();
        
        if (parent.getType().is(BLonObject.TYPE))
        {
          // An NV named nv1 under a Lon object obj becomes "obj/nv1". getLonComponent splits this
          // form back into name and parent path.
          targetComp = parent.getName() + '/' + targetComp;
        }
      }
      
      proxy.setTargetComp(targetComp);
      proxy.setTargetName(targetName);
      
      if (proxy instanceof IBcpLonworksProxyExt)
      {
        ((IBcpLonworksProxyExt)proxy).setTargetModeName(targetModeName);
      }
      
      // A NaN scale in the spec leaves the existing conversion in place; enum points keep theirs
      // as well.
      if (!isPointEnum() && !Double.isNaN(pointTypeSpec.conversionScale))
      {
        proxy.setConversion(BLinearConversion.make(pointTypeSpec.conversionScale, pointTypeSpec.conversionOffset));
      }
      
      showHideFallback(getParentAsProxy());
      
      return true;
    }

    proxy.setTargetComp("value");
    proxy.setTargetName("value");
    if (proxy instanceof IBcpLonworksProxyExt)
    {
      ((IBcpLonworksProxyExt)proxy).setTargetModeName("value");
    }

    return false;
  }

  /**
   * Sends in8 as a manual (mode 1) value and stores the type ordinal and index that were used.
   * Example: in8 21.5, writeScaling 10, linear scale 0.1, no extended modify gives 21.5*10/0.1 =
   * 2150 in the frame.
   */
  public void executeOverride()
  {
    IInternalPointProxy controlPoint = getParentAsProxy();
    double doubleValue = getDoubleValue(controlPoint.getIn8Value());

    setInt(lastOverrideType, controlPoint.getSelectType().getOrdinal(), null);
    setInt(lastOverrideIndex, controlPoint.getSelectIndex(), null);
    
    setWriteValue(writeNviModify(1, doubleValue * getWriteScaling(), getModifyTypeEnumerationIndex(), getInt(lastOverrideIndex), getConversionScale(), isExtendedModify()));
    readBackCoalesced(getParentAsProxy());
  }

  /**
   * Config-property targets are skipped. The target is force-read and then out is sent as
   * automatic (mode 0). With knownTypeOld -1 the frame uses the current type and index. Otherwise
   * it uses the modify index of the type whose range tag has ordinal knownTypeOld, together with
   * knownIndexOld.
   */
  public void executeAuto(int knownTypeOld, int knownIndexOld) // -1 if unknown
  {
    if (!getLonComponent().getType().is(BNetworkConfig.TYPE))
    {
      executeReadPoint(((BLonProxyExt)getParentAsControlPoint().getProxyExt()).getTargetComp());
    
      double doubleValue = getDoubleValue(getParentAsControlPoint().getOutStatusValue());
      
      if (knownTypeOld == -1)
      {
        setWriteValue(writeNviModify(0, doubleValue * getWriteScaling(), getModifyTypeEnumerationIndex(), getParentAsProxy().getSelectIndex(), getConversionScale(), isExtendedModify()));
      }
      else
      {
        try
        {
          // Releases under the remembered type's modify index and index. Here the out value is
          // sent with writeScaling, as in the other writes.
          setWriteValue(writeNviModify(0, doubleValue * getWriteScaling(), getDevice().getBcpParameters().getDeviceInfo().getTypeSpec(getParentAsProxy().getSelectType().getRange().getTag(knownTypeOld)).modifyIndex, knownIndexOld, getConversionScale(), isExtendedModify()));
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
      readBackCoalesced(getParentAsProxy());
    }
  }

  /**
   * V3 constants are skipped. The default value is sent as automatic only while in8 has null
   * status, that is, when no in8 value holds the point.
   */
  private final void executeFallbackInput()
  {
    IInternalPointProxy controlPoint = getParentAsProxy();

    if (BcpLonworksUtil.isLonV3Constant((BControlPoint)controlPoint))
    {
        return;
    }
    
    if (controlPoint.getIn8Value().getStatus().isNull())
    {
      setWriteValue(writeNviModify(0, getDoubleValue(controlPoint.getDefaultValue()) * getWriteScaling(), getModifyTypeEnumerationIndex(), controlPoint.getSelectIndex(), getConversionScale(), isExtendedModify()));
      readBackCoalesced(controlPoint);
    }
  }

  /**
   * Schedules at most one read-back per second, 300 ms after the request, on a new Timer.
   * nextReadTime starts at 0, so the first call schedules. Example: a request at t=0 reads at
   * t=300, a request at t=500 is dropped, and a request at t=1001 schedules again.
   */
  private final void readBackCoalesced(IInternalPointProxy controlPoint)
  {
    long now = System.currentTimeMillis();

    if (now > nextReadTime)
    {
      nextReadTime = now + 1000L;
      final Timer timer = new Timer();

      timer.schedule(new TimedReadBack(controlPoint)
      {
        // The timer is cancelled in finally so its thread ends even when the read throws.
        public void run() { try { super.run(); } finally { timer.cancel(); } }
      }, 300L);
    }
  }

  /**
   * Variable points with null in8 only get a coalesced read-back. Other points get writeValue
   * cleared and, unless they are constants, a forced read after a 300 ms sleep on the calling
   * thread.
   */
  public void executeSet()
  {
    IInternalPointProxy controlPoint = getParentAsProxy();

    if (LonworksProxyFactory.isVariable(controlPoint))
    {
      // The new fallback was already sent through nviModify when it changed
      // (executeFallbackInput); only the read-back remains.
      if (controlPoint.getIn8Value().getStatus().isNull())
      {
        readBackCoalesced(getParentAsProxy());
      }
    }
    else
    {
      setWriteValue("");

      if (!BcpLonworksUtil.isLonV3Constant((BControlPoint)controlPoint))
      {
        // short delay before reading the point back
        try
        {
          Thread.sleep(300L);
        }
        catch (Exception e)
        {
        }
        executeReadPoint(((BLonProxyExt)getParentAsControlPoint().getProxyExt()).getTargetComp());
      }
    }
  }

////////////////////////////////////////////////////////////////
// Sync
////////////////////////////////////////////////////////////////

  public boolean isSyncEnabled()
  {
    // Sync needs a station at steady state and proxy sync turned on both globally and for this
    // device. It also needs the point's slot not to carry the userDefined3 flag in its parent.
    if (
        (Sys.getStation() != null)
        &&
        (Sys.atSteadyState())
       )
    {
            boolean proxySync = false;

            if (BBcpService.getLonworksSettingsInstance().getEnableProxySync()
                && getDevice().getBcpParameters().getProxySyncEnable())
            {
      BControlPoint parent = (BControlPoint) getParent();

                // check for user flags on readonly proxy
                proxySync = !Flags.isUserDefined3(parent.getParent(), parent.getPropertyInParent());
            }

            return proxySync;
    }
        else
        {
            return false;
        }
  }

////////////////////////////////////////////////////////////////
// Execute
////////////////////////////////////////////////////////////////

    public void executeReadPoint(String targetComp)
    {
        // Resolves the path string through a BQL lookup before the forced read; an unresolved path
        // reads nothing.
        executeReadPoint(getLonComponent(targetComp));
    }

  /**
   * A null component is ignored, and failures during the read are logged and printed.
   */
  public void executeReadPoint(BLonComponent targetComp)
  {
    try
    {
      if (targetComp != null)
      {
              log.trace("Reading point for device:" + targetComp.getDevice() + ",status=" + targetComp.getDevice().getStatus() + ",handle=" + targetComp.getDevice().getHandle());
        targetComp.invoke(BLonComponent.forceRead, null, null);
      }
    }
    catch (Exception e)
    {
        log.trace("executeReadPoint exception:"+e.getMessage());
        e.printStackTrace();
    }
  }

  /**
   * Carried from one read to the next and handed back to LonProxyMapping.resolve. The "rbmode"
   * debug feature clears lastNv after each read.
   */
  private String lastTargetComp;
  private BINetworkVariable lastNv;

  /*
   * On Read ok we do not receive the used mode back. 
   * We have to do the mapping ourselves.
   */
  
  public void executeProxyReadOk(BStatusValue statusValue)
  {
    try
    {
      LonProxyMapping mapping = new LonProxyMapping(getParentAsControlPoint());

      mapping.resolve(lastTargetComp, lastNv);
      lastTargetComp = mapping.getTargetComp();
      lastNv = mapping.getNv();
  
      if (BcpDatabaseUtil.isDebugFeatureActive("rbmode"))
      {
        lastNv = null;
      }
      
      // The device value is converted to proxy units in a copy. Mode 0 (automatic) writes it to
      // the default value and sets in8 to null; any other mode writes it to in8. Values already
      // equivalent are not written again, and writes use NetworkUpdateContext so executeChanged
      // does not send them back.
      if (isSyncEnabled())
      {
        log.trace("Sync : read Value:" + mapping.getValue().toString(null) + ", Mode:" + mapping.getMode().toString(null));
        BLonFloat mode = ((BLonFloat)mapping.getMode());
        IInternalPointProxy internalProxy = (IInternalPointProxy)getParent();
        BStatusValue defaultValue = internalProxy.getDefaultValue();
        BStatusValue inValue = internalProxy.getIn8Value();
        BStatusValue scaledValue = (BStatusValue)statusValue.newCopy();
        
        getProxyConversion().convertDeviceToProxy((BLonProxyExt)getParentAsControlPoint().getProxyExt(), statusValue, scaledValue);
        
        if (mode.getFloat() == 0)
        {
          if (!defaultValue.equivalent(scaledValue))
          {
            ((BControlPoint)internalProxy).set(defaultValue.getPropertyInParent(), scaledValue, BcpDatabaseUtil.NetworkUpdateContext);
          }
          
          if (!inValue.getStatus().isNull())
          {
            // in8 is cleared directly, without a context.
            inValue.setStatusNull(true);
          }
        }
        else
        {
          if (!inValue.equivalent(scaledValue))
          {
            ((BControlPoint)internalProxy).set(inValue.getPropertyInParent(), scaledValue, BcpDatabaseUtil.NetworkUpdateContext);
          }
        }
      }
    }
    catch (Exception x)
    {
        x.printStackTrace();
    }
  }

////////////////////////////////////////////////////////////////
// Parent Support
////////////////////////////////////////////////////////////////

  public boolean isMappingValid()
  {
    // Valid only when the target comp resolves to a Lon component and a spec exists for the
    // current type and index.
    if (getLonComponent() == null)
    {
      log.trace("isMappingValid: getLonComponent() returns null");
      return false;
    }

    return isMappingValidImpl();
  }

  private final BLonComponent getLonComponent()
  {
    String comp = ((BLonProxyExt)getParentAsControlPoint().getProxyExt()).getTargetComp();

    return getLonComponent(comp);
  }

  /**
   * Numeric gives its value, enum its ordinal and boolean 1 or 0; any other status type gives 0.0.
   */
  private final double getDoubleValue(BStatusValue statusValue)
  {
    double doubleOut = 0.0;

    if (statusValue.getType().is(BStatusNumeric.TYPE))
      doubleOut = ((BStatusNumeric)statusValue).getValue();
    else if (statusValue.getType().is(BStatusEnum.TYPE))
      doubleOut = ((BStatusEnum)statusValue).getValue().getOrdinal();
    else if (statusValue.getType().is(BStatusBoolean.TYPE))
      doubleOut = boolToDouble(((BStatusBoolean)statusValue).getValue());

    return doubleOut;
  }

  /**
   * Splits the target at '/'. "obj/nv1" searches for a LonComponent named nv1 whose parent slot
   * path is the device path followed by "/obj", while a single name is searched directly under the
   * device. The BQL query runs against the station, and its first cell is a slot path that is then
   * resolved.
   */
  private final BLonComponent getLonComponent(String targetComp)
  {
       String strPlatformName = "station:|" + getDevice().getSlotPathOrd();
       String[] pieces = TextUtil.split(targetComp, '/');
       String pieceN = "";
       String pieceNMinus1 = "";

       if (pieces.length == 2)
       {
          pieceNMinus1 = ("/" + pieces[0]);
          pieceN = pieces[1];
       }
       else
       {
          pieceN = pieces[0];
       }
  
       String bqlPlatformName = "|bql:select slotPath from lonworks:LonComponent where name = '" + pieceN + "' and parent.slotPath = '" + getDevice().getSlotPathOrd() + pieceNMinus1 + '\'';
       log.trace("getLonComponent: searching Lon component : " + bqlPlatformName);
       BOrd ord = BOrd.make(strPlatformName + bqlPlatformName);
       BITable bql = (BITable)ord.resolve().get();
       // Takes the first column of the first row; an empty result gives null.
       if (bql.size() == 0)
         return null;
       BObject comp = findOrdTargetFromBqlSlotPath((BString)bql.get(0, bql.getColumns().get(0))).get();
    // A result that is not a LonComponent also gives null.
    if (comp != null && comp.getType().is(BLonComponent.TYPE))
        return (BLonComponent)comp;
    else
        return null;
  }

  /**
   * Resolves a slot path relative to the station root.
   */
  private final OrdTarget findOrdTargetFromBqlSlotPath(BString slotPath)      
  {
    BOrd ordToFind = BOrd.make("station:|" + slotPath.toString());
    return ordToFind.resolve();
  }

////////////////////////////////////////////////////////////////
// LON
////////////////////////////////////////////////////////////////
  private final String writeNviModify(int active, double writeValue, int typeNo, int index, double scale, boolean nvIsNci)
  {
    String valueString = "";

    log.trace("nviModify: mode=" + active + ", value=" + writeValue + ", type=" + typeNo + ", index=" + index + ", scale=" + scale + ", isExtendedModify:" + nvIsNci);

    int bufferOffset = 0;
    // Seven bytes in total, or eight when the index takes two bytes.
    byte[] buffer = new byte[1 + 2 + 4 + (nvIsNci ? 1 : 0)];

    log.trace("selectType:" + typeNo);
    buffer[bufferOffset++] = (byte)typeNo;


    if (nvIsNci)
    {
        int indexDb = index;

        buffer[bufferOffset++] = (byte)(((indexDb & 0x0000FF00) >> 8));
        buffer[bufferOffset++] = (byte)(indexDb & 0x000000FF);
    }
    else 
    {
        buffer[bufferOffset++] = (byte)index;
    }

    buffer[bufferOffset++] = (byte)active;

    int value = 0;

    if (nvIsNci)
    {
        value = Float.floatToIntBits((float)(writeValue / scale));
    }
    else
    {
        value = (int)Math.round(writeValue / scale);
    }

    
    buffer[bufferOffset++] = (byte)(value >> 24);
    // The left shift drops the higher bytes and the arithmetic right shift brings the wanted byte
    // down. For 0x12345678 the four bytes are 0x12, 0x34, 0x56, 0x78.
    buffer[bufferOffset++] = (byte)((value << 8) >> 24);
    buffer[bufferOffset++] = (byte)((value << 16) >> 24);
    buffer[bufferOffset++] = (byte)((value << 24) >> 24);

    if (log.isTraceOn()) System.out.println("modifyValue: " + new ByteArray(buffer));

    try
    {
        // getModifyNvIndex loads the cached specs if needed, so the frame goes to the template's
        // nviModify index.
        BcpNetworkVariable.setNvNciValueToDevice(getDevice(), getModifyNvIndex(), buffer, false);
        valueString += "" + typeNo + '(' + index + "): ";
        valueString += ((active == 0) ? "automatic" : "manual") + ',';
        valueString += value;
    }
    catch (Exception e)
    {
        log.trace("setNvValue exception: " + e.getMessage());
        e.printStackTrace();
    }

    return valueString;
  }

  /**
   * Walks up through nested folders. A folder with no parent counts as legal, and a point device
   * extension counts as legal when it has no parent or sits on a BBcpLonworksDevice.
   */
  private final boolean isParentProgrammableDevice(BLonPointFolder folder)
  {
    if (folder.getParent() == null)
      return true;
     
    if (folder.getParent().getType().is(BLonPointDeviceExt.TYPE))
    {
      if (folder.getParent().getParent() == null)
        return true;
      else if (folder.getParent().getParent().getType().is(BBcpLonworksDevice.TYPE))
        return true;
    }
    else if (folder.getParent().getType().is(BLonPointFolder.TYPE))
      return isParentProgrammableDevice((BLonPointFolder)folder.getParent());

    return false;
  }

  private final BProxyConversion getProxyConversion()
  {
    return ((BLonProxyExt)getParentAsControlPoint().getProxyExt()).getConversion();
  }

  /**
   * Uses the linear conversion's scale and falls back to 1.0 for other conversions or a zero
   * scale, so the divisor in writeNviModify is never zero.
   */
  private final double getConversionScale()
  {
    double scale = 1.0;

    if (getProxyConversion().getType().is(BLinearConversion.TYPE))
    {
      scale = ((BLinearConversion)((BLonProxyExt)getParentAsControlPoint().getProxyExt()).getConversion()).getScale();
      
      if (scale == 0.0) 
        scale = 1.0;
    }

    return scale;
  }

  private final double boolToDouble(boolean boolean1)
  {
    return boolean1?1:0;
  }

  private final boolean isPointEnum()
  {
    return isPointEnum(getParentAsControlPoint());
  }

  private final static boolean isPointEnum(BControlPoint controlPoint)
  {
    return controlPoint.getType().is(BBcpEnumWritable.TYPE);
  }
  
  private final static boolean isPointBoolean(BControlPoint controlPoint)
  {
    return controlPoint.getType().is(BBcpBooleanWritable.TYPE);
  }


  /**
   * Climbs from the point through any number of point folders, and the parent of the first point
   * device extension is the device. Any other ancestor ends the search with null.
   */
  private final BBcpLonworksDevice getDevice()
  {
    BComplex parent = getParentAsControlPoint().getParent();

    while (parent != null)
    {
      if (parent.getType().is(BLonPointDeviceExt.TYPE))
      {
        parent = parent.getParent();
        break;
      }
      else if (parent.getType().is(BLonPointFolder.TYPE))
      {
        parent = parent.getParent();
      }
      else
      {
        parent = null;
      }
    }
    return (BBcpLonworksDevice)parent;
  }

////////////////////////////////////////////////////////////////
// Class TimedReadBack
////////////////////////////////////////////////////////////////

  class TimedReadBack extends TimerTask
  {
    /**
     * Runs on the timer thread and asks the point to read itself.
     */
    public void run() { proxyPoint.doReadPoint(); }
    public TimedReadBack(IInternalPointProxy proxyPoint) { this.proxyPoint = proxyPoint; }

    IInternalPointProxy proxyPoint;
  }

////////////////////////////////////////////////////////////////
// Getter
////////////////////////////////////////////////////////////////
  public IInternalPointProxy getParentAsProxy()
  {
    return (IInternalPointProxy)getParent();
  }
  
  public BControlPoint getParentAsControlPoint()
  {
    return (BControlPoint)getParent();
  }
  
////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////
  private int getModifyNvIndex() { initIntern(); return modifyNvIndex; }
  /**
   * Loads the cached specs first when they were invalidated.
   */
  private boolean isExtendedModify() { initIntern(); return extendedModify; }
  
  /**
   * True once a spec exists for the current type and index.
   */
  private boolean isMappingValidImpl()
  {
    initIntern();
    boolean isValid = false;
    
    if (intPtSpec != null)
    {
      isValid = true;
    }
    
    return isValid;
  }
  
  /**
   * The spec's modify index is sent as the frame's type byte.
   */
  private int getModifyTypeEnumerationIndex()
  {
    initIntern();
    return pointTypeSpec.modifyIndex;
  }

  /**
   * Only the -1 sentinel is reset; the other cached fields keep their values until the next load
   * overwrites them.
   */
  private void invalidateIntern()
    {
    modifyNvIndex = -1;
    }
    
  private void initIntern()
  {
    IInternalPointProxy internalPoint = getParentAsProxy();
    
    initIntern(getDevice(), internalPoint.getSelectType(), internalPoint.getSelectIndex());
  }

  private void initIntern(BBcpLonworksDevice device, BDynamicEnum selectTag, int selectedIndex)
  {
    // modifyNvIndex == -1 means the cached specs are stale. If loading throws BcpLonException it
    // stays -1, so the next call tries again, and the internal point spec is cleared so no mapping
    // is made from a stale spec.
    if (modifyNvIndex != -1)
    {
      return;
    }

    try
    {
      log.trace("InitIntern:"+selectTag.getTag());
      LonDeviceInfo deviceInfo = device.getBcpParameters().getDeviceInfo();
      extendedModify = deviceInfo.isExtendedModify();
      intPtSpec = deviceInfo.getInternalPointSpec(selectTag.getTag(), selectedIndex);
      pointTypeSpec = deviceInfo.getTypeSpec(selectTag.getTag());
      // Every frame is sent to this one template variable.
      modifyNvIndex = device.getBcpParameters().getDeviceTemplate().getNv("nviModify").getNvIndex();
    }
    catch (BcpLonException e)
    {
      intPtSpec = null;
      e.printStackTrace();
    }
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  protected static final Log log = Log.getLog("bcsv3.controls");

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////
  private LonDeviceInfo.PointTypeSpec pointTypeSpec;
  private InternalPointSpec intPtSpec;
  /**
   * -1 marks the cached specs as stale; initFields sets it on construction.
   */
  private int modifyNvIndex;
  private boolean extendedModify;
  /**
   * Earliest time for the next read-back in milliseconds; it starts at 0.
   */
  private long nextReadTime;

  private final void initFields()
  {
    modifyNvIndex = -1;
  }

  public BInternalPointSupport()
  {
    initFields();
  }

}
