/*
 * Reads a LonWorks device template XML file into a LonDeviceTemplate. make finds the file in the
 * configured template directory by program id and file number, and the private constructor hands
 * its buffered input stream to the XParser base. decode checks the root element and its version,
 * then reads the root's TAGS, LMOS, CPS and NVS children into one template; LMO entries and NV
 * entries call back into the CP and NV parsers with their own scope and parent index. decode
 * closes the stream when it finishes, so each decoder reads one file once. The logger is a static
 * field shared by every instance.
 */
package com.teltezo.v3.ax.server.devices.lonworks;

import com.teltezo.v3.ax.server.BcpServerParameters;
import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.datatypes.BcpLonException;
import com.teltezo.v3.ax.server.enums.lonworks.BBcpEnumLonErrorCode;

import java.io.BufferedInputStream;
import java.io.IOException;

import javax.baja.file.BDirectory;
import javax.baja.file.BIFile;
import javax.baja.log.Log;
import javax.baja.lonworks.BMessageTag;
import javax.baja.lonworks.datatypes.BProgramId;
import javax.baja.lonworks.enums.BLonConfigScope;
import javax.baja.lonworks.enums.BLonNvDirection;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.util.Array;
import javax.baja.xml.XElem;
import javax.baja.xml.XException;
import javax.baja.xml.XParser;

/**
 * LonDeviceTemplateDecoder parses a device template XML file (xdt)
 * found in the LonWorks template directory into a LonDeviceTemplate.
 */
public class LonDeviceTemplateDecoder extends XParser 
{
  // constants
  public static final String SUFFIX_DEVICE_TEMPLATE = "xdt";
  /**
   * decodeHeader rejects the document unless the first element has exactly this name.
   */
  private static final String ROOT_DEVICE_TEMPLATE = "DeviceTemplate";
  /** logger. */
  static Log log = Log.getLog("bcsv3.xml");
  
  /**
   * Any failure, whether getFile finds no match or the constructor cannot open the stream, is
   * reported to the caller as a BcpLonException with xmlFileNotFound; the cause is printed only
   * when trace logging is on.
   */
  public static LonDeviceTemplateDecoder make(
  		final BProgramId programId, final int fileNumber)
  		throws  BcpLonException
  {
    try
    {
      BIFile file = getFile(programId, fileNumber);
      return new LonDeviceTemplateDecoder(file);
    }
    catch(Exception ioe)
    {
    	if (log.isTraceOn())
    	{
	    	try
	    	{
		      // An IOException from encodeToString is swallowed so that the original failure still
		      // ends in the xmlFileNotFound exception below.
		      System.out.println("Error with file for pid="+programId.encodeToString());
	    	}
	    	catch(IOException ioe2) {}
	      ioe.printStackTrace();
    	}
      throw new BcpLonException(BBcpEnumLonErrorCode.xmlFileNotFound);
    }
  }

  /**
   * decodeHeader moves the parser onto the root start tag, and parseCurrent then reads the root
   * with its whole subtree; the finally block closes the stream whether parsing succeeds or
   * throws.
   */
  public LonDeviceTemplate decode()  
      throws  Exception
  {
    try 
    { 
      decodeHeader(); 

      // next element...
      return decodeDevice(parseCurrent());
    }
    finally
    {
      close();
    }
  }

	///////////////////////////////////////////////////////////////////////////
	// private Methods
	///////////////////////////////////////////////////////////////////////////

