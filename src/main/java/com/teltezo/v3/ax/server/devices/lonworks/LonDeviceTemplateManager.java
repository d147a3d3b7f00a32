/*
 * Builds LonWorks components on one device from a LonDeviceTemplate, removes unused ones, and
 * reads a device's current components back into a new template. Building sets the device data
 * first. It then creates each LonMark object with its config parameters, network variables and
 * per-variable config parameters, followed by node-level cps and ncis and then output message
 * tags. The deviceProgramId field is set in the constructor and refreshed by deviceToTemplate, and
 * it drives every type lookup in createNv, createNci and createCp. An optional array of target
 * components limits creation and trimming to those targets; null means no limit.
 */
package com.teltezo.v3.ax.server.devices.lonworks;

import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.datatypes.BcpLonException;
import com.teltezo.v3.ax.server.enums.BBcpEnumErrorCode;
import com.teltezo.v3.ax.server.enums.lonworks.BBcpEnumLonErrorCode;
import com.teltezo.v3.ax.server.services.BBcpService;
import com.teltezo.v3.ax.server.util.BcpDatabaseUtil;
import com.teltezo.v3.ax.server.util.BcpLonworksUtil;
import com.tridium.lonworks.util.selfdoc.NodeSelfDoc;

import java.util.Comparator;

import javax.baja.io.ByteBuffer;
import javax.baja.log.Log;
import javax.baja.lonworks.BConfigParameter;
import javax.baja.lonworks.BINetworkVariable;
import javax.baja.lonworks.BLonComponent;
import javax.baja.lonworks.BLonDevice;
import javax.baja.lonworks.BLonObject;
import javax.baja.lonworks.BMessageTag;
import javax.baja.lonworks.BNetworkConfig;
import javax.baja.lonworks.BNetworkVariable;
import javax.baja.lonworks.datatypes.BAliasTable;
import javax.baja.lonworks.datatypes.BConfigProps;
import javax.baja.lonworks.datatypes.BDeviceData;
import javax.baja.lonworks.datatypes.BModifyFlags;
import javax.baja.lonworks.datatypes.BNvConfigData;
import javax.baja.lonworks.datatypes.BNvProps;
import javax.baja.lonworks.datatypes.BProgramId;
import javax.baja.lonworks.enums.BLonConfigScope;
import javax.baja.lonworks.enums.BLonNvDirection;
import javax.baja.lonworks.enums.BLonServiceType;
import javax.baja.lonworks.londata.BLonData;
import javax.baja.lonworks.londata.BLonPrimitive;
import javax.baja.lonworks.util.ScptUtil;
import javax.baja.naming.SlotPath;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.SlotCursor;
import javax.baja.util.Array;
import javax.baja.util.TextUtil;

/**
 *  This class is responsible for providing methods to read a LonDeviceTemplate
 *  from an xml file, to write data to an Lon device and from an Lon device read
 *  the PIDT data ready to be written to a PIDT file.
 */
public class LonDeviceTemplateManager
{
    /**
     * Looks up the support parameters stored for this manager's device through a static lookup on
     * BBcpSupportLonworksDevice; any failure comes back as a BcpException.
     */
    public BBcpSupportLonworksDevice getSupport()
        throws BcpException
    {
        return BBcpSupportLonworksDevice.getBcpLonworksDeviceParameters(dev);
    }

    /**
     * Returns the device storage for dev. createNvsFromArray and createNcisFromArray merge it into
     * template data, and createCp reads raw cp bytes from its cp data map.
     */
    public BDeviceStorage getStore()
        throws BcpException
    {
        return BBcpSupportLonworksDevice.getDeviceStorage(dev);
    }

    public BLonDevice getDevice()
    {
        return dev;
    }

    public LonDeviceTemplate readTemplateFromFile(BProgramId programId, int deviceId)
        throws BcpLonException
    {
        try
        {
            // The decoder is selected by program id and device id, so the same template source is
            // found again for a given device type.
            LonDeviceTemplateDecoder reader = 
                LonDeviceTemplateDecoder.make(programId, deviceId);
            LonDeviceTemplate template = reader.decode();
            // initInternals must run after decode and before the template is used, because decode
            // alone returns the raw decoded object.
            template.initInternals();
            return template;
        }
        catch (BcpLonException e)
        {
            // A BcpLonException is passed on unchanged so that its own error code survives, rather
            // than being turned into invalidXML by the general handler below.
            throw e;
        }
        catch (Exception e)
        {
            // The stack trace is printed only when trace logging is on; otherwise the cause is
            // lost and the caller sees only the invalidXML code.
            if (log.isTraceOn())
            {
                e.printStackTrace();
            }
            throw new BcpLonException(BBcpEnumLonErrorCode.invalidXML);
        }
    }

    /**
     * Despite the name, no decoder is used here: the template comes from the device's support
     * parameters via getSupport, which can throw a BcpException.
     */
    public LonDeviceTemplate readTemplateFromFile()
        throws BcpLonException, BcpException
    {
        BBcpSupportLonworksDevice parms = getSupport();
        return parms.getDeviceTemplate();             
    }

    public String createComponents(
        LonDeviceInfo lonDeviceInfo, 
        boolean createCps, 
        boolean createNcis,
        boolean createNvs,
        boolean createLonObjects,
        BComponent[] subsetFilter,
        boolean skipNvsNcis,
        boolean useStructuredNvs)
        throws BcpLonException, BcpException
    {
        // The template always comes from the device's support parameters, not from an argument.
        // useStructuredNvs is not passed on to templateToDevice.
        LonDeviceTemplate template = readTemplateFromFile();      
        return templateToDevice(template, lonDeviceInfo, createCps, 
                                createNcis, createNvs, createLonObjects, 
                                subsetFilter, skipNvsNcis);
    }


