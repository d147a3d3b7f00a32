/*
 * Locates LonWorks xdi device-description files by matching vendor, node name and program id
 * against file names in the configured template directory, and parses a matched file into a
 * LonDeviceInfo. Each decoder wraps one file's input stream, and decode() reads the root
 * attributes, the SCHEDULE, DEVICE, WIZS and PTS sections, then closes the stream, so each
 * instance is decoded once. The static scanners split file names into vendor, optional name and
 * pid, order them by globalTemplates.xml through the nested GlobalTemplatesParser, then decode
 * each file to collect LonDeviceInfo objects or device registry entries. Lookup failures are
 * reported as xmlFileNotFound, and content failures as invalidXML.
 */
package com.teltezo.v3.ax.server.devices.lonworks;

import com.teltezo.v3.ax.server.BcpServerParameters;
import com.teltezo.v3.ax.server.comm.CommandElement;
import com.teltezo.v3.ax.server.comm.lonworks.LonworksCommandElement;
import com.teltezo.v3.ax.server.datatypes.BcpLonException;
import com.teltezo.v3.ax.server.enums.lonworks.BBcpEnumLayoutType;
import com.teltezo.v3.ax.server.enums.lonworks.BBcpEnumLonErrorCode;
import com.teltezo.v3.ax.server.network.lonworks.LonDeviceRegistry;
import com.teltezo.v3.ax.server.proxy.lonworks.InternalPointSpec;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.StringTokenizer;

import javax.baja.file.BDirectory;
import javax.baja.file.BIFile;
import javax.baja.log.Log;
import javax.baja.lonworks.datatypes.BProgramId;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.naming.UnresolvedException;
import javax.baja.util.Array;
import javax.baja.util.TextUtil;
import javax.baja.xml.XElem;
import javax.baja.xml.XException;
import javax.baja.xml.XParser;

/**
 * Decodes XML device information (xdi) files for LonWorks devices.
 * The files live in the template directory configured in BcpServerParameters
 * and are named either <i>vendor_pid.xdi</i> (matchup file) or
 * <i>vendor_name_pid.xdi</i> (template file).
 *
 * @see  LonDeviceInfo
 */