  private static final BIFile getFile(
      final BProgramId programId, final int fileNumber)
      throws  BcpLonException
  {
    // The directory comes from the server parameters and is cast to BDirectory, so an ord that
    // resolves to anything else fails with a ClassCastException.
    BDirectory d = (BDirectory)BOrd.make(
        BcpServerParameters.getLonworksTemplateOrdDirPath()).
        resolve().get();
    BIFile fileArray[] = d.listFiles();
    String pidFileName;
		// File number 0 selects "<pid>.xdt"; any other number n selects "<pid>_n.xdt", for example
		// 2 gives "<pid>_2.xdt", where pid is the untokenized program id string.
		if (fileNumber == 0)
    	pidFileName = DrfType.pidToUntokenizedString(programId) 
        + "." +SUFFIX_DEVICE_TEMPLATE;
    else
    	pidFileName = DrfType.pidToUntokenizedString(programId) + "_" 
    			+ fileNumber + "." +SUFFIX_DEVICE_TEMPLATE;
    for(int i=0; i<fileArray.length; i++)
    {
      String file = fileArray[i].getFileName();
      
      // The match ignores case and the first hit in listing order wins; the file is resolved again
      // under the name found on disk, so its actual case is used.
      if ( file.equalsIgnoreCase(pidFileName) )
      {
        return (BIFile)BOrd.make(
            BcpServerParameters.getLonworksTemplateOrdDirPath()+"/"+file).
            resolve().get();
      }
    }
    // Reached only when no directory entry matches the expected name.
    throw new BcpLonException(BBcpEnumLonErrorCode.xmlFileNotFound);
  }
  
  ////////////////////////////////////////////////////////////////
  // Parser Override
  ////////////////////////////////////////////////////////////////
  
  public Log getLog() { return log; }
  
  /**
   * log is static, so a logger set here replaces the one used by every decoder and by make.
   */
  public void setLog(Log l)
  {
    if (l==null) throw new NullPointerException();
    log = l;
  }

  public int getWarningCount() { return warningCount; }      

  /**
   * Any component element the base parser reports is counted as a warning and skipped, not
   * decoded.
   */
  protected void decodingComponent(BComponent c) throws Exception
  {
    warning("Unknown element <" + elem().name() + "> for decodingComponent");
  }
 
  private final void decodeHeader()  
      throws  Exception
  {
    // this should be the root element
    next();
    XElem elem = elem();
    // Check if root document is expected
    if (!elem.name().equals(ROOT_DEVICE_TEMPLATE))
      throw err("Root element must be: " + ROOT_DEVICE_TEMPLATE);

    // version
    if (!elem.get("version", "1.0").equals("1.0"))
      throw err("Only version 1.0 is supported");
  }

	////////////////////////////////////////////////////////////////
	// Parsing methods
	////////////////////////////////////////////////////////////////

  private final LonDeviceTemplate decodeDevice( XElem elem)
      throws  Exception
  {
    LonDeviceTemplate data = parseDevice(elem);
    if (data == null) throw err("Error parsing template file");
    return data;
  } 
  
  private final LonDeviceTemplate parseDevice( XElem elem)  
  throws  Exception
  {
    LonDeviceTemplate data = new LonDeviceTemplate();
    // The defaults are binding2 false, hosted false, hasNodeObject true, twoDomains true and
    // addressCount 15; aliasCount and aliasOffset are read with no default.
    data.setProgramId(elem.get("programId"));
    data.setGuidelines(elem.get("guidelines"));
    data.setCreationDate(elem.get("creationDate"));
    data.setSelfDoc(elem.get("selfDoc"));
    data.setBinding2(elem.getb("binding2", false));
    data.setHosted(elem.getb("hosted", false));
    data.setHasNodeObject(elem.getb("hasNodeObject", true));
    data.setTwoDomains(elem.getb("twoDomains", true));
    data.setAddressCount(elem.geti("addressCount", 15));
    data.setAliasCount(elem.geti("aliasCount"));
    data.setAliasOffset(elem.geti("aliasOffset"));
    
    log.trace("self:"+data.getSelfDoc());
    log.trace("programId:"+data.getProgramId());
    log.trace("guidelines:"+data.getGuidelines());
    log.trace("creationDate:"+data.getCreationDate());
    log.trace("hosted"+data.isHosted());
    log.trace("binding2"+data.isBinding2());
    log.trace("hasNodeObject"+data.hasNodeObject());
    log.trace("twoDomains"+data.isTwoDomains());
    log.trace("addressCount"+data.getAddressCount());
    log.trace("aliasCount"+data.getAliasCount());
    log.trace("aliasOffset"+data.getAliasOffset());
    // Tags are read first, then LMOs with their object-scope NVs and CPs, then node-level CPs and
    // NVs, which get parent index -1 for node scope.
    parseTags(elem, data);
    parseLmos(elem, data);
    parseCps(elem, BLonConfigScope.node, -1, data);
    parseNvs(elem, BLonConfigScope.node, -1, data);
    return data;
  }
  