    /**
     *  Writes the nvs, ncis and cps in the LonDeviceTemplate to the LonDevice.
     *  The NetworkVars, NetworkConfigs and ConfigParameters will be created if
     *  the necessary flags are set.
     */
    public String templateToDevice(
        LonDeviceTemplate template, 
        LonDeviceInfo devSpecs, 
        boolean createCps, 
        boolean createNcis,
        boolean createNvs,
        boolean createLonObjects,
        BComponent[] componentIds,
        boolean skipNvsNcis)
        throws BcpException, BcpLonException
    {
        // The arguments are handed to a BBuildJob that is initialised with this manager, so the
        // job can call back into it.
        BBuildJob job = new BBuildJob();
        job.init(this, template, devSpecs,
                 createCps, createNcis,
                 createNvs, createLonObjects,
                 componentIds, skipNvsNcis);
        // submit is given a null context, and the returned handle string lets the caller identify
        // the job that was submitted.
        job.submit(null);        
        return job.getHandle().toString();
    }

    
    public void executeTemplateToDevice(
        LonDeviceTemplate template, 
        LonDeviceInfo devSpecs, 
        boolean createCps, 
        boolean createNcis,
        boolean createNvs,
        boolean createLonObjects,
        BComponent[] subsetFilter,
        boolean skipNvsNcis)
        throws BcpException, BcpLonException
    {
        // The device data is filled before any component is created, so later steps see the
        // template's binding, hosting, domain, address count and self-documentation settings.
        BDeviceData deviceData = dev.getDeviceData();
        deviceData.setBindingII(template.isBinding2());
        deviceData.setHosted(template.isHosted());
        deviceData.setHasNodeObject(template.hasNodeObject());
        deviceData.setTwoDomains(template.isTwoDomains());
        deviceData.setAddressCount(template.getAddressCount());
        deviceData.setSelfDoc(template.getSelfDoc());

        // Setup the alias table (but don't fill it in yet).

        deviceData.setMsgTagCount(template.getMessageTags().length);
        // The alias table is created with the template's alias count and offset, while its entries
        // stay empty. The message tag count is taken from the length of the template's tag array.
        deviceData.setAliasTable(new BAliasTable(template.getAliasCount()));
        deviceData.getAliasTable().setAliasOffset(template.getAliasOffset());

        // Hide the trim and build actions when trimming is not allowed.

        if (isAllowTrim() == false)
        {
            // OR-ing in HIDDEN keeps the other existing flags of the trim and build slots.
            dev.setFlags(BBcpLonworksDevice.trim, 
            dev.getFlags(BBcpLonworksDevice.trim) | Flags.HIDDEN);

            dev.setFlags(BBcpLonworksDevice.build, 
            dev.getFlags(BBcpLonworksDevice.build) | Flags.HIDDEN);
        }


        // Create lmos and add ConfigParameters and then NetworkVariables to
        // each lmo.

        NodeSelfDoc.LonMarkObj[] lonMarkObjects = template.getLonMarkObjects();

        for (int i = 0; i < lonMarkObjects.length; i++)
        {
            // createLmo returns an existing object even when createLonObjects is false. It returns
            // null only when the object is missing and creation is not allowed, and then the
            // object's cps and nvs are skipped entirely.
            BBcpLonObject obj = 
                createLmo(lonMarkObjects[i], createLonObjects, devSpecs);

            if (obj == null)
            {
                continue;
            }

            // Get config props for the object.

            CpData[] cps = 
                template.getCps(BLonConfigScope.object, lonMarkObjects[i].getIndex(),
                                skipNvsNcis);

            // Object-scope cps have no owning network variable, so null is passed as parentNv.
            // That means an inherited object-scope cp makes createCp throw invalidXML.
            createCpsFromArray(cps, obj, null, createCps, 
                subsetFilter);

            // Get nvs for the object.

            NvData[] nvData = template.getNvs(BLonConfigScope.object, 
                                           lonMarkObjects[i].getIndex(), skipNvsNcis);  

            // The returned array has one entry for each NvData, in the same order. An entry is
            // null when the nv neither exists nor was created, which keeps nvs[j] lined up with
            // nvData[j] in the loop below.
            BNetworkVariable[] nvs = createNvsFromArray(nvData, devSpecs,
                obj, createNvs, subsetFilter);

            for (int j = 0; j < nvData.length; j++)
            {
                // Get config props for the network variable.

                cps = template.getCps(BLonConfigScope.nv, nvData[j].getNvIndex(),
                                      skipNvsNcis);

                // nvData[j] is passed as parentNv so that inherited nv-scope cps can take their
                // data type from the network variable's own type.
                createCpsFromArray(cps, nvs[j], nvData[j], createCps,
                    subsetFilter);
            }
        }
        
        // Node level cps and ncis
        if (isTarget(subsetFilter, dev) == true)
        {
            // Node-scope cps and ncis use -1 as the parent index because they belong to the
            // device, not to an object. They are built only when dev itself is one of the targets
            // or no targets were given.
            CpData[] cps = 
                template.getCps(BLonConfigScope.node, -1, skipNvsNcis);
            createCpsFromArray(cps, dev, null, createCps, subsetFilter);

            NciData[] ncis = 
                template.getNcis(BLonConfigScope.node, -1, skipNvsNcis);
            createNcisFromArray(ncis, dev, createNcis, subsetFilter);
        }

        // Move the ConfigurationProperties container to the bottom of the list.

        Slot configProps = dev.getSlot("ConfigurationProperties");
        if (configProps != null)
        {
            // The container is moved after all lmo and node creation, so it ends up below every
            // component added above.
            dev.reorderToBottom(configProps.asProperty());
        }
        // Message tags are created last and only for output tags; input tags are never added here.
        createTags(template);
    }

    /**
     *  Creates a LonObject if required (and specified to be created).
     */

    private final BBcpLonObject createLmo(NodeSelfDoc.LonMarkObj template, 
        boolean createLonObject, LonDeviceInfo devSpecs)
    {
        BBcpLonObject lonObject = null;

        // Find the lon object or a create one if necessary.

        String name = SlotPath.escape(template.getName());
        // The slot name is the escaped LonMark object name, so a name with characters that are
        // invalid in slot names still maps to one stable slot.
        lonObject = (BBcpLonObject)dev.get(name);

        // An existing object is always reused as it is. Its id, type and flags are not touched,
        // and the trim and build flags below are applied only to newly created objects.
        if (lonObject != null || createLonObject == false)
        {
            return lonObject;
        }

        lonObject = new BBcpLonObject();

        // The LonMark index becomes the object id. createNvNciComponent and getLonObject later
        // look objects up by this parent index.
        lonObject.setObjectId(template.getIndex());
        lonObject.setObjectType(String.valueOf(template.getType()));

        // Slot flags for the lmo

        int slotFlags = 0;

        // The spec map is keyed by the unescaped template name, not by the escaped slot name.
        LonDeviceInfo.LmoSpec spec = (LonDeviceInfo.LmoSpec)(devSpecs.getLmoSpecMap().get(template.getName()));
        if (spec != null && spec.hidden)
        {
            slotFlags |= Flags.HIDDEN;
        }

        if (dev.get(name) == null)
        {
            // The hidden flag from the lmo spec is applied only when the slot is added.
            // createNvsFromArray later reads this flag so that every nv of a hidden object is
            // hidden too.
            dev.add(name, lonObject, slotFlags);
        }

        if (isAllowTrim() == false)
        {
            // As for the device itself, the object's trim and build actions are hidden when
            // trimming is not allowed, with the other flags kept.
            lonObject.setFlags(BBcpLonObject.trim, 
            lonObject.getFlags(BBcpLonObject.trim) | Flags.HIDDEN);
            lonObject.setFlags(BBcpLonObject.build, 
            lonObject.getFlags(BBcpLonObject.build) | Flags.HIDDEN);
        }
        return lonObject;                      

    }    

    /**
     *  This method creates one component (NV or NCI) from the template.
     */
    public BINetworkVariable createNvNciComponent(
        LonDeviceTemplate template, 
        LonDeviceInfo lonDeviceInfo, 
        String slotName)
        throws BcpLonException, BcpException
    {
        int nvIndex = -1;
        // The slot name is looked up first as an nv and then as an nci, and both are reduced to an
        // nv index for the index-based overload below.
        NvData nvData = template.getNv(slotName);

        if (nvData == null)
        {
            nvIndex = template.getNci(slotName).getNvIndex();
        }
        else
        {
            nvIndex = nvData.getNvIndex();
        }

        return createNvNciComponent(template, lonDeviceInfo, nvIndex);          
    }

