/*
 * Turns a LonDeviceTemplate into XML by subclassing XWriter, either into an in-memory string or
 * into a zipped file under the station home. Both static entry points build a private encoder over
 * their stream, call encode and then close it. Any exception becomes a BcpException with
 * internalError. encode walks the template from the top and hands each block to a helper, and
 * encodeNvs calls encodeCps for every NV it writes, so CP lists appear under objects, under the
 * node and under each NV. Every helper writes through the inherited XWriter calls onto the one
 * stream given to the constructor.
 */
package com.teltezo.v3.ax.server.devices.lonworks;

import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.enums.BBcpEnumErrorCode;
import com.tridium.lonworks.util.selfdoc.NodeSelfDoc;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

import javax.baja.log.Log;
import javax.baja.lonworks.enums.BLonConfigScope;
import javax.baja.sys.Sys;
import javax.baja.util.Array;
import javax.baja.xml.XWriter;

public class LonDeviceTemplateEncoder extends XWriter
{
  public static String encodeToString(LonDeviceTemplate template) throws BcpException
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try
    {
      LonDeviceTemplateEncoder encoder = new LonDeviceTemplateEncoder(template, out);
      encoder.encode();
      // close comes before getOutputString so that all text written through the writer has reached
      // the byte buffer when it is read back.
      encoder.close();

      return encoder.getOutputString();

    } catch(Exception e)
    {
      // Every failure ends as the same internalError, including runtime exceptions such as a
      // NullPointerException from a null template member; the stack trace is printed only when the
      // bcsv3.xml log has trace on.
      if (log.isTraceOn())
        e.printStackTrace();
      throw new BcpException(BBcpEnumErrorCode.internalError);
    }
  }

  public static void encodeToFile(LonDeviceTemplate template, String fileName) throws BcpException
  {
    try
    {
      // The name is resolved against the station home directory, so it may carry subfolders; these
      // are not created here, and a missing folder makes FileOutputStream throw, which ends as
      // internalError.
      File file = new File(Sys.getStationHome(), fileName);
      FileOutputStream out = new FileOutputStream(file);
      try
      {
      LonDeviceTemplateEncoder encoder = new LonDeviceTemplateEncoder(template, out);
      // The file is written zipped, whereas encodeToString produces plain XML text.
      encoder.setZipped(true);
      encoder.encode();
      
      log.trace("Saving template to :" +file.getAbsolutePath());
      
      encoder.close();
      }
      finally
      {
        // The finally block releases the file stream even when encode throws before encoder.close
        // is reached.
        out.close();
      }

    } catch(Exception e)
    {
      if (log.isTraceOn())
        e.printStackTrace();
      throw new BcpException(BBcpEnumErrorCode.internalError);
    }

  }

  /**
   * Maps null to an empty string so attr and the displayName test never see null; non-null text
   * passes through unchanged.
   */
  private final String filterString(String text)
  {
    return text == null ? "" : text;
  }


  /**
   * Element order: root attributes, then LMOS with each object's NVs and CPs, then the node-level
   * CPs under CPS, the node-level NVs and NCIs under NVS, then TAGS. Anything reading this layout
   * depends on that order.
   */
  private final void encode() throws IOException
  {
    log.trace("Encoding template");
    
    // The XML prolog has to precede the root element, so it is written first.
    prolog();

    write("<DeviceTemplate ");
    // Each root attribute is followed by indent(1); booleans and counts go through String.valueOf,
    // so a hosted template gives hosted="true".
    attr("programId", filterString(template.getProgramId().encodeToString().toUpperCase()));    indent(1);
    attr("guidelines", filterString(template.getGuidelines()));                                 indent(1);
    attr("creationDate", filterString(template.getCreationDate()));                             indent(1);
    attr("selfDoc", filterString(template.getSelfDoc()));                                       indent(1);
    attr("binding2", String.valueOf(template.isBinding2()));                                    indent(1);
    attr("hosted", String.valueOf(template.isHosted()));                                        indent(1);
    attr("hasNodeObject", String.valueOf(template.hasNodeObject()));                            indent(1);
    attr("twoDomains", String.valueOf(template.isTwoDomains()));                                indent(1);
    attr("addressCount", String.valueOf(template.getAddressCount()));                           indent(1);
    attr("aliasCount", String.valueOf(template.getAliasCount()));                               indent(1);
    attr("aliasOffset", String.valueOf(template.getAliasOffset()));                             indent(1);

                      
    write(">");                    nl();

    write("<LMOS>");
              nl();
        // The object's index is passed as the owner index, as the decoder files NVs and CPs under it.
        NodeSelfDoc.LonMarkObj[] lmos = template.getLonMarkObjects();
        for(int i = 0; i < lmos.length; i++)
        {
          NodeSelfDoc.LonMarkObj lmo = lmos[i];
          //writing LMO data
          write("<LMO "); 
            attr("name", filterString(lmo.getName()));      indent(1);
            attr("index", String.valueOf(lmo.getIndex()));  indent(1);
            attr("typeIndex", String.valueOf(lmo.getType()));  indent(1);
          write(">");                                       nl();

          write("<NVS>");                nl();
          // Object-scope NVs come before object-scope CPs inside each LMO, and every NV written
          // here carries its own nested CPS block.
          encodeNvs(BLonConfigScope.object, lmo.getIndex());
          write("</NVS>");               nl();

          write("<CPS>");                nl();
          encodeCps(BLonConfigScope.object, lmo.getIndex());
          write("</CPS>");               nl();

          write("</LMO>");
                      nl();
        }

              write("</LMOS>");
              nl();  
    


    write("<CPS>");
              nl();
                // Node scope has no owner, so -1 is passed as the owner index for both the CP and
                // the NV lookups.
                encodeCps(BLonConfigScope.node, -1);
              write("</CPS>");
              nl();

    write("<NVS>");
              nl();
                encodeNvs(BLonConfigScope.node, -1);
                // NCIs are written after the node NVs and inside the same NVS block, told apart
                // only by isNci="true".
                encodeNcis();
              write("</NVS>");
              nl();

    write("<TAGS>");
              nl();
              encodeTags();
              write("</TAGS>");
              nl();

    write("</DeviceTemplate>");

  }

  /**
   * Writes each message tag as an empty TAG element with its name, the tag's index and the
   * direction enum's tag text; the name is written as returned, without filterString.
   */
  private final void encodeTags()
  {
    LonDeviceTemplate.MessageTag[] tags = template.getMessageTags();
    for(int i = 0; i < tags.length; i++)
    {
      LonDeviceTemplate.MessageTag tag = tags[i];
      write("<TAG ");
          attr("name", tag.getName());                            indent(1);
          attr("index", String.valueOf(tag.getTag().getIndex())); indent(1);
          attr("direction", tag.getTag().getDirection().getTag());         indent(1);
      write("/>");
      nl();
    }//for

  }

  /**
   * Writes each NCI as a self-closing NV element, so unlike encodeNvs it nests no CPS block. The
   * cpType attributes come from the NCI's DrfType while typeIndex comes from its NV type index,
   * and the selector is hex, so selector 255 becomes "ff".
   */
  private final void encodeNcis()
  {
    NciData[] ncis = template.getNcis();
    for(int i = 0; i < ncis.length; i++)
    {
      NciData nci = ncis[i];
      write("<NV ");
          attr("name",           nci.getName());                               indent(1);
          attr("isNci",          "true");                                      indent(1);
          attr("index",          String.valueOf(nci.getNvIndex()));            indent(1);
          attr("selector",       Integer.toString(nci.getSelector(), 16));     indent(1);
          attr("cpTypeIndex",    String.valueOf(nci.getDrfType().getTypeIndex())); indent(1);
          attr("cpTypeScope",    String.valueOf(nci.getDrfType().getTypeScope())); indent(1);
          attr("cpTypeProgramId", String.valueOf(nci.getDrfType().getTypePidStr()));   indent(1);
          attr("typeIndex",      String.valueOf(nci.getNvTypeIndex()));        indent(1);
          // cpFlags uses cpFlagsRadix, hex as the decoder reads it.
          attr("cpFlags",   Integer.toString(nci.getFlagsInt(), cpFlagsRadix));           indent(1);
          attr("length",         String.valueOf(nci.getLength()));             indent(1);
          attr("defaultValue",   CpData.rawByteArrayToString(nci.getRawValue())); indent(1);
          // inherited is written only when true, and inheritedNv only when it is not the -1
          // default that NciData starts with; the indent after it runs either way.
          if (nci.isInherited())
          {
            attr("inherited",       String.valueOf(nci.isInherited()));     indent(1);
            if(nci.getInheritedNv() != -1)
              attr("inheritedNv", String.valueOf(nci.getInheritedNv()));
            indent(1);
          }
          
          // mandatory appears only when true, so a missing attribute stands for false.
          if (nci.isMandatory())
          {
            attr("mandatory",      String.valueOf(nci.isMandatory()));     indent(1);
          }
          
      write("/>");
      nl();
    }//for
  }

  /**
   * Writes the NVs of one scope and owner, each with its own CPs nested inside it under CPS, looked
   * up with scope nv and the NV's index.
   */
  private final void encodeNvs(BLonConfigScope scope, int index)
  {
    NvData[] nvdatas = template.getNvs(scope, index, false);
    //write nvs
    for(int i = 0; i < nvdatas.length; i++)
    {
      NvData nv = nvdatas[i];
      log.trace("Encoding nv:" + nv.getName());
      write("<NV ");
          attr("name",         nv.getName());                         indent(1);
          // displayName is written only when it is neither null nor empty; the other attributes
          // are always present.
          if (!filterString(nv.getDisplayName()).equals(""))
          {
            attr("displayName",  nv.getDisplayName());                indent(1);
          }
          attr("index",        String.valueOf(nv.getNvIndex()));      indent(1);
          attr("typeIndex",    String.valueOf(nv.getDrfType().getTypeIndex()));  indent(1);
          attr("typeScope",    String.valueOf(nv.getDrfType().getTypeScope()));  indent(1);
          attr("typeProgramId",String.valueOf(nv.getDrfType().getTypePidStr()));  indent(1);
          attr("direction",    String.valueOf(nv.getDirection()).toLowerCase());indent(1);
          // The selector is hex here as in encodeNcis; for example 4096 becomes "1000".
          attr("selector",     Integer.toString(nv.getSelector(), 16));     indent(1);
          attr("length",       String.valueOf(nv.getLength()));       indent(1);
          attr("maxLength",    String.valueOf(nv.getMaxLength()));    indent(1);
          // NV flags are always hex, with bits 0x2 and 0x4 inverted back as the decoder inverts
          // them. For example, 512 is written as "206". The member number gets the leading
          // character the decoder drops.
          attr("flags",        Integer.toString(nv.getFlags() ^ 6, 16));  indent(1);
          attr("memberNumber", "#" + nv.getMemberNumber()); indent(1);
          if (nv.isMandatory())
          {
            attr("mandatory",      String.valueOf(nv.isMandatory()));     indent(1);
          }

      write(">");
      nl();

      // The NV's own index is the owner index for its nv-scope CPs, which are written before the
      // NV element is closed.
      int nvIndex = nv.getNvIndex();
      write("<CPS>");                nl();
      encodeCps(BLonConfigScope.nv, nvIndex);
      write("</CPS>");               nl();


      write("</NV>");
      nl();
    }


  }

  /**
   * Joins the two CP lists of one scope and owner into one Array so that a single loop writes them
   * all as self-closing CP elements; when neither list has entries the caller's CPS block stays
   * empty.
   */
  private final void encodeCps(BLonConfigScope scope, int ownerIndex)
  {
    // readable cps first, then writable ones
    Array cpDatasArray = new Array(CpData.class);

    CpData[] cpDatas = template.getRdCps(scope, ownerIndex, false);
    cpDatasArray.addAll(cpDatas);
    cpDatas = template.getRwCps(scope, ownerIndex, false);
    cpDatasArray.addAll(cpDatas);

    for(Iterator it = cpDatasArray.iterator(); it.hasNext(); )
    {
      CpData cp = (CpData)it.next();
      log.trace("Encoding cp:" + cp.getName());
      write("<CP ");
          attr("name",         cp.getName());                            indent(1);
          attr("typeIndex",    String.valueOf(cp.getDrfType().getTypeIndex()));   indent(1);
          attr("typeScope",    String.valueOf(cp.getDrfType().getTypeScope()));   indent(1);
          attr("typeProgramId",String.valueOf(cp.getDrfType().getTypePidStr()));   indent(1);
          // CP flags use cpFlagsRadix, which initDefaults sets to 16, so flags 10 are written as
          // "a".
          attr("flags",        Integer.toString(cp.getFlagsInt(), cpFlagsRadix));              indent(1);
          attr("offset",       String.valueOf(cp.getOffset()));          indent(1);
          attr("dimension",    String.valueOf(cp.getDimension()));       indent(1);
          attr("length",       String.valueOf(cp.getLength()));          indent(1);
          attr("defaultValue", CpData.rawByteArrayToString(cp.getRawValue())); indent(1);
          if (cp.isInherited())
          {
            attr("inherited",       String.valueOf(cp.isInherited()));     indent(1);
            // Same rule as for NCIs: inheritedNv is left out when it holds -1.
            if(cp.getInheritedNv() != -1)
              attr("inheritedNv", String.valueOf(cp.getInheritedNv()));
            indent(1);
          }
          if (cp.isMandatory())
          {
            attr("mandatory",      String.valueOf(cp.isMandatory()));     indent(1);
          }
      write("/>");
      nl();
    }//for

  }

  /**
   * Only meaningful when out is the ByteArrayOutputStream from encodeToString; its toString
   * decodes the bytes with the platform default charset.
   */
  private final String getOutputString()
  {
    return out.toString();
  }

  private LonDeviceTemplate template;
  /**
   * The same stream passed to XWriter, kept so getOutputString can read it back.
   */
  private OutputStream out;
  private int cpFlagsRadix;

  private final void initDefaults()
  {
    //hex, as the decoder reads the flags
    cpFlagsRadix = 16;
  }

  /**
   * Private, so encoders exist only inside the two static methods; super(out) makes XWriter write
   * to the given stream.
   */
  private LonDeviceTemplateEncoder(LonDeviceTemplate template, OutputStream out) throws IOException
  {
    super(out);
    
    this.initDefaults();
    this.template = template;
    this.out = out;
  }

  /**
   * Shared by the trace messages and by the isTraceOn checks that decide whether stack traces are
   * printed.
   */
  private static final Log log =  Log.getLog("bcsv3.xml");

}