  /**
   * The MessageTag element class, loaded on first use and shared by all instances; Array needs it
   * to build a typed MessageTag[] from trim.
   */
  private static Class messageTagArrayClass = null;
  private final void parseTags( XElem elem, LonDeviceTemplate deviceTemplate)  
    throws  BcpLonException, BcpException
    {
    // look up all the tags...
      XElem tagsSets[] = elem.elems("TAGS");

      // class_ with object false loads the array class named "[L...MessageTag;" and returns its
      // component type, the MessageTag class itself.
      if (messageTagArrayClass == null)
        messageTagArrayClass = 
          class_(
            "[L"+LonDeviceTemplate.MessageTag.class.getName()+";",
            false);
      
      Array ar = new Array(messageTagArrayClass);

      // Only the first TAGS element is read; when there is none, an empty tag array is still set
      // on the template.
      if (tagsSets.length > 0)
      {
        XElem tags[] = tagsSets[0].elems("TAG");
        log.trace("Number of Tags:"+tags.length);
        for(int i=0; i<tags.length; i++)
        {
          XElem tag = tags[i];
          String name = tag.get("name");
          // The direction text goes straight to BLonNvDirection.make, and the index becomes the
          // BMessageTag number paired with the tag name.
          BLonNvDirection direction = 
            BLonNvDirection.make(
                tag.get("direction"));
          int index = tag.geti("index");
          LonDeviceTemplate.MessageTag msgTag = 
            new LonDeviceTemplate.MessageTag( 
                name, new BMessageTag(index, direction));
          ar.add(msgTag);
        }
      }
      deviceTemplate.setMessageTags((LonDeviceTemplate.MessageTag[]) ar.trim());
    }
  
  private final void parseLmos( XElem elem, LonDeviceTemplate deviceTemplate)  
    throws  BcpLonException, BcpException
    {
      log.trace("parseLmos");
      XElem lmosSets[] = elem.elems("LMOS");

      // Only the first LMOS element is read; more LMOS siblings are ignored.
      if (lmosSets.length > 0)
      {
        XElem lmos[] = lmosSets[0].elems("LMO");
        log.trace("Number of LMOS:"+lmos.length);

        for(int i=0; i<lmos.length; i++)
        {
          parseLmo(lmos[i], deviceTemplate);
        }
      }
    }

  private final void parseNvs( XElem elem, BLonConfigScope scope, int parentIndex,
      LonDeviceTemplate deviceTemplate)  
    throws  BcpLonException, BcpException
    {
      log.trace("parseNvs");
      XElem nvsSets[] = elem.elems("NVS");

      if (nvsSets.length > 0)
      {
        XElem nvs[] = nvsSets[0].elems("NV");

        // The isNci attribute, false by default, decides whether an NV entry is stored as an NCI
        // or as a plain NV.
        for(int i=0; i<nvs.length; i++)
        {
          // deal with the NCI or not
          if(nvs[i].getb("isNci", false))
            parseNci(scope, parentIndex, nvs[i], deviceTemplate);
          else
            parseNv(scope, parentIndex, nvs[i], deviceTemplate);
        }
      }
    }
  
  private final void parseCps( XElem elem, BLonConfigScope scope, int parentIndex,
      LonDeviceTemplate deviceTemplate)  
    throws  BcpLonException, BcpException
    {
      log.trace("parseCps");
      XElem cpsSets[] = elem.elems("CPS");
      if (cpsSets.length > 0)
      {
        XElem cps[] = cpsSets[0].elems("CP");
  
        for(int i=0; i<cps.length; i++)
        {
          parseCp(scope, parentIndex, cps[i], deviceTemplate);
        }
      }
    }