    public BINetworkVariable createNvNciComponent(
        LonDeviceTemplate template, 
        LonDeviceInfo lonDeviceInfo, 
        int nvIndex)
        throws BcpLonException, BcpException
    {
        // An index that does not match an NV is treated as an NCI. The NCI path always creates
        // under dev with no target filter, so creation is never limited by targets here.
        BINetworkVariable ret = null;

        // First we assume it is an NV.

        NvData nvData = template.getNv(nvIndex);

        if (nvData == null)
        {
            NciData nciData = template.getNci(nvIndex);
            BNetworkConfig[] ncis = null;

            ncis = createNcisFromArray(
                new NciData[] { nciData }, dev, true, null);

            // createNcisFromArray returns one entry per NciData that has a non-empty select. The
            // first entry is therefore the config for the single NciData passed in.
            ret = ncis[0];
        }
        else
        {
            int parentIndex = nvData.getParentIndex();

            // The parent lon object is found by the nv's parent index. If it is missing, it is
            // created from the template's LonMark object with the same index.
            BLonObject lonObj = dev.getLonObject(parentIndex);

            // If not inited then init.

            if (lonObj == null)
            {
                NodeSelfDoc.LonMarkObj[] lonMarkObjects = template.getLonMarkObjects();
               
                for (int j = 0; j < lonMarkObjects.length; j++)
                {
                    if (lonMarkObjects[j].getIndex() == parentIndex)
                    {
                        lonObj = createLmo(lonMarkObjects[j], true, lonDeviceInfo);      
                        break; 
                    }
                }
            }

            if (lonObj == null)
            {
                // No LonMark object in the template matches the nv's parent index, so there is
                // nothing to attach the nv to.
                throw new BcpException(BBcpEnumErrorCode.internalError);
            }
            
            // createNvs is true and the filter is null, so the nv is created when it is absent. An
            // existing nv is returned unchanged.
            BNetworkVariable[] nvs = createNvsFromArray(
                new NvData[] { nvData }, lonDeviceInfo, lonObj, true, null);

            ret = nvs[0];
        }
        return ret;
    }

    /**
     *  Creates the non-input MessageTag components if they don't already exist.
     */
    private final void createTags(LonDeviceTemplate template)
    {
        LonDeviceTemplate.MessageTag[] messageTags = template.getMessageTags();
        
        for (int i = 0; i < messageTags.length; i++)
        {
            // Only non-input tags are added, and existing slots with the same name are left alone,
            // so running this twice adds nothing new.
            if (messageTags[i].getTag().isInput() == false)
            {
                if (dev.get(messageTags[i].getName()) == null)
                {
                    dev.add(messageTags[i].getName(), messageTags[i].getTag());
                }
            }
        }
    }

  
    /**
     *  Reads the device data, cps, nvs, ncis and message tags of the device
     *  into a new template.
     */

    public LonDeviceTemplate deviceToTemplate()
        throws BcpException, BcpLonException
    {
        // Besides building a template, this call overwrites deviceProgramId with the device's
        // current program id, which changes type resolution in later create calls.
        log.trace("Device to template, device name:" + dev.getName());

        LonDeviceTemplate devTemplate = new LonDeviceTemplate();

        BDeviceData deviceData = dev.getDeviceData();

        // The guidelines version is always written as the fixed value "3.4", whatever the device
        // reports.
        devTemplate.setGuidelines("3.4");
        devTemplate.setCreationDate(encodeCreationDate(BAbsTime.make()));
        devTemplate.setBinding2(deviceData.getBindingII());
        devTemplate.setHasNodeObject(deviceData.getHasNodeObject());
        devTemplate.setTwoDomains(deviceData.getTwoDomains());
        devTemplate.setAddressCount(deviceData.getAddressCount());
        devTemplate.setProgramId(deviceData.getProgramId());

        deviceProgramId = devTemplate.getProgramId();

        devTemplate.setSelfDoc(deviceData.getSelfDoc());

        devTemplate.setHosted(deviceData.getHosted());
        devTemplate.setAliasCount(deviceData.getAliasTable().getAliasCount());
        devTemplate.setAliasOffset(deviceData.getAliasTable().getAliasOffset());

        // Cps are extracted first, then nvs and ncis, then message tags. Each step only adds to
        // devTemplate, so none of them depends on the others.
        extractCps(devTemplate);
        extractNvsNcis(devTemplate);
        extractTags(devTemplate);

        return devTemplate;
    }

    /**
     * Element classes for typed Arrays are resolved once from array class names and cached in
     * these static fields on first use.
     */
    private static Class messageTagArrayClass;
    static Class bMessageTagArrayClass;
  
    private final void extractTags(LonDeviceTemplate template)
        throws BcpLonException
    {
        // The array class name is resolved with keepArrayClass false, so the cached value is the
        // MessageTag element class that Array needs. Array.trim can then return a MessageTag[].
        if (messageTagArrayClass == null)
          messageTagArrayClass = classForName("[Lcom.teltezo.v3.ax.server.devices.lonworks.LonDeviceTemplate$MessageTag;", false);
        
        Array tags = new Array(messageTagArrayClass);

        SlotCursor cursor = dev.getProperties();
        // cursor.next with a class argument stops only at properties whose value is a BMessageTag,
        // so other slots of the device are skipped. The class is resolved on the first call and
        // reused.
        while (cursor.next(bMessageTagArrayClass == null ? bMessageTagArrayClass = classForName("[Ljavax.baja.lonworks.BMessageTag;", false) : bMessageTagArrayClass))
          {                      
            BMessageTag mt = (BMessageTag)cursor.get();
            tags.add(new LonDeviceTemplate.MessageTag(mt.getName(), mt));
          }

        template.setMessageTags(
            (LonDeviceTemplate.MessageTag[])tags.trim());
    }