public class LonDeviceInfoDecoder
  extends XParser
{

//////////////////////////////////////////////////////////////////////////
// Construction
//////////////////////////////////////////////////////////////////////////  

  /**
   * Use make()
   */
  private LonDeviceInfoDecoder(BIFile file)
    throws Exception
  {
    // The stream is opened at construction and stays open until decode() closes it in its finally
    // block.
    super(new BufferedInputStream(file.getInputStream()));
  }

//////////////////////////////////////////////////////////////////////////
// Public
//////////////////////////////////////////////////////////////////////////

  /**
   * Find the information file for the given vendor, node name and pid in the
   * template directory configured in BcpServerParameters.
   */
  public static LonDeviceInfoDecoder make(String vendor, String name, BProgramId pid)
    throws BcpLonException
  {
    try
    {
      // The configured template path must resolve to a directory, because the result is cast to
      // BDirectory.
      BIFile[] files = ((BDirectory)BOrd.make(BcpServerParameters.getLonworksTemplateOrdDirPath()).resolve().get()).listFiles();
      // Device names passed in from outside are escaped with SlotPath before matching, so
      // searchTemplateNames is false here.
      return make(files, vendor, name, pid, false);
    }
    catch (UnresolvedException ex)
    {
      throw new BcpLonException(BBcpEnumLonErrorCode.xmlFileNotFound);
    }
  }

  /**
   * @param  searchTemplateNames  if false, the name is escaped with SlotPath
   * before it is matched against the file names.
   */
  public static LonDeviceInfoDecoder make(BIFile[] files, String vendor, String name, BProgramId pid, boolean searchTemplateNames)
    throws BcpLonException
  {
    try
    {
      // getFile matches only on names in the array and then resolves the chosen file again from
      // the configured template directory, so the array should list that directory's files.
      BIFile fileInstance = getFile(files, vendor, name, pid, searchTemplateNames);
      return new LonDeviceInfoDecoder(fileInstance);
    }
    catch (Exception e)
    {
      if (log.isTraceOn())
      {
        try
        {
          // encodeToString declares IOException, which is why this trace line needs its own empty
          // catch.
          System.out.println("Error with file for shortVendor=" + vendor + ", pid=" + pid.encodeToString());
        }
        catch (IOException ioe) {}
        e.printStackTrace();
      }
      // Any failure to find or open a file, including a missing match, ends up as the same
      // xmlFileNotFound error.
      throw new BcpLonException(BBcpEnumLonErrorCode.xmlFileNotFound);
    }
  }

  /**
   * Return node properties
   */
  public LonDeviceInfo decode()
    throws BcpLonException
  {
    LonDeviceInfo info = new LonDeviceInfo();
    try
    {
      // decodeHeader reads only the root start tag to check its name and version; parseCurrent
      // then builds the full element tree under that root.
      this.decodeHeader();
      XElem root = parseCurrent();

      //get values from root element
      info.setVendor(root.get("vendor"));
      info.setShortVendor(root.get("shortVendor"));
      info.setModel(root.get("model"));
      info.setDescription(root.get("description", ""));
      // Without templateIndex the value is 0, and without description it is an empty string, not
      // null.
      info.setTemplateIndex(root.geti("templateIndex", 0));
      info.setProgramId(DrfType.pidFromString(root.get("programId")));


      //feature flags
      info.setCreatePoints(root.getb("createPoints", true));
      info.setAllowTrim(root.getb("allowTrim", true));
      info.setEcp(root.getb("ecp", false));

      //get values from SCHEDULE
      XElem schElem = root.elem("SCHEDULE");
      if (schElem != null)
      {
        // The SCHEDULE attributes are read without defaults, unlike the optional root attributes
        // above.
        info.getScheduleParams().setCal_nb(schElem.geti("calNb"));
        info.getScheduleParams().setCal_offset(schElem.geti("calOffset"));
        info.getScheduleParams().setCal_unitSize(schElem.geti("calUnitSize"));
        info.getScheduleParams().setCal_CalendarEntry_nb(schElem.geti("calCalendarEntryNb"));
        info.getScheduleParams().setSch_nb(schElem.geti("schNb"));
        info.getScheduleParams().setSch_unitSize(schElem.geti("schUnitSize"));
        info.getScheduleParams().setSch_offset(schElem.geti("schOffset"));
        info.getScheduleParams().setSch_SpecialEvent_nb(schElem.geti("schSpecialEventNb"));
        info.getScheduleParams().setSch_DailySchedule_TimeValue_nb(schElem.geti("schDailyScheduleTimeValueNb"));
        info.getScheduleParams().setSch_SpecialEvent_TimeValue_nb(schElem.geti("schSpecialEventPeriodTimeValueNb"));
        info.getScheduleParams().setFileIndex(schElem.geti("fileIndex"));
      }

      XElem deviceElem = root.elem("DEVICE");
      if (deviceElem != null)
      {
        XElem lmosElem = deviceElem.elem("LMOS");
        if (lmosElem != null)
        {
          XElem[] lmoElems = lmosElem.elems();

          for (int k = 0; k < lmoElems.length; ++k)
          {
            XElem lmoElem = lmoElems[k];

            LonDeviceInfo.LmoSpec lmoSpec = new LonDeviceInfo.LmoSpec();
            lmoSpec.hidden = lmoElem.getb("hidden", false);
            // The LMO spec map and the wiresheet layout map are both keyed by the LMO name, so a
            // repeated name overwrites the earlier entry in each.
            info.getLmoSpecMap().put(lmoElem.get("name"), lmoSpec);

            BcpLayoutData layoutData = new BcpLayoutData();
            layoutData.setDisplayNvs(lmoElem.getb("displayNvs", false));
            // layoutType defaults to "top" when the attribute is absent.
            layoutData.setLayoutType(BBcpEnumLayoutType.make(lmoElem.get("layoutType", "top")));
            info.getWiresheetLayout().put(lmoElem.get("name"), layoutData);

            XElem nvsElem = lmoElem.elem("NVS");
            if (nvsElem != null)
            {
              XElem[] nvElems = nvsElem.elems();

              for (int l = 0; l < nvElems.length; ++l)
              {
                XElem nvElem = nvElems[l];

                LonDeviceInfo.NvSpec nvSpec = new LonDeviceInfo.NvSpec();
                nvSpec.name = nvElem.get("name");
                nvSpec.displayName = nvElem.get("displayName", ""); // defaults to "", not null
                // Only location="device" places the NV under the device; any other value, or no
                // value, keeps it under its LMO.
                nvSpec.isUnderDevice = nvElem.get("location", "lmo").equals("device");
                nvSpec.hidden = nvElem.getb("hidden", false); //allows to set NVs as hidden
                // NV specs are keyed by NV name across all LMOs, so the same name in two LMOs
                // keeps only the later spec.
                info.getNvSpecMap().put(nvSpec.name, nvSpec);

                log.trace("nvSpec name:" + nvSpec.name + ", diplsyaName:" + nvSpec.displayName + ", isUndeDevice:" + nvSpec.isUnderDevice);
              }

            }
          }
        }
      }

      XElem wizsElem = root.elem("WIZS");
      // WIZS is read without a null check, so a file without it fails here and is reported as
      // invalidXML by the outer catch.
      log.trace("wizsElem:" + wizsElem.name());
      XElem[] wizElems = wizsElem.elems();
      // One command element is built for each WIZS child, in document order.
      CommandElement[] cmdElems = new CommandElement[wizElems.length];
      for (int i = 0; i < wizElems.length; ++i)
      {
        XElem wizElem = wizElems[i];
        String name = wizElem.get("name");
        String shortName = wizElem.get("shortName");
        boolean isV2AxWizard = wizElem.getb("isV2", false);
        String axWizardName = "";
        // V2 wizards are identified by their activeXName attribute, and all others by key.
        if (isV2AxWizard)
          axWizardName = wizElem.get("activeXName");
        else
          axWizardName = wizElem.get("key");
        int lmoIndex = wizElem.geti("lmoIndex", -1);
        // With args="a, b" this yields ["a","b"]; lmoIndex is -1 when absent.
        String[] args = TextUtil.splitAndTrim(wizElem.get("args", ""), ',');

        cmdElems[i] = new LonworksCommandElement(root.get("vendor"), root.get("shortVendor"), name, shortName, axWizardName, isV2AxWizard, lmoIndex, args);
      }

      info.setCommandElements(cmdElems);

      XElem ptsElem = root.elem("PTS");
      // A file without a PTS section returns early with noProxy set, so no point specs and no
      // nviFP/nvoFP prefixes are recorded; the stream is still closed in finally.
      if (ptsElem == null) //no points defined
      {
        info.setNoProxy(true);
        return info;
      }

      //get values from PTS
      info.setExtendedModify(ptsElem.getb("extendedModify", false));
      String str = ptsElem.get("genNvIndex", "");
      if (!str.equals(""))
      {
        // For example genNvIndex="2-4" becomes [2,3,4], and "1,5" becomes [1,5].
        int[] genNvIndex = decodeRange(str);
        info.setGenNvIndex(genNvIndex);
      }
      XElem[] ipElems = ptsElem.elems("IP");
      for (int i = 0; i < ipElems.length; ++i)
      {
        XElem ipElem = ipElems[i];

        //PROXY POINTTYPE_ELEMENT
        String tag = ipElem.get("name");

        LonDeviceInfo.PointTypeSpec ps = new LonDeviceInfo.PointTypeSpec();
        // type is the only point attribute read without a default; the flags default to bool and
        // num true and the rest to false.
        ps.pointType = ipElem.geti("type"); //required
        ps.modifyIndex = ipElem.geti("modifyIndex", -1);
        ps.conversionOffset = ipElem.getd("offset", 0.D);
        ps.conversionScale = ipElem.getd("scale", Double.NaN);
        ps.writeScaling = ipElem.geti("wrScale", 1);
        ps.isBoolCompatible = ipElem.getb("bool", true);
        ps.isEnumCompatible = ipElem.getb("enum", false);
        ps.isNumCompatible = ipElem.getb("num", true);
        ps.isEmerg = ipElem.getb("emerg", false);
        ps.isOvr = ipElem.getb("ovr", false);
        ps.isSet = ipElem.getb("set", false);
        ps.tag = tag;
        info.addPointTypeSpec(ps);

        String index = ipElem.get("index"); //proxy index
        String nvIndexStr = ipElem.get("nvIndex", "");
        String nvTypeStr = ipElem.get("nvType", "");
        String nvNameStr = ipElem.get("nvName", "");
        // The ';'-separated lists below run in parallel: entry j of index, nvIndex or
        // nvType/nvName, nvField and nvFieldMode all describe the same NV.
        String nvFieldStr = ipElem.get("nvField");
        String modeIndexStr = ipElem.get("nvFieldMode", "");

        // A point names its NV either by numeric nvIndex or by nvType plus nvName, and the check
        // below rejects both or neither.
        boolean isNvIndexElem = !nvIndexStr.equals("");
        boolean isNvTypeElem = !nvTypeStr.equals("");

        //must define either nvIndex or nvType, not both
        if ((!isNvIndexElem && !isNvTypeElem) || (isNvIndexElem && isNvTypeElem))
          throw new BcpLonException(BBcpEnumLonErrorCode.invalidXML);

        String[] proxyIndexes = TextUtil.split(index, ';');
        String[] nvIndexes = TextUtil.split(nvIndexStr, ';');
        String[] nvTypes = TextUtil.split(nvTypeStr, ';');
        String[] nvNames = TextUtil.split(nvNameStr, ';');

        String[] nvFields = TextUtil.split(nvFieldStr, ';');
        String[] modeIndexes = TextUtil.split(modeIndexStr, ';');

        int len = proxyIndexes.length;

        // The number of proxy index entries must equal the nvIndex or nvType entry count and also
        // the nvField entry count.
        if (!((len == nvIndexes.length) || (len == nvTypes.length)) || (len != nvFields.length))
          throw new BcpLonException(BBcpEnumLonErrorCode.invalidXML);

        if (isNvTypeElem && (nvNames.length != len)) //must have equal # of names if nvType is used
          throw new BcpLonException(BBcpEnumLonErrorCode.invalidXML);

        // nvNameStrs holds the key that identifies each entry's NV: the nvIndex text or the
        // nvName. The mode start computation below uses it to group entries.
        String[] nvNameStrs = new String[len];
        for (int m = 0; m < len; ++m)
        {
          if (isNvIndexElem)
            nvNameStrs[m] = nvIndexes[m];
          else
            nvNameStrs[m] = nvNames[m];
        }

        int[] startIndexes = new int[len];
        // When nvFieldMode is not given, the mode index of each field is computed as field number
        // plus a start value shared by consecutive entries on the same NV.
        if (modeIndexes.length == 0)
        {
          //determine starting index of where modes start
          int lastNameBegin = 0;
          for (int m = 0; m < len; ++m)
          {
            int[] nvFieldSpecifiers = decodeRange(nvFields[m]);
            // The start value is the entry's last field number: "1-2" gives 2.
            startIndexes[m] = nvFieldSpecifiers[nvFieldSpecifiers.length - 1];

            if (m > 0)
            {
              // In a run of consecutive entries with the same NV key, every entry takes the start
              // value of the latest one. For nvIndex "3;3;4" with nvField "1-2;3-4;1",
              // startIndexes ends as [4,4,1].
              if (nvNameStrs[m - 1].equals(nvNameStrs[m]))
              {
                for (int z = lastNameBegin; z < m; ++z)
                {
                  startIndexes[z] = startIndexes[m];
                }
              }
              else
                lastNameBegin = m;
            }
          }
        }

        for (int j = 0; j < len; ++j)
        {
          //determine in which NV the point lives, using either name or index
          String MY_NV_NAME_STR = "";
          String MY_NV_TYPE_STR = "";
          if (isNvTypeElem)
          {
            MY_NV_TYPE_STR = nvTypes[j];
            MY_NV_NAME_STR = nvNames[j];
          }

          int[] proxyIndexSpecifiers = decodeRange(proxyIndexes[j]);
          int[] nvFieldSpecifiers = decodeRange(nvFields[j]);

          int[] modeIndexSpecifiers;

          if (modeIndexes.length == 0)
          {
            modeIndexSpecifiers = new int[nvFieldSpecifiers.length];

            int startIndex = startIndexes[j];

            // Continuing the example, entry 0 gets modes 5,6, entry 1 gets 7,8, and entry 2 gets
            // 2.
            for (int m = 0; m < modeIndexSpecifiers.length; ++m)
              modeIndexSpecifiers[m] = nvFieldSpecifiers[m] + startIndex;
          }
          else
            modeIndexSpecifiers = decodeRange(modeIndexes[j]);

          //make sure this proxy point references the same # of InternalPointSpecs
          int numNvFieldsForThisPoint = proxyIndexSpecifiers.length;
          // Within one entry, each proxy index pairs with the nvField at the same position, so
          // both ranges must have the same length.
          if (nvFieldSpecifiers.length != numNvFieldsForThisPoint)
            throw new BcpLonException(BBcpEnumLonErrorCode.invalidXML);

          for (int k = 0; k < numNvFieldsForThisPoint; k++)
          {
            // Zero is rejected for both field numbers and proxy indexes.
            if ((nvFieldSpecifiers[k] == 0) || (proxyIndexSpecifiers[k] == 0))
              throw new BcpLonException(BBcpEnumLonErrorCode.invalidXML);

            InternalPointSpec spec;
            // In nvIndex mode the entry text must parse as an int; otherwise NumberFormatException
            // becomes invalidXML in the outer catch.
            if (isNvIndexElem)
              spec = new InternalPointSpec(Integer.parseInt(nvIndexes[j]), nvFieldSpecifiers[k], modeIndexSpecifiers[k]);
            else
              spec = new InternalPointSpec(MY_NV_NAME_STR, MY_NV_TYPE_STR, nvFieldSpecifiers[k], modeIndexSpecifiers[k]);
            // Each field becomes one InternalPointSpec, registered under the point tag and its
            // proxy index.
            info.addInternalPointSpec(tag, proxyIndexSpecifiers[k], spec);
          }

        }
      }

      //get prefixes for nvi/nvo from EP (endpoint)    
      XElem[] epElems = ptsElem.elems("EP");
      for (int i = 0; i < epElems.length; ++i)
      {
        XElem epElem = epElems[i];
        String epName = epElem.get("name");
        String prefix = epElem.get("prefix");

        // Only EP names nviFP and nvoFP are used; other names are ignored, and a repeated name
        // overwrites the earlier prefix.
        if (epName.equals("nviFP"))
          info.setPrefix_nviFp(prefix);
        else if (epName.equals("nvoFP"))
          info.setPrefix_nvoFp(prefix);
      }

      return info;

    }
    catch (Exception e)
    {
      if (log.isTraceOn())
        e.printStackTrace();

      // Every failure during decoding, including BcpLonExceptions thrown above, is reported as
      // invalidXML.
      throw new BcpLonException(BBcpEnumLonErrorCode.invalidXML);
    }
    finally
    {
      // Closing here releases the file stream on both success and failure, so a second decode() on
      // the same instance cannot reread the file.
      close();
    }
  }

  /**
   * Decode "a-b" as the inclusive range a..b, otherwise a comma separated list.
   */
  private final int[] decodeRange(String str)
    throws BcpLonException
  {
    try
    {
      int[] spec;

      // Only the first two '-'-separated parts are used, so "3-5" gives [3,4,5]; a range whose
      // stop is below its start fails in the array allocation and becomes invalidXML.
      if (str.indexOf('-') != -1)
      {
        String[] ords = TextUtil.split(str, '-');

        int start = Integer.parseInt(ords[0]);
        int stop = Integer.parseInt(ords[1]);

        spec = new int[stop - start + 1];
        for (int i = start; i <= stop; ++i)
          spec[i - start] = i;
      }
      else
      {
        // A value without '-' is a comma list, so "7" gives [7] and "1,4" gives [1,4]; a
        // non-numeric part becomes invalidXML.
        String[] ords = TextUtil.split(str, ',');
        spec = new int[ords.length];

        for (int i = 0; i < ords.length; ++i)
          spec[i] = Integer.parseInt(ords[i]);
      }

      return spec;
    }
    catch (Exception e)
    {
      throw new BcpLonException(BBcpEnumLonErrorCode.invalidXML);
    }
  }

  /**
   * Get list of matching file infos, and return an array of LonDeviceInfo objects.
   * Simply looks for matching PIDs. 
   */
  public static LonDeviceInfo[] getMatchingFileInfos(BProgramId pid)
    throws BcpLonException
  {
    try
    {
      BIFile[] files = ((BDirectory)BOrd.make(BcpServerParameters.getLonworksTemplateOrdDirPath()).resolve().get()).listFiles();
      return getMatchingFileInfos(files, pid);
    }
    catch (UnresolvedException ex)
    {
      throw new BcpLonException(BBcpEnumLonErrorCode.xmlFileNotFound);
    }
  }

  /**
   * Scan the given information files for file names with the specified pid
   * and assemble an array of LonDeviceInfo objects for the matches.
   * A null pid matches every information file.
   */
  public static LonDeviceInfo[] getMatchingFileInfos(BIFile[] files, BProgramId pid)
    throws BcpLonException
  {
    // The element class is resolved lazily and cached in a static field; classForName with
    // keepArray false turns the array descriptor into the LonDeviceInfo element class for Array.
    if (lonDeviceInfoArrayClass == null)
      lonDeviceInfoArrayClass = classForName("[Lcom.teltezo.v3.ax.server.devices.lonworks.LonDeviceInfo;", false);
    Array fileArray = new Array(lonDeviceInfoArrayClass);
    // The pid is written in the same untokenized form that appears in file names, so it can be
    // compared with the pid token.
    String pidStr = (pid == null ? "" : DrfType.pidToUntokenizedString(pid));

    //an all-zero pid is treated like no pid, matching every file
    if (pidStr.equals("0000000000000000"))
      pidStr = "";

    try
    {
      for (int i = 0; i < files.length; ++i)
      {
        String fileNameAndExtension = files[i].getFileName();
        // Splitting on '_' and '.' gives 3 tokens for vendor_pid.xdi and 4 for
        // vendor_name_pid.xdi; any other count leaves the extension empty and the file is skipped.
        StringTokenizer tokenizer = new StringTokenizer(fileNameAndExtension, "_.");

        String shortVendor = "";
        String pidToken = "";
        String fileExtension = "";
        String name = "";
        if (tokenizer.countTokens() == 3) //shortVendor, pid.extension
        {
          shortVendor = tokenizer.nextToken();
          pidToken = tokenizer.nextToken().toUpperCase();
          fileExtension = tokenizer.nextToken();
        }
        else if (tokenizer.countTokens() == 4) //shortVendor, name, pid, extension
        {
          shortVendor = tokenizer.nextToken(); //shortVendor
          name = tokenizer.nextToken(); // name
          pidToken = tokenizer.nextToken().toUpperCase();
          fileExtension = tokenizer.nextToken();
        }

        if (!fileExtension.equalsIgnoreCase(LonDeviceInfoDecoder.SUFFIX_DEVICE_INFO))
          continue;


        //Get all files with the specified pid, regardless off vendor or name
        if (pidStr.equals("") || pidStr.equalsIgnoreCase(pidToken))
          fileArray.add(LonDeviceInfoDecoder.make(files, shortVendor, name, DrfType.pidFromString(pidToken), true).decode());
      }
    }
    catch (UnresolvedException ex)
    {
      throw new BcpLonException(BBcpEnumLonErrorCode.xmlFileNotFound);
    }

    // trim returns a typed array sized to the matches, which can be empty.
    return (LonDeviceInfo[])fileArray.trim();
  }

  /**
   * Reads globalTemplates.xml from the template directory and returns its ordered file names, or
   * an empty array on any failure, so a missing file just means no preferred order.
   */
  public static String[] getSortedInfoFileNames()
  {
    try
    {
      BIFile templatesFile = (BIFile)(javax.baja.naming.BOrd.make(BcpServerParameters.getLonworksTemplateOrdDirPath() + "/" + "globalTemplates.xml")).resolve().get();

      GlobalTemplatesParser parser = new GlobalTemplatesParser(new BufferedInputStream(templatesFile.getInputStream()));

      try
      {
        return parser.getSortedInfoFileNames();
      }
      finally
      {
        // The parser is closed whether or not parsing succeeds, before any error reaches the outer
        // catch.
        parser.close();
      }
    }

    catch (Exception e)
    {
      if (log.isTraceOn())
        e.printStackTrace();
    }
    return new String[0];
  }

  /**
   * Sort the array of XDI files, so they always load up in the same order.
   * 1st, the files listed in globalTemplates.xml in that order, then all other files
   */
  public static BIFile[] sortInfoFiles(BIFile[] xdiFiles)
  {
    if (bifileArrayClass == null)
      bifileArrayClass = classForName("[Ljavax.baja.file.BIFile;", false);
  
    Array sortedLonworksInfoFiles = new Array(bifileArrayClass);

    // sortedXdiFiles can hold at most one file per listed name, so fileCount never exceeds its
    // length.
    String[] sortedInfoFileNames = getSortedInfoFileNames();
    BIFile[] sortedXdiFiles = new BIFile[sortedInfoFileNames.length];

    //sortedXdiFiles : files in the order of sortedInfoFileNames from globalTemplates.xml
    int fileCount = 0;
    for (int j = 0; j < sortedInfoFileNames.length; j++)
    {
      for (int i = 0; i < xdiFiles.length; i++)
      {
        // Names are compared case-sensitively here, unlike the case-insensitive lookup in getFile.
        // The break takes only the first file with each listed name.
        if (sortedInfoFileNames[j].equals(xdiFiles[i].getFileName()))
        {
          sortedXdiFiles[fileCount++] = xdiFiles[i];
          sortedLonworksInfoFiles.add(xdiFiles[i]); //sorted one's are placed first    
          break;
        }
      }
    }

    //now add the rest of the files
    for (int i = 0; i < xdiFiles.length; ++i)
    {
      boolean found = false;
      // Only the first fileCount slots are filled, so the scan stops there to avoid null slots.
      for (int j = 0; j < fileCount; ++j)
      {
        if (sortedXdiFiles[j].getFileName().equals(xdiFiles[i].getFileName()))
        {
          found = true;
          break;
        }
      }
      if (!found)
      {
        //not listed in globalTemplates.xml, so place it after the sorted ones
        sortedLonworksInfoFiles.add(xdiFiles[i]);
      }
    }


    return (BIFile[])sortedLonworksInfoFiles.trim();
  }

  /**
   * Scans through XDI folder. Builds array of DeviceRegistryEntries.
   */
  public static Array buildDeviceRegistryArray(BIFile[] xdiFiles)
    throws BcpLonException
  {
    Array deviceEntries = new Array();
    try
    {
      // Registry entries follow the globalTemplates.xml order first, then the directory order.
      BIFile[] sortedXdiFiles = LonDeviceInfoDecoder.sortInfoFiles(xdiFiles);

      for (int i = 0; i < sortedXdiFiles.length; ++i)
      {
        String fileNameAndExtension = sortedXdiFiles[i].getFileName();
        StringTokenizer tokenizer = new StringTokenizer(fileNameAndExtension, "_.");

        String shortVendor = "";
        String pid = "";
        String name = "";
        String extension = "";
        if (tokenizer.countTokens() == 3) //shortVendor, pid.extension
        {
          shortVendor = tokenizer.nextToken();
          pid = tokenizer.nextToken().toUpperCase();
          extension = tokenizer.nextToken();
        }
        else if (tokenizer.countTokens() == 4) //shortVendor, name, pid, extension
        {
          shortVendor = tokenizer.nextToken(); //shortVendor
          name = tokenizer.nextToken(); // name
          pid = tokenizer.nextToken().toUpperCase();
          extension = tokenizer.nextToken();
        }

        // Files that do not split into an xdi name are skipped, so the result can be shorter than
        // the input.
        if (!extension.equalsIgnoreCase(LonDeviceInfoDecoder.SUFFIX_DEVICE_INFO))
          continue;

        //create instance of LonDeviceInfoDecoder        
        LonDeviceInfoDecoder ldi = LonDeviceInfoDecoder.make(sortedXdiFiles, shortVendor, name, DrfType.pidFromString(pid), true);

        // make a new device entry to add into the device registry 
        LonDeviceRegistry.DeviceRegistryEntry dre = new LonDeviceRegistry.DeviceRegistryEntry();
        dre.fileName = fileNameAndExtension;
        // The registry keeps the upper-cased pid token and the shortVendor taken from the file
        // name. Model, vendor and description come from the decoded XML.
        dre.pid = pid;
        // Each file is fully decoded, so one malformed file makes the whole build fail with a
        // BcpLonException.
        LonDeviceInfo info = ldi.decode();

        dre.modelName = info.getModel();
        dre.vendor = info.getVendor();
        dre.shortVendor = shortVendor;
        dre.description = info.getDescription();

        // add the entry
        deviceEntries.add(dre);
      }

      return deviceEntries;
    }
    catch (UnresolvedException ex)
    {
      throw new BcpLonException(BBcpEnumLonErrorCode.xmlFileNotFound);
    }
  }

//////////////////////////////////////////////////////////////////////////
// Private
//////////////////////////////////////////////////////////////////////////

  private final void decodeHeader()
    throws Exception
  {
    // next() advances the parser to the first element, which must be the DeviceInfo root; a
    // missing version attribute counts as "1.0".
    next();
    XElem root = elem();
    if (!root.name().equals(LonDeviceInfoDecoder.ROOT_DEVICE_INFO))
      throw err("Root element must be: " + LonDeviceInfoDecoder.ROOT_DEVICE_INFO);
    if (!root.get("version", "1.0").equals("1.0"))
      throw err("Only version 1.0 is supported");
  }

  /**
   * Prefer vendor_name_pid.xdi; fall back to vendor_pid.xdi.
   */
  private static final BIFile getFile(BIFile[] files, String vendor, String name, BProgramId pid, boolean searchTemplateNames)
    throws BcpLonException
  {
    // Two candidate names are built: vendor_pid.xdi as a fallback and vendor_name_pid.xdi as the
    // preferred match.
    String pidfileName = vendor + '_' + DrfType.pidToUntokenizedString(pid) + '.' + LonDeviceInfoDecoder.SUFFIX_DEVICE_INFO;
    if (searchTemplateNames == false)
      name = SlotPath.escape(name);
    String fileName = vendor + '_' + name + '_' + DrfType.pidToUntokenizedString(pid) + '.' + LonDeviceInfoDecoder.SUFFIX_DEVICE_INFO;

    log.trace("Looking for fileName:" + fileName + ", " + pidfileName);
    String shortFileName = "";
    for (int i = 0; i < files.length; ++i)
    {
      String fileName2 = files[i].getFileName();

      // Matching ignores case, and a full-name match returns at once without scanning the rest of
      // the array.
      if (fileName2.equalsIgnoreCase(fileName)) //match with name. ideal match!
      {
        // The file is resolved by name under the configured template directory rather than taken
        // from the array.
        BIFile bifile = (BIFile)BOrd.make(BcpServerParameters.getLonworksTemplateOrdDirPath() + '/' + fileName2).resolve().get();
        return bifile;
      }
      else if (fileName2.equalsIgnoreCase(pidfileName)) //no names. fallback!
      {
        // The pid-only name is only remembered, so a full-name match later in the array still
        // wins; with several pid-only matches, the last one is used.
        shortFileName = fileName2;
      }

    }
    if (!shortFileName.equals(""))
    {
      BIFile bifile = (BIFile)BOrd.make(BcpServerParameters.getLonworksTemplateOrdDirPath() + '/' + shortFileName).resolve().get();
      return bifile;
    }

    // Reached only when neither candidate name appears in the array.
    throw new BcpLonException(BBcpEnumLonErrorCode.xmlFileNotFound);
  }

  /**
   * Builds an XException that carries this parser and a cause.
   */
  private final XException err(String msg, Throwable err)
  {
    return new XException(msg, this, err);
  }

  /**
   * decodeHeader uses this variant, which reports its message with this parser and no cause.
   */
  private final XException err(String msg)
  {
    return new XException(msg, this);
  }


  /**
   * With keepArray false, a descriptor such as "[Ljavax.baja.file.BIFile;" yields the BIFile
   * component class; a missing class is rethrown as the unchecked NoClassDefFoundError.
   */
  static final Class classForName(String name, boolean keepArray)
  {
    try
    {
      Class cls = Class.forName(name);
      if (!keepArray)
        cls = cls.getComponentType();
      return cls;
    }
    catch (ClassNotFoundException e)
    {
      String msg = e.getMessage();
      throw new NoClassDefFoundError(msg);
    }
  }

//////////////////////////////////////////////////////////////////////////
// Public Static Constants
//////////////////////////////////////////////////////////////////////////

  public final static String SUFFIX_DEVICE_INFO = "xdi";

//////////////////////////////////////////////////////////////////////////
// Private Static Constants
//////////////////////////////////////////////////////////////////////////

  static Log log = Log.getLog("bcsv3.xml");

  /*!Root XML vocabulary tag */
  private final static String ROOT_DEVICE_INFO = "DeviceInfo";

  /*!GlobalTemplates XML vocabulary tag */
  private final static String ROOT_GLOBAL_TEMPLATES = "GlobalTemplates";

//////////////////////////////////////////////////////////////////////////
// Private static Fields
//////////////////////////////////////////////////////////////////////////

  static Class lonDeviceInfoArrayClass;
  /**
   * Both cached classes start as null and are filled on first use by getMatchingFileInfos and
   * sortInfoFiles.
   */
  static Class bifileArrayClass;

//////////////////////////////////////////////////////////////////////////
// GlobalTemplatesParser
//////////////////////////////////////////////////////////////////////////

  static public class GlobalTemplatesParser
    extends XParser
  {

    /**
     * Return SortedInfo file names from globalTemplates.xml.
     */
    public String[] getSortedInfoFileNames()
      throws Exception
    {
      // The header check must run first so that parseCurrent parses from the GlobalTemplates root.
      decodeHeader();
      XElem root = parseCurrent();

      XElem aElem = root.elem("SortedInfoFiles");
      String[] firstFileNames = new String[0];
      if (aElem != null)
      {
        // Every child of SortedInfoFiles gives one name attribute, in document order; without the
        // element the result is an empty array.
        XElem[] fileNameElems = aElem.elems();
        firstFileNames = new String[fileNameElems.length];
        for (int i = 0; i < fileNameElems.length; ++i)
        {
          firstFileNames[i] = fileNameElems[i].get("name");
        }

        return firstFileNames;
      }
      else
        return firstFileNames;
    }

    private final void decodeHeader()
      throws Exception
    {
      next();
      XElem root = elem();
      // Apart from the expected root name and error wording, this check matches the outer
      // decodeHeader, including treating a missing version as "1.0".
      if (!root.name().equals(LonDeviceInfoDecoder.ROOT_GLOBAL_TEMPLATES))
        throw new XException("Root element must be: " + LonDeviceInfoDecoder.ROOT_GLOBAL_TEMPLATES, this);

      if (!root.get("version", "1.0").equals("1.0"))
        throw new XException("Only version 1.0 is supported", this);
    }

    /**
     * The caller owns the stream's lifetime and must call close(), as getSortedInfoFileNames does
     * in its finally block.
     */
    protected GlobalTemplatesParser(InputStream in)
      throws IOException
    {
      super(in);
    }
  }

}