  private final void parseLmo(XElem elem, LonDeviceTemplate deviceTemplate)  
  throws  BcpLonException, BcpException
  {
    // The LMO index is parsed as decimal and becomes the parent index for the object-scope NVs and
    // CPs nested in this element.
    int index = Integer.parseInt(elem.get("index"));
    parseNvs(elem, BLonConfigScope.object, index, deviceTemplate);
    parseCps(elem, BLonConfigScope.object, index, deviceTemplate); 
 }
  
  
  private final void parseNv( 
      BLonConfigScope scope, int scopeIndex, XElem elem,
      LonDeviceTemplate deviceTemplate)  
    throws  BcpLonException, BcpException
    {
      NvData data = new NvData();
      data.setName(elem.get("name"));
      data.setDisplayName(elem.get("displayName",""));
      log.trace("NV name:"+data.getName());
   
      data.setNvIndex(elem.geti("index"));
      // The selector is read as hex; without one it defaults to 16383 minus the NV index, written
      // in hex and parsed back, so index 5 gives "3ffa", which is 16378.
      data.setSelector( Integer.valueOf(elem.get("selector",
          Integer.toString(16383 - data.getNvIndex() , 16)
          ), 16));
      // The type scope defaults to 0 and the type index has no default; the device's own program
      // id is passed along with the type's program id.
      DrfType drfType = DrfType.decodeFromExplicitLonmarkType(
          elem.get("typeProgramId", ""), 
          elem.geti("typeScope", 0), 
          elem.geti("typeIndex"), 
          deviceTemplate.getProgramId());
      data.setDrfType(drfType);
      data.setMaxLength(elem.geti("maxLength"));
      // When no length is given, the NV length equals its maxLength.
      data.setLength(elem.geti("length", 
        data.getMaxLength()));
      data.setParentType(scope);       
      data.setParentIndex(scopeIndex); 
      // The first character of memberNumber is dropped and the rest is parsed as decimal, so a
      // value such as "x12" gives 12.
      data.setMemberNumber(Integer.parseInt(
          elem.get("memberNumber").substring(1))); 
      int flags = Integer.valueOf(elem.get("flags", "0"), 16); 
      // invert the 0x2 and 0x4 flag bits
      data.setFlags(flags & ~2 & ~4 | (flags ^ 2) & 2 | (flags ^ 4) & 4); 
      
      String directionStr = elem.get("direction");
      // Only "input" and "output" are accepted; any other direction raises invalidXML.
      if (directionStr.equals("input"))
        data.setDirection(BLonNvDirection.input);
      else if (directionStr.equals("output"))
          data.setDirection(BLonNvDirection.output);
      else throw new BcpLonException(BBcpEnumLonErrorCode.invalidXML);   
      
      boolean mandatory = elem.getb("mandatory", false);
      // For standard types (scope 0), the four listed type indices make the NV mandatory whatever
      // its mandatory attribute says.
      if (data.getDrfType().getTypeScope() == 0)
      {
        // some standard types are always mandatory
        int index = data.getDrfType().getTypeIndex();
        if ( (index == 114)
            || (index == 73)
            || (index == 74)
            || (index == 90))
          mandatory = true;
      }
      data.setMandatory(mandatory);

      deviceTemplate.addNv(data);
      
      // CPs nested inside an NV get nv scope, with the NV index as their parent index.
      parseCps( elem, BLonConfigScope.nv, data.getNvIndex(), deviceTemplate);
    }

  /**
   * CP entries flagged isNci are skipped here, since NCI entries in NVS blocks go through
   * parseNci.
   */
  private final void parseCp(
      BLonConfigScope scope, int scopeIndex, XElem elem,
      LonDeviceTemplate deviceTemplate)  
    throws  BcpLonException, BcpException
    {
      // ignore nci / internal cp
      if(elem.getb("isNci", false)) return;
      CpData data = new CpData();
      data.setName(elem.get("name"));
      log.trace("CP name:"+data.getName());
      data.setParentIndex(scopeIndex);
      data.setParentType(scope);
      DrfType drfType = DrfType.decodeFromExplicitLonmarkType(
          elem.get("typeProgramId", ""), 
          elem.geti("typeScope", 0), 
          elem.geti("typeIndex"), 
          deviceTemplate.getProgramId());
      data.setDrfType(drfType);
      // Unlike NV flags, CP flags have no default, are parsed as hex and are stored without any
      // bit inversion.
      data.setFlags(Integer.valueOf(elem.get("flags"), 16)); 
      data.setOffset(elem.geti("offset"));
      data.setDimension(elem.geti("dimension",1));
      data.setLength(elem.geti("length"));
      // The default value is sized for every element, length times dimension, so length 2 with
      // dimension 3 gives 6 bytes.
      data.setRawValue(elem.get("defaultValue",""),
          data.getLength() * data.getDimension());
      data.setMandatory(elem.getb("mandatory", false));
      data.setInherited(elem.getb("inherited", false));
      data.setInheritedNv(elem.geti("inheritedNv", -1));
      // The read-only test is made by CpData itself and decides which CP list of the template
      // receives the entry.
      if (data.isReadOnly())
        deviceTemplate.addRdCp(data);
      else
        deviceTemplate.addRwCp(data);

    }
  