    /**
     *  Extracts the nvs and ncis components and then writes their data into
     *  NvData and NciData objects, which are added to the template.
     */
    private final void extractNvsNcis(LonDeviceTemplate template)
        throws BcpLonException
    {
        // Entries can be null and are skipped below. Each non-null entry is either a network
        // config or a network variable.
        BINetworkVariable[] comps = Components.getNvsNcis(dev, true);

        for (int i = 0; i < comps.length; i++)
        {
            if (comps[i] == null)
            {
                continue;
            }
                    
            if (comps[i].isNetworkConfig())
            {
                BNetworkConfig nci = (BNetworkConfig)comps[i];
                NciData nciData = new NciData();          
                nciData.setName(nci.getName());  
                nciData.setNvIndex(nci.getNvIndex());
                // Ncis are always recorded at node scope with parent index -1, which matches the
                // node-level getNcis call in executeTemplateToDevice.
                nciData.setParentType(BLonConfigScope.node);
                nciData.setParentIndex(-1);
                nciData.setSelector(nci.getNvConfigData().getSelector());
                
                int prefFlags=0;
                if (nci.getType().is(BBcpNetworkConfig.TYPE))
                {
                    BBcpNciProps props = ((BBcpNetworkConfig)nci).getBcpNciProps();
                    nciData.setDrfType(DrfType.decodeFromCompressedType(props.getCpType(),
                                                                  nci.getNcProps().getConfigIndex()));
                    // Bit 0x20 records the device-specific flag. createNci reads the same bit back
                    // from getFlagsInt to restore deviceSpecific.
                    prefFlags=(props.getDeviceSpecific()?0x20:0);
                }
                else
                {
                    // vanilla handling
                    nciData.setDrfType(
                        DrfType.make(null, 0, nci.getNcProps().getConfigIndex()));
                }

                nciData.setNvTypeIndex(nci.getNcProps().getSnvtType());
                // The inherited and sourceNv facets are the ones createNcisFromArray writes when
                // it adds an inherited nci, so they survive a build-then-extract round trip.
                nciData.setInherited(
                    nci.getPropertyInParent().getFacets().getb("inherited", false));
                nciData.setInheritedNv(
                    nci.getPropertyInParent().getFacets().geti("sourceNv", -1));

                nciData.setFlags(
                    BBcpConfigParameter.modifyFlagsToInt(
                    nci.getNcProps().getModifyFlag()) | prefFlags); 

                nciData.setSelect(nci.getNcProps().getSelect());

                // The current value is saved as raw network bytes, and createNci restores it with
                // fromNetBytes.
                nciData.setRawValue(nci.toNetBytes());
                nciData.setLength(nci.getByteLength());
                nciData.setMandatory(false);

                log.trace("Adding nci:" + nciData.getName());

                template.addNci(nciData);
            }
            else
            {                        
                BNetworkVariable nv = (BNetworkVariable)comps[i];
                NvData nvData = new NvData();
                nvData.setName(nv.getName());
                nvData.setNvIndex(nv.getNvIndex());
                nvData.setSelector(nv.getNvConfigData().getSelector());

                // Use the bcp props type if present, otherwise a standard type.
                BBcpNvProps props = BcpNetworkVariable.getBcpProps(nv);
                if (props != null)
                {
                    nvData.setDrfType(DrfType.decodeFromCompressedType(props.getNvType(), 
                                                                  nv.getNvProps().getSnvtType()));
                }
                else
                {
                    // vanilla handling
                    nvData.setDrfType(
                        DrfType.make(null, 0, nv.getNvProps().getSnvtType()));
                }

                nvData.setLength(nv.getByteLength());
                // Length and maximum length are both set to the current byte length, so the
                // template records no larger size than the present one.
                nvData.setMaxLength(nv.getByteLength());
                nvData.setParentType(BLonConfigScope.object); 
                nvData.setParentIndex(nv.getNvProps().getObjectIndex());
                nvData.setMemberNumber(nv.getNvProps().getMemberIndex());
                nvData.setDirection(nv.getNvConfigData().getDirection());
                nvData.setMandatory(false);

                BNvProps nvProps = nv.getNvProps();
                BNvConfigData confData = nv.getNvConfigData();

                // Each property sets one bit. The auth and service bits are set when the property
                // is false, not when it is true. Example: a polled, acked variable with authConf
                // and serviceConf true and the rest false gives 0x01 | 0x40 = 0x41.
                int flags = 0;                               
                flags |= nvProps.getPolled() ? 0x01 : 0;
                flags |= nvProps.getAuthConf() ? 0 : 0x02;
                flags |= nvProps.getServiceConf() ? 0 : 0x04;
                flags |= nvProps.getPriorityConf() ? 0x08 : 0;       
                flags |= confData.getAuthenticated() ? 0x10 : 0;
                flags |= confData.getPriority() ? 0x20 : 0;

                BLonServiceType snt = confData.getServiceType();
                // Only acked (0x40) and unackedRpt (0x80) set a bit; any other service type leaves
                // both bits clear.
                if (snt.equals(BLonServiceType.acked)) 
                {
                    flags |= (0x40);
                }
                else if (snt.equals(BLonServiceType.unackedRpt))
                {
                    flags |= (0x80);
                }

                if (nv.getNvProps().getChangeableType()) 
                {
                    // Bit 9 (0x200) marks a changeable type, which lies above the eight service
                    // and priority bits.
                    flags |= (1 << 9);
                }
                nvData.setFlags(flags);

                log.trace("Adding nv:" + nvData.getName() + ", flags=" + flags);
                template.addNv(nvData);                  
            }
        }
    }


    /**
     *  Extracts the data from each cp of the device into CpData objects, one
     *  per parent selected by the cp's select expression, and adds them to the
     *  template. Array elements of bcp config parameters are combined.
     */ 
    private final void extractCps(LonDeviceTemplate devTemplate)
    {
        BConfigParameter[] params = Components.getCps(dev, false);     
        boolean isBcpConfigParams = false;

        // Sorting and array merging happen only on BBcpLonworksDevice devices. On other devices
        // the cps stay in their original order and each one is written with dimension 1.
        if (dev.getType().is(BBcpLonworksDevice.TYPE))
        {
            isBcpConfigParams = true;

            // Sort config parameters by offset.

            Array array = new Array(params);
            // Sorting by ascending offset puts the elements of one array next to each other, with
            // index 0 first. The merge loop below relies on this order. Equal offsets compare as
            // 0.
            array.sort(
            new Comparator()
            {
                public final int compare(Object o1, Object o2)
                {
                    BConfigParameter cp1 = (BConfigParameter)o1;
                    BConfigParameter cp2 = (BConfigParameter)o2;
                    int offset1 = cp1.getConfigProps().getOffset();
                    int offset2 = cp2.getConfigProps().getOffset();

                    if (offset1 == offset2)
                    {
                        return 0;
                    }
                    else if (offset1 < offset2)
                    {
                        return -1;
                    }
                    return 1;
                } 
            });
            params = (BConfigParameter[])array.trim(); 
        }

        for (int i = 0; i < params.length; i++)
        {
            if (params[i] == null)
            {
                continue;
            }

            BConfigParameter bcp = params[i];
            int dimension = 1;
            byte[] cpValue = null; // only used when bcp available

            // Special handling for bcps - find the dimension and calculate
            // the combined array of bytes.

            if (isBcpConfigParams && bcp.getType().is(BBcpConfigParameter.TYPE)) 
            {
                BBcpConfigParameter bcpCp = (BBcpConfigParameter)bcp;
                // We always process the whole array as one element      
                if (bcpCp.getBcpCpProps().getArrayIndex() == 0)
                {
                    int index = 1;
                    ByteBuffer buf = new ByteBuffer();
                    buf.write(bcpCp.toNetBytes());

                    // Collect the following elements of the array.
                    for (int j = i + 1; j < params.length; j++)
                    {               
                        // Collecting stops at the first parameter that is not a
                        // BBcpConfigParameter or whose array index breaks the run 1, 2, 3 and so
                        // on.
                        if (!(params[j] instanceof BBcpConfigParameter))
                        {
                            break;
                        }
                        BBcpConfigParameter next = 
                            (BBcpConfigParameter)params[j];                    

                        if (next.getBcpCpProps().getArrayIndex() != index)
                        {
                            break;
                        }
                        buf.write(next.toNetBytes());
                        index++;
                    } 

                    // Skip the collected elements.
                    dimension = index;
                    // Skipping the collected elements means each array is written once. Example:
                    // elements with indexes 0, 1 and 2 give index 3, so dimension is 3, i moves
                    // ahead by 2, and cpValue holds all three byte blocks joined in order.
                    i += index - 1;
                    cpValue = buf.toByteArray();
                }
            }

            // Analyze the select expression to determine which parents
            // this cp applies to.
            String selectExpression = bcp.getConfigProps().getSelect();
            // The select expression can name several parents. One CpData copy is made for each
            // parent index that decomposeSelect returns.
            int[] selectors = ScptUtil.decomposeSelect(selectExpression);
            
            for (int sp = 0; sp < selectors.length; sp++)
            {
                CpData cpData = new CpData();
                BConfigProps cps = bcp.getConfigProps();
                cpData.setName(bcp.getName());

                cpData.setParentIndex(selectors[sp]);
                cpData.setParentType(cps.getScope());

                int prefFlags=0;

                if (bcp.getType().is(BBcpConfigParameter.TYPE))
                {
                    BBcpCpProps props = ((BBcpConfigParameter)bcp).getBcpCpProps();
                    cpData.setDrfType(
                        DrfType.decodeFromCompressedType(props.getCpType(), cps.getConfigIndex()));
                    // Bit 0x20 records the device-specific flag, matching the nci path. createCp
                    // reads it back from getFlagsInt.
                    prefFlags=(props.getDeviceSpecific()?0x20:0);
                }
                else
                {
                    // vanilla handling
                    cpData.setDrfType(
                        DrfType.make(null, 0, cps.getConfigIndex()));
                }

                cpData.setFlags(
                    BBcpConfigParameter.modifyFlagsToInt(cps.getModifyFlag())|prefFlags);

                cpData.setOffset(cps.getOffset());
                cpData.setLength(cps.getLength());
                cpData.setDimension(dimension);
                // A merged array stores the combined bytes of all its elements. Any other cp
                // stores only its own network bytes.
                cpData.setRawValue(cpValue == null ? 
                      bcp.toNetBytes() : cpValue);
                cpData.setInherited(
                    bcp.getPropertyInParent().getFacets().getb("inherited", false));
                cpData.setInheritedNv(
                    bcp.getPropertyInParent().getFacets().geti("sourceNv", -1));
                cpData.setMandatory(false);
            
                // Only write the complete select string to the last copy of the cp
                
                if (sp == selectors.length-1)
                {
                    // Only the last copy gets the select expression. createCpsFromArray and
                    // createCp skip any CpData whose select is empty, so a cp with several
                    // selectors is rebuilt from that one copy.
                    cpData.setSelect(selectExpression);
                }
                
                log.trace("Adding cp:" + cpData.getName());

                // Read-only and read-write cps are kept in separate lists in the template.
                if (cpData.isReadOnly())
                {
                    devTemplate.addRdCp(cpData);
                }
                else
                {
                    devTemplate.addRwCp(cpData);
                }
            }
        }     
    }

    /**
     *  Converts an BAbsTime into *.cfg file format.
     */
    public String encodeCreationDate(BAbsTime absTimeObj)
    {
        StringBuffer sb = new StringBuffer(32);
        // The month ordinal counts from 0, hence the +1. Every field is zero-padded, so year 7
        // with month ordinal 2 becomes "0007-03", and the result has the form YYYY-MM-DD hh:mm:ss.
        sb.append(TextUtil.padZeros(
            String.valueOf(absTimeObj.getYear()), 4)).append('-');
        sb.append(TextUtil.padZeros(
            String.valueOf(absTimeObj.getMonth().getOrdinal() + 1), 2)).append('-');
        sb.append(TextUtil.padZeros(
            String.valueOf(absTimeObj.getDay()), 2)).append(" "); 
        sb.append(TextUtil.padZeros(
            String.valueOf(absTimeObj.getHour()), 2)).append(":");
        sb.append(TextUtil.padZeros(
            String.valueOf(absTimeObj.getMinute()), 2)).append(":");
        sb.append(TextUtil.padZeros(
            String.valueOf(absTimeObj.getSecond()), 2));

        return sb.toString();
    }

    // Cached component types for typed Array instances.
    static Class bNetworkVariableArrayClass;
    /**
     * These hold element classes, not array classes, because classForName is called with
     * keepArrayClass false.
     */
    static Class bcpNetworkConfigArrayClass;
    static Class bcpConfigParameterArrayClass;

    /**
     *  Creates nvs for the lonDevice object if necessary.
     */
    private final BNetworkVariable[] createNvsFromArray(
        NvData[] nvDataList, 
        LonDeviceInfo lonDeviceInfo, 
        BLonObject lonObj, 
        boolean createNvs,
        BComponent[] components)
        throws BcpLonException, BcpException
    {
        // Without a lon object no nv can be placed, and the caller gets null instead of an array.
        if (lonObj == null)
        {
            return null;
        }
    
        if (bNetworkVariableArrayClass == null)
          bNetworkVariableArrayClass = classForName("[Ljavax.baja.lonworks.BNetworkVariable;", false);
        
        Array networkVars = new Array(bNetworkVariableArrayClass);       
        
        for (int i = 0; i < nvDataList.length; i++)
        {
            NvData nvData = nvDataList[i];                  
            boolean hidden = false;
            String displayName = "";
            boolean makeUnderDevice = false;
            // A spec from the device info takes priority over the template. Without a spec the nv
            // is shown, keeps the template's display name if it has one, and stays under the lon
            // object.
            if (lonDeviceInfo.getNvSpecMap().size() > 0)
            {
                LonDeviceInfo.NvSpec spec = 
                    (LonDeviceInfo.NvSpec)(lonDeviceInfo.getNvSpecMap().get(nvData.getName()));

                if (spec != null) 
                {
                    displayName = spec.displayName;
                    makeUnderDevice = spec.isUnderDevice;
                    hidden = spec.hidden;  

                    log.trace("Create nvs - use nv specs, displayName:" + displayName + ", , isUnderDevice:" 
                            + makeUnderDevice);
                }
            }

            if (displayName.equals("") == true && nvData.getDisplayName().equals("") == false)
            {
                displayName = nvData.getDisplayName();   
                log.trace("Create nvs - use template displayName:" + displayName); 
            }

            // Nvs of a hidden lon object are hidden as well.
            if ((lonObj.getParent().getFlags(lonObj.getPropertyInParent()) & Flags.HIDDEN) != 0)
            {
                // An nv also inherits HIDDEN from its lon object's slot in the device, even when
                // its own spec says otherwise.
                hidden = true;
            }
                                           
            // Place the nv under the device instead of the lon object if specified.

            BComponent parent = lonObj;            
            // The under-device option from a spec is ignored when the lonworks settings force
            // structured nvs, and the nv then stays under its lon object.
            if (BBcpService.getLonworksSettingsInstance().getForceStructuredNvs() == false && makeUnderDevice)
            {
                parent = lonObj.getLonDevice();
            }
            
            BLonComponent nv = (BLonComponent)parent.get(nvData.getName());

            // The template data is merged with the device storage before any creation check, so
            // this happens even when the nv already exists or creation is off.
            nvData.merge(getStore());
                                                            
            // Create the nv if necessary and allowed.
                        
            if (createNvs && nv == null)
            {
                // The nv is created only if it is missing, creation is allowed, and the lon object
                // is under one of the targets, or no targets were given.
                if (hasTargetAsParent(components, lonObj))
                {            
                    nv = createNv(nvData);
                    if (nv != null)
                    {
                        BcpLonworksUtil.assignNonCritical(nv, 
                                                          BcpLonworksUtil.isNonCriticalNv((BNetworkVariable)nv));
                        // The flag word combines 0x20000000 for a mandatory nv, 0x400 for an input
                        // nv, and HIDDEN. It is applied only when the slot is added.
                        parent.add(nvData.getName(), nv,
                            (nvData.isMandatory() ? 0x20000000 : 0) |
                            (((BNetworkVariable)nv).getNvConfigData().isInput() ? 0x400 : 0) |
                            (hidden ? Flags.HIDDEN : 0));
                    }
                }
            }                                                        

            // The entry is added even when nv is still null. This keeps the result lined up index
            // by index with nvDataList, which the nv-scope cp loop depends on.
            networkVars.add(nv);

            // Apply the displayName.
            if (displayName.equals("") == false)
            {
                // The display name is applied whether the nv was just created or already existed,
                // because the name is looked up on the chosen parent by slot name.
                BcpDatabaseUtil.changeSlotDisplayName(parent, nvData.getName(), displayName);
            }       
        }
        return (BNetworkVariable[])networkVars.trim();
    }