  private final void parseNci( 
      BLonConfigScope scope, int scopeIndex, XElem elem,
      LonDeviceTemplate deviceTemplate)  
    throws  BcpLonException, BcpException
    {
      NciData data = new NciData();
      data.setName(elem.get("name"));
      log.trace("NCI name:"+data.getName());
   
      data.setNvIndex(elem.geti("index"));
      // Same default selector as an NV; an empty or missing selector attribute keeps 16383 minus
      // the index, and any other value is parsed as hex.
      int selector = 16383 - data.getNvIndex();
      String selectorStr = elem.get("selector", "");
      if (!selectorStr.equals(""))
        selector = Integer.parseInt(selectorStr, 16);
      data.setSelector(selector);
      data.setParentType(scope);
      data.setParentIndex(scopeIndex);

      // An NCI takes its DRF type from the cp-prefixed attributes, while its plain typeIndex,
      // defaulting to 0, is stored on its own as the NV type index.
      DrfType drfType = DrfType.decodeFromExplicitLonmarkType(
          elem.get("cpTypeProgramId", ""), 
          elem.geti("cpTypeScope", 0), 
          elem.geti("cpTypeIndex"), 
          deviceTemplate.getProgramId());
      data.setDrfType(drfType);    
      data.setNvTypeIndex(elem.geti("typeIndex", 0));

      // cpFlags is parsed as hex with a default of 0 and, unlike parseNv, with no bit inversion.
      data.setFlags(Integer.valueOf(
          elem.get("cpFlags","0"), 16)); 
      data.setLength(elem.geti("length"));
      // The default value is sized by length alone; NCIs have no dimension.
      data.setRawValue(elem.get("defaultValue", ""),
          data.getLength());
      data.setMandatory(elem.getb("mandatory", false));
      data.setInherited(elem.getb("inherited", false));
      data.setInheritedNv(elem.geti("inheritedNv", -1));

      deviceTemplate.addNci(data);
      
    }  

  ///////////////////////////////////////////////////////////////////////////
  // Helper Methods
  ///////////////////////////////////////////////////////////////////////////

  private final XException err(String msg, Throwable cause)
  {
    return new XException(msg, this, cause);
  }

  private final XException err(String msg)
  {
    return new XException(msg, this);
  }

  /**
   * Logs the message with the parser's line and column, counts it for getWarningCount and skips
   * the current element; failures other than XException are wrapped in one.
   */
  private final void warning(String msg)  
  throws  XException
  {
    log.warning(msg+" [" + line() + ':' + column() + ']');
    warningCount++;
    try { skip(); }
    catch(XException err) { throw err; }
    catch(Exception e) { throw new XException(e); }     
  }
  
  /**
   * With object false, returns the component type of the loaded class, which is how an array class
   * name yields its element class; a missing class becomes NoClassDefFoundError.
   */
  static Class class_(String name, boolean object)
  {
    Class c = null;
    try
    {
      c = Class.forName(name);
      if (!object) c = c.getComponentType();
    }
    catch(ClassNotFoundException ex)
    {
      String msg = ex.getMessage();
      throw new NoClassDefFoundError(msg);
    }
    return c;
  }
 
	///////////////////////////////////////////////////////////////////////////
	// Attributes
	///////////////////////////////////////////////////////////////////////////

  private int warningCount;

  /////////////////////////////////////////////////////////////////////////
  // Constructor
  /////////////////////////////////////////////////////////////////////////

  private LonDeviceTemplateDecoder(BIFile file) throws Exception
  {
    // The stream is buffered here and closed later by decode's close call.
    super(new BufferedInputStream(
        file.getInputStream()));
  }
}