    /**
     *  Writes each NciData to a BcpNetworkConfig.
     */
    private final BBcpNetworkConfig[] createNcisFromArray(
        NciData[] ncDataList, 
        BComponent parent, 
        boolean createNcis,
        BComponent[] matches)
        throws BcpLonException, BcpException
    {
        // With no parent nothing can be looked up, and the caller gets null.
        if (parent == null)
        {
            return null;
        }
        
        if (bcpNetworkConfigArrayClass == null)
          bcpNetworkConfigArrayClass = classForName("[Lcom.teltezo.v3.ax.server.devices.lonworks.BBcpNetworkConfig;", false);
        
        Array networkConfigs = new Array(bcpNetworkConfigArrayClass);
        
        for (int i = 0; i < ncDataList.length; i++)
        {
            NciData nciData = ncDataList[i];

            // Skip entries without a select expression.
            if (nciData.getSelect().equals(""))
            {
                continue;
            }

            BComponent actualParent = parent;
            if (nciData.isSelectShared())
            {
                // A shared select puts the config on the device itself rather than on the given
                // parent.
                actualParent = dev;
            }

            String s = nciData.getName();
            BLonComponent nc = (BLonComponent)(actualParent.get(s));                        
            BFacets facets = BFacets.NULL;
                    
            // Inherited configs get an inherited facet, plus sourceNv when a source index other
            // than -1 is known. extractNvsNcis reads both facets back.
            if (nciData.isInherited())
            {
                if (nciData.getInheritedNv() == -1)
                {
                    facets = BFacets.make("inherited", true);
                }
                else
                {
                    facets = BFacets.make("inherited", BBoolean.TRUE, 
                        "sourceNv", BInteger.make(nciData.getInheritedNv()));
                }
            }
  
            // Storage is merged only on this creation path, unlike the nv path, which merges
            // before the existence check.
            if (createNcis && nc == null && hasTargetAsParent(matches, actualParent))
            {
                nciData.merge(getStore());
                BLonComponent created = createNci(nciData);

                if (created != null)
                {
                    nc = created;
                    BcpLonworksUtil.assignNonCritical(created, 
                        BcpLonworksUtil.isNonCriticalNci((BBcpNetworkConfig)created));
                
                    // The mandatory marker 0x20000000 is the only flag set here, and the facets
                    // are attached to the new slot.
                    actualParent.add(s, nc, 
                        (nciData.isMandatory() ? 0x20000000 : 0), facets, null);
                }
            }                       
                   
            // An nci that was neither found nor created is added as null, while entries skipped
            // for an empty select add nothing. The result can therefore be shorter than
            // ncDataList.
            networkConfigs.add(nc);
        }
        return (BBcpNetworkConfig[])networkConfigs.trim();
    }

    /**
     *  Creates the missing config parameters described by the CpData objects
     *  in the ConfigurationProperties container of the component.
     */
    public void createCpsFromArray(CpData[] cpDataList, BComponent component, NvData parentNv, boolean createCps,
            BComponent[] componentIds) throws BcpLonException, BcpException
    {
        if (component == null)
        {
            return;
        }

        for (int i = 0; i < cpDataList.length; i++)
        {
            CpData cpData = cpDataList[i];

            if (cpData == null)
            {
                // A null entry in the cp list is treated as an internal error, not skipped.
                throw new BcpException(BBcpEnumErrorCode.internalError);
            }

            // Skip entries without a select expression.
            if (cpData.getSelect().equals(""))
            {
                continue;
            }          

            BComponent actualParent = component;
            if (cpData.isSelectShared())
            {
                // A shared select puts the cp on the device's container instead of the given
                // component's.
                actualParent = dev;
            }      

            BCpContainer existing;

            existing= (BCpContainer)(actualParent.get("ConfigurationProperties"));
            
            int dimension=cpData.getDimension();

            // Every array element is built at once, even those that already exist and will not be
            // added. Elements that are not added are discarded.
            BConfigParameter[] cp= createCp(cpData, parentNv);

            if (cp == null)
            {
                throw new BcpException(BBcpEnumErrorCode.internalError);
            }

            BFacets facets = BFacets.NULL;
            if (cpData.isInherited())
            {
                if (cpData.getInheritedNv() == -1)
                {
                    facets = BFacets.make("inherited", true);
                }
                else
                {
                    facets = BFacets.make("inherited", BBoolean.TRUE, 
                        "sourceNv", BInteger.make(cpData.getInheritedNv()));
                }
            }

            // Each element has its own slot name, so with dimension 3 elements 0 and 2 can exist
            // while only element 1 is added.
            for (int dim=0;dim<dimension;dim++)
            {                        
                String s = composeArrayName(cpData.getName(),dim,dimension);
                            
                BLonComponent nc = ((existing==null)?null:(BLonComponent)(existing.get(s)));
                            
                if (createCps && nc == null && hasTargetAsParent(componentIds, actualParent))
                {
                    if (cp[dim]!=null)
                    {
                        // The container is created only when the first element is actually added,
                        // so no empty ConfigurationProperties slot is left behind.
                        if (existing == null)
                        {
                            existing = new BCpContainer();
                            actualParent.add("ConfigurationProperties", existing);                          
                        }
    
                        nc = cp[dim];
                        BcpLonworksUtil.assignNonCritical(nc, 
                            BcpLonworksUtil.isNonCriticalCp((BBcpConfigParameter)nc));
                        existing.add(s, nc, 
                            (cpData.isMandatory() ? 0x20000000 : 0), facets, null);
                    }
                }
            }
        }
    }
    
    /**
     * Builds the slot name of one array element. Example: for name cpA, dimension 1 gives cpA,
     * dimension 3 gives cpA_0 to cpA_2, and dimension 12 gives cpA_00 to cpA_11. Two digits are
     * enough only while the dimension stays below 101.
     */
    private final String composeArrayName(String name,int index,int dimension)
    {
        String ret=name;
        
        // A single element does not have a suffix
        if (dimension>1)
        {
            String indexString=String.valueOf(index);
            // Pad to two digits for arrays with more than nine elements
            if (dimension>9)
                indexString=TextUtil.padZeros(indexString,2);
            
            ret=ret+'_'+indexString;
        }
        
        return ret;
    }

    /**
     *  Creates a BNetworkVariable from the data spec'ed in the NvData object.
     */
    private final BLonComponent createNv(NvData nvData)
        throws BcpLonException, BcpException
    {
        // The data type is resolved against deviceProgramId, so the program id must be set before
        // creation, either by the constructor or by deviceToTemplate.
        BLonData lonData = nvData.getDrfType().getNvLonData(deviceProgramId);
        if (lonData == null)
        {
            throw new BcpException(BBcpEnumErrorCode.internalError);
        }
               
        BNetworkVariable nv = new BNetworkVariable(
            nvData.getNvIndex(), lonData, nvData.getParentIndex(), 
            nvData.getMemberNumber(), nvData.getFlags(), 
            nvData.getDirection());

        // Every nv built here gets the BcpPolicy tuning policy name.
        nv.setTuningPolicyName("BcpPolicy");

        // Non-standard type scopes get no snvt type
        if (nvData.getDrfType().getTypeScope()!=0)
        {
            nv.getNvProps().setSnvtType(0);
        }
        else
        {
            nv.getNvProps().setSnvtType(nvData.getDrfType().getTypeIndex());
        }

        // The selector, changeable-type flag and read-only state are set after construction
        // because the constructor does not take them.
        nv.getNvConfigData().setSelector(nvData.getSelector());
        nv.getNvProps().setChangeableType(nvData.isChangeableType());

        // Outputs are read-only
        if (nv.getNvConfigData().getDirection().equals(BLonNvDirection.output))
        {
            makeReadOnly(nv);
        }

        // The compressed type kept in bcpProps is what extractNvsNcis decodes to rebuild the nv's
        // type.
        BBcpNvProps bcpNvProps = new BBcpNvProps();
        bcpNvProps.setNvType(nvData.getDrfType().encodeToCompressedType(deviceProgramId));
        nv.add("bcpProps", bcpNvProps);

        // The per-nv Build and Trim actions are added only when trimming is allowed. They are not
        // added afterwards if allowTrim changes.
        if (isAllowTrim())
        {
            nv.add("Build", new BBuildAction());
            nv.add("Trim", new BTrimAction());
        }

        return (BLonComponent)nv;
    }

    /**
     *  Creates a BBcpNetworkConfig from the data spec'ed in the NciData object.
     */
    private final BLonComponent createNci(NciData nciData)
        throws BcpLonException, BcpException
    {
        // An nci without a select expression is not created, and null is returned.
        if (nciData.getSelect().equals(""))
        {
            return null;
        }

        BLonData lonData = nciData.getDrfType().getNcLonData(deviceProgramId);
        int typeIndex = 0;
        // Only scope-0 types pass their type index to the constructor; any other scope passes 0.
        if (nciData.getDrfType().getTypeScope()==0) typeIndex=nciData.getDrfType().getTypeIndex();

        BBcpNetworkConfig nc = new BBcpNetworkConfig(nciData.getNvIndex(), lonData, typeIndex, 
            nciData.getFlags(), nciData.getParentType(), nciData.getSelect());

        if (nciData.getDrfType().getTypeScope()!=0)
        {
            nc.getNcProps().setSnvtType(0);
        }
        else
        {
            nc.getNcProps().setSnvtType(nciData.getNvTypeIndex());
        }

        BBcpNciProps nciProps= nc.getBcpNciProps();
        nciProps.setDeviceSpecific((((nciData.getFlagsInt() & 0x20) !=0)?true:false));

        // The saved raw bytes are loaded as the config's value. The service type is then always
        // set to acked, whatever the template recorded.
        nc.fromNetBytes(nciData.getRawValue());
        nc.getNvConfigData().setSelector(nciData.getSelector());

        nc.getNvConfigData().setServiceType(BLonServiceType.acked);

        nc.getBcpNciProps().setCpType(nciData.getDrfType().encodeToCompressedType(deviceProgramId));
        return (BLonComponent)nc;
    }

    /**
     *  Creates the BConfigParameters (one per array element) from the data
     *  spec'ed in the CpData object.
     * @throws BcpException 
     * @throws BcpLonException 
     */
    public BConfigParameter[] createCp(CpData cpData,NvData nvData)
        throws BcpLonException, BcpException
    {
        if (cpData.getSelect().equals(""))
        {
            return null;
        }

        BLonData lonData = null;
        if (cpData.isInherited())
        {
            // An inherited cp takes its type from its owning network variable. It needs that
            // variable's NvData and nv scope; otherwise the template is rejected as invalid XML.
            if (nvData == null)
            {
                throw new BcpLonException(BBcpEnumLonErrorCode.invalidXML);
            }

            if (cpData.getParentType().equals(BLonConfigScope.nv) == false)
            {
                throw new BcpLonException(BBcpEnumLonErrorCode.invalidXML);
            }

            lonData = nvData.getDrfType().getNvLonData(deviceProgramId);

            // Type indexes 26 and 27 use a delta temperature.
            if (cpData.getDrfType().getTypeIndex()==26 || cpData.getDrfType().getTypeIndex()==27)
            {
                DrfType.tempToDeltaTemp(lonData);
            }
        }
        else
        {
            lonData = cpData.getDrfType().getCpLonData(deviceProgramId);
        }

        if (lonData == null)
        {
            throw new BcpException(BBcpEnumErrorCode.internalError);
        }

        BConfigParameter template = null;
        BModifyFlags flags = cpData.getFlags();

        if (bcpConfigParameterArrayClass == null)
          bcpConfigParameterArrayClass = classForName("[Lcom.teltezo.v3.ax.server.devices.lonworks.BBcpConfigParameter;", false);
        
        Array tmplarray = new Array(bcpConfigParameterArrayClass);
          
        int dimension=cpData.getDimension();
        int baseOffset=cpData.getOffset();
    
        // One parameter is built per array element, with each element placed after the previous
        // one. Example: offset 10, length 2 and dimension 3 give offsets 10, 12 and 14.
        for (int dim=0;dim<dimension;dim++)
        {                    
            template= new BBcpConfigParameter(
                lonData, baseOffset + dim * cpData.getLength(), cpData.getLength(), flags,
                cpData.getParentType(), cpData.getSelect());

            if (flags.isConst())
            {
                // A const modify flag makes every primitive field of the element read-only.
                makeReadOnly(template);
            }

            BBcpCpProps bcpCpProps= ((BBcpConfigParameter)template).getBcpCpProps();
            
            // Bit 0x20 of the flags restores deviceSpecific, matching the bit extractCps writes.
            bcpCpProps.setDeviceSpecific((((cpData.getFlagsInt() & 0x20) !=0)?true:false));

            if (cpData.getDrfType().getTypeScope()==0)
            {
                template.getConfigProps().setConfigIndex(cpData.getDrfType().getTypeIndex());
            }
            else
            {
                template.getConfigProps().setConfigIndex(0);
            }  

            // Each element's value is read from the store's cp data map at its own offset and
            // length, using the read-only or read-write area according to cpData.
            template.fromNetBytes(
                getStore().getCpDataMap().retrieveCpData(
                    cpData.isReadOnly(),baseOffset + dim * cpData.getLength(), cpData.getLength()));

            bcpCpProps.setCpType(cpData.getDrfType().encodeToCompressedType(deviceProgramId));
            if (dimension>1)
            {
                // The array index is set only for real arrays. A single cp keeps its default
                // index, which extractCps treats as the start of an array.
                bcpCpProps.setArrayIndex(dim);
            }
            
            tmplarray.add(template);
        }
    
        return (BBcpConfigParameter[])tmplarray.trim();
    }

    /**
     *  Sets all primitive properties of the lon data (recursively) read-only.
     */
    public static void makeReadOnly(BLonData lonData)
    {
        // Goes down through nested lon data and marks only primitive properties, leaving structure
        // properties as they are.
        SlotCursor slotCursor = lonData.getProperties();
        while (slotCursor.next())
        {
            Property property = slotCursor.property();
            BObject child = slotCursor.get();
            if (child.getType().is(BLonData.TYPE))
            {
                makeReadOnly((BLonData)child); 
            }
            if (child.getType().is(BLonPrimitive.TYPE))
            {
                lonData.setFlags(property, Flags.READONLY);
            }
        }
    }


    /**
     *  Removes unused cps, ncis, nvs and lon objects from the device.
     */

    public void executeTrim(BComponent[] componentIds)
    {

        // Only BBcpLonworksDevice devices are trimmed. Any other device returns at once without
        // changes.
        if (dev.getType().is(BBcpLonworksDevice.TYPE) == false)
        {
            return;
        }
        
        log.trace("executeTrim");
        
        // Rebuild as slots may have been added/removed after the last reset

        Components.reset(dev);
        
        // Trim the cps.
                                                                                                             
        BConfigParameter[] params = Components.getCps(dev, false);     

        log.trace("cps:" + params.length);

        // Cps are removed first so that their containers can become empty before containers, nvs
        // and lon objects are checked.
        for (int i = 0; i < params.length; i++)
        {
            BConfigParameter param = params[i];
            if (hasTargetAsParent(componentIds, param))
            {
                BComponent compParent = (BComponent)param.getParent();

                // Keep cps with the user defined 2 flag or proxies.
                if (Flags.isUserDefined2(compParent, param.getPropertyInParent()) == false
                    && param.hasProxies() == false)
                {
                    log.trace("trim: " + param.getDisplayName(null));
                    compParent.remove(param);
                }
            }
        }

        if (hasTargetAsParent(componentIds, dev))
        {
            // The device's own empty container is removed only when the device is a target or no
            // targets were given.
            removeEmptyCpContainer(dev);
        }

        BINetworkVariable[] comps =
            Components.getNvsNcis(dev, false);

        for (int i = 0; i < comps.length; i++)
        {
            if (comps[i] == null)
            {
                continue;
            }
                    
            BINetworkVariable variable = comps[i];
            BComponent comp = (BComponent)variable;

            if (hasTargetAsParent(componentIds, comp) == false)
            {
                log.trace("Not trimmed because not a target");
                continue;
            }
            
            // The container is cleaned even when the variable itself is kept later because of its
            // trim flag.
            removeEmptyCpContainer(comp);
            
            BComponent nvParent = (BComponent)comp.getParent();
                       
            Property nvProp = comp.getPropertyInParent();
    
            log.trace("Component: " + comp.getDisplayName(null) + ", p:"
                + nvParent + " nvProp:" + nvProp);

            if (Flags.isUserDefined2(nvParent, nvProp))
            {
                log.trace("Not trimmed because of trim flag");
                continue;
            }
    
            BNvConfigData confData = null;
            if (variable.isNetworkVariable())
            {
                confData = ((BNetworkVariable)variable).getNvConfigData();
            }
            else
            {
                confData = ((BNetworkConfig)variable).getNvConfigData();
            }

            // Trim if not bound, without proxies and not linked.
            if (((BLonData)variable).hasProxies() == false
                && confData.isBoundNv() == false
                && ( (confData.isInput()
                && nvParent.getLinks(nvProp).length == 0)
                || (confData.isOutput()
                && nvParent.getKnobs(nvProp).length == 0) ))
            {
                log.trace("Trimmed: " + comp.getDisplayName(null));
                nvParent.remove(comp);
            }
            else
            {
                log.trace("Not trimmed because bound or proxies");
            }
        }

        // Finally remove the LonObjects.
        BLonObject[] objs = dev.getLonObjects();
        
        for (int i = 0; i < objs.length; i++)
        {
            BLonObject obj = objs[i];
            if (hasTargetAsParent(componentIds, obj))
            {
                removeEmptyCpContainer(obj);
                boolean trimLon = false;
                Property property = dev.getProperty(obj.getName());

                // An object is removed only if it has a property on the device without the
                // user-defined-2 flag and has no child component left. A child that is not a
                // component does not keep it.
                if (property != null && Flags.isUserDefined2(dev, property) == false)
                {                   
                    SlotCursor sc = obj.getProperties();
                    
                    // Keep the lon object if it still contains components
                    trimLon = true;
                    while (sc.next())
                    {
                        BValue component = (BValue)sc.get();
                        if (component.getType().is(BComponent.TYPE))
                        {
                            trimLon = false;
                            break;
                        }
                    }
                }
                
                if (trimLon)
                {
                    dev.remove(obj);
                }
            }
        }
    }

    /**
     * Matches by exact identity only, comparing handle strings, so a child of a target does not
     * count. A null target array means every component is a target.
     */
    public static boolean isTarget(BComponent[] targets, BComponent operate)
    {
        if (targets == null)
        {
            return true;
        }
        
        for (int i = 0; i < targets.length; i++)
        {
            if (targets[i].getHandle().toString().equals(operate.getHandle().toString()) == true)
            {
                return true;
            }
        }

        return false;
    }
        
    /**
     * Unlike isTarget, this accepts components inside a target, as decided by
     * BcpDatabaseUtil.hasParentWithinDevice for each entry. A null array again means everything.
     */
    public boolean hasTargetAsParent(BComponent[] componentIds, BComponent component)
    {                  
        if (componentIds == null)
        {
            return true;
        }
        
        for (int i = 0; i < componentIds.length; i++)
        {
            if (BcpDatabaseUtil.hasParentWithinDevice(componentIds[i], component) == true)
            {
                return true;
            }
        }
        
        return false;             
    }
    
    public void removeEmptyCpContainer(BComponent component)
    {
        BComponent cpContainer = (BComponent)component.get("ConfigurationProperties"); 
        if (cpContainer == null)
        {
            return;
        }

        // Only BConfigParameter children keep the container. A container holding any other kind of
        // child is still removed.
        boolean hasCps = false;
        SlotCursor sc = cpContainer.getProperties(); 
        while (sc.next())
        {
            BObject child = sc.get();
            if (child.getType().is(BConfigParameter.TYPE))
            {
                hasCps = true;
                break;
            }
        }

        if (hasCps == false)
        {
            component.remove(cpContainer);
        }
    }   

    /**
     *  Execute Trim enabled/disabled.
     */

    public boolean isAllowTrim()
    {
        return allowTrim;
    }
    public void setAllowTrim(boolean val)
    {
        allowTrim = val;
    }

    /**
     * The device that every build, extract and trim step works on. It is set once by the
     * constructor.
     */
    public BLonDevice dev;

    /**
     * The program id used to resolve and encode all data types in createNv, createNci and
     * createCp.
     */
    private BProgramId deviceProgramId;
    private boolean allowTrim;

    private static final Log log =
        Log.getLog("bcsv3.device");

    static Class classForName(String inClassName, boolean keepArrayClass)
    {
      try {
        Class t = Class.forName(inClassName);

        // With keepArrayClass false, an array class name such as
        // [Ljavax.baja.lonworks.BNetworkVariable; gives the BNetworkVariable element class.
        return (keepArrayClass ? t : t.getComponentType());
      }

      catch (ClassNotFoundException aCNFE) {
        String aCNFEmsg = aCNFE.getMessage();

        // A missing class is turned into a NoClassDefFoundError carrying the same message.
        throw new NoClassDefFoundError(aCNFEmsg);
      }
    }
    
    /**
     *  Initializes this object's private data to default values.
     */
    private final void initDefaults()
    {
        allowTrim = true;
    }

    public LonDeviceTemplateManager(BLonDevice dev)
    {
        super();
        // Defaults are set before the fields below, so allowTrim starts as true.
        initDefaults();

        this.dev = dev;
        // The program id is taken from the device data through DrfType.copyProgramId, so type
        // resolution works before any deviceToTemplate call.
        this.deviceProgramId = DrfType.copyProgramId(dev.getDeviceData().getProgramId());
    }
    
    
}
