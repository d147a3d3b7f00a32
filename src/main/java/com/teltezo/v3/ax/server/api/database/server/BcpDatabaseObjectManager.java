/*
 * Reads, writes, adds, removes and invokes slots on a component found from a handle. Each public
 * method resolves the handle afresh through getComponent, then builds a PropRef or ActionRef that
 * walks a slash-separated path to the parent complex and the final slot name. Simple values travel
 * as their string encoding (encodeToString / decodeFromString), while complex values travel as BOG
 * text in UTF-8, so the kind of the current slot value decides which format a caller must send.
 * Failures are turned into BcpException codes, mostly objectReferenceError, and the handle is the
 * only state kept between calls.
 */
package com.teltezo.v3.ax.server.api.database.server;

import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.enums.BBcpEnumErrorCode;
import com.teltezo.v3.ax.server.util.BcpDatabaseUtil;
import com.tridium.platform.BSystemPlatformService;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

import javax.baja.io.BogDecoder;
import javax.baja.io.BogEncoder;
import javax.baja.sys.Action;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BSimple;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;
import javax.baja.util.TextUtil;

public class BcpDatabaseObjectManager
{

  /**
   * Not resolved here; every public call looks the component up again, so a component replaced in
   * the station is picked up on the next call.
   */
  String handle;

  public BComponent getComponent () throws BcpException
  {
    return (BcpDatabaseUtil.getComponentFromHandle (handle));
  }

  /**
   * Tries two layouts. The first reads a whole document whose root component holds the value as
   * its first property. If anything in that fails, it decodes the same bytes again as a single
   * bare value. If both fail, the result is objectReferenceError.
   */
  private final BValue decodeValueFromBog (byte []bog) throws BcpException
  {
    try
    {
      BComponent bComponent;
      SlotCursor sc;
      BogDecoder bcd = new BogDecoder (new ByteArrayInputStream (bog));
      bComponent = bcd.decodeDocument().asComponent();
      sc = bComponent.getProperties();
      // Only the first property of the decoded root is used; any further properties in the
      // document are ignored.
      sc.next();
      return (sc.get().asValue().newCopy());
    }
    catch (Exception e)
    {
      try
      {
        // A fresh decoder over the same bytes is needed because the first attempt has already
        // consumed its stream.
        BogDecoder bcd = new BogDecoder (new ByteArrayInputStream (bog));
        bcd.next();
        return (bcd.decode().newCopy());
      }
      catch (Exception ee)
      {
      }
    }
    throw new BcpException (BBcpEnumErrorCode.objectReferenceError);
  }

  /**
   * The BOG bytes are turned into a UTF-8 string; setObjectComplexValue and executeAction turn
   * such strings back into bytes with the same charset. Any encoding exception ends in
   * objectReferenceError.
   */
  private final String encodeBogFromValue (BValue value) throws BcpException
  {
    try
    {
      ByteArrayOutputStream bout =new ByteArrayOutputStream();
      BogEncoder bEnc = new BogEncoder (bout);
      bEnc.encode (value);
      bEnc.flush();
      return (bout.toString("UTF-8"));
    }
    catch (Exception ee)
    {
    }
    throw new BcpException (BBcpEnumErrorCode.objectReferenceError);
  }

  /**
   * Reads the same document layout as the first branch of decodeValueFromBog, but returns the
   * Property slot itself so addObject can reuse its default value, flags and facets. Bad input is
   * reported as invalidRequestArgument, not objectReferenceError.
   */
  private final Property decodeProperty (byte []bog) throws BcpException
  {
    try
    {
      BComponent bComponent;
      SlotCursor sc;
      BogDecoder bcd = new BogDecoder (new ByteArrayInputStream (bog));
      bComponent = bcd.decodeDocument().asComponent();
      sc = bComponent.getProperties();
      sc.next();
      return (sc.property());
    }
    catch (Exception e)
    {
      throw new BcpException (BBcpEnumErrorCode.invalidRequestArgument);
    }
  }

  public void addObject(String path,byte[]p) throws BcpException
  {
    Property pr = decodeProperty(p);
    // The last path segment becomes the name of the new slot on the parent reached by the earlier
    // segments; no lease is taken.
    PropRef propRef=new PropRef (getComponent(),path,false);
    try
    {
      propRef.getComp().asComponent().add(propRef.getPropName(),pr.getDefaultValue(),
      pr.getDefaultFlags(),pr.getFacets(),null);
      return;
    }
    catch(Exception ee)
    {  }
    // Any exception from add ends here as objectReferenceError.
    throw new BcpException (BBcpEnumErrorCode.objectReferenceError);
  }

  public void removeObject(String path) throws BcpException
  {
    PropRef propRef=new PropRef (getComponent(),path,false);
    try
    {
      propRef.getComp().asComponent().remove(propRef.getPropName());
      return;
    }
    catch(Exception ee)
    {  }
    // A failed remove is reported as internalError, unlike the objectReferenceError used by add.
    throw new BcpException (BBcpEnumErrorCode.internalError);
  }

  public String getObjectValue(String path,boolean lease) throws BcpException
  {
    PropRef v = new PropRef (getComponent(), path, lease);
    // A slot whose value is null makes getValue throw objectReferenceError before either encoding
    // is tried.
    if (v.getValue().isSimple())
    {
      return (getObjectSimpleValue(v));
    }
    else return (getObjectComplexValue(v));
  }

  private final String getObjectComplexValue (PropRef v) throws BcpException
  {
    return encodeBogFromValue (v.getValue());
  }

  private final String getObjectSimpleValue (PropRef v) throws BcpException
  {
    try
    {
      return(((BSimple)v.getValue()).encodeToString());
    }
    catch(Exception ee){}
    throw new BcpException (BBcpEnumErrorCode.objectReferenceError);
  }

  public void setObjectValue(String path,String value) throws BcpException
  {
    PropRef v = new PropRef (getComponent(), path, false);
    // The type of the slot's current value decides whether the string is parsed as a simple
    // encoding or as BOG text.
    if (v.getValue().isSimple())
    {
      setObjectSimpleValue(value,v);
      return;
    }
    setObjectComplexValue(value,v);
  }

  private final void setObjectComplexValue(String bog,PropRef v) throws BcpException
  {
    BValue vbog = decodeValueFromBog (bog.getBytes(Charset.forName("UTF-8")));
    v.getComp().asComponent().set (v.getPropName(), vbog);
  }

  private final void setObjectSimpleValue(String value,PropRef v) throws BcpException
  {
    try
    {
      // The current value serves as a prototype: decodeFromString on it yields a new value of the
      // same simple type, which then replaces the slot.
      BSimple bValue = (BSimple) v.getComp().get (v.getPropName());
      bValue = (BSimple) bValue.decodeFromString (value);
      v.getComp().asComponent().set (v.getPropName(), bValue);
      return;
    }
    catch (Exception ee)
    {
      // The stack trace is printed, and the caller still receives invalidRequestArgument.
      ee.printStackTrace();
    }
    throw new BcpException (BBcpEnumErrorCode.invalidRequestArgument);
  }

  public String executeAction(String path,String value) throws BcpException
  {
     ActionRef action=new ActionRef (getComponent(), path);
     // Parameter format follows the action's parameter default: simple defaults take a string
     // encoding, others take BOG text. An empty value invokes the action with a null parameter.
     // The result comes back as a simple string, as BOG text, or as "" when the action returns
     // null.
     Action a=action.getComp().getAction(action.getActionName());
     String returnValue="";
     try
     {
       BValue param=null;
       if(!value.equals(""))
       {

         // A non-empty value sent to an action whose parameter default is null makes getValue
         // throw objectReferenceError.
         if (action.getValue().isSimple())
         {
           BSimple bValue= (BSimple)action.getValue();
           bValue = (BSimple) bValue.decodeFromString (value);
           param=bValue;
         }
         else param=decodeValueFromBog(value.getBytes(Charset.forName("UTF-8")));
       }
       BValue returnBValue = action.getComp().asComponent().invoke(a,param);

       if(returnBValue!=null)
       {
         if(returnBValue instanceof BSimple)
         {
           return(((BSimple)returnBValue).encodeToString());
         }
         returnValue=encodeBogFromValue(returnBValue);
       }
     }
     catch(IOException e)
     {
       throw new BcpException(BBcpEnumErrorCode.objectReferenceError);
     }
    return(returnValue);
  }

  /**
   * One path resolved against a root complex, holding the parent complex, the final slot name and
   * that slot's value at resolve time.
   */
  class PropRef
  {
    String propName;
    BComplex comp;
    BValue value;

    private final String getPropName ()
    {
      return (propName);
    }

    private final BComplex getComp ()
    {
      return (comp);
    }

    protected BValue getValue () throws BcpException
    {
      if (value == null) throw new BcpException (BBcpEnumErrorCode.objectReferenceError);
      return value;
    }

    private final void parse (BComplex bComponent, String s,boolean lease) throws BcpException
    {
      try
      {
        // For "a/b/c" the loop walks into a, then b; comp becomes b and propName becomes c. A
        // single segment "x" leaves comp as the root and propName as "x".
        String ref[] = TextUtil.split (s, '/');
        BComplex component = bComponent;
        for (int i = 0; i < ref.length - 1; i++)
        {
          component = (BComplex) component.get (ref[i]);
        }
        this.comp = component;
        propName = ref[ref.length - 1];

        // The parent is leased for one interval when it is the platform service or when the caller
        // asked for it; the cast assumes that parent is a BComponent.
        if(comp instanceof BSystemPlatformService||lease)
        ((BComponent) comp).lease(1);

        value=component.get(propName);

        return;
      }
      catch (Exception ee)
      {
      }
      // Any exception during the walk, such as a failed cast or a missing slot along the way, is
      // reported as objectReferenceError.
      throw new BcpException (BBcpEnumErrorCode.objectReferenceError);
    }

    private PropRef (BComplex bComponent, String s,boolean lease) throws BcpException
    {
      parse(bComponent,s,lease);
    }
  }

  /**
   * Resolves a path the same way as PropRef, but its last segment names an action, and value holds
   * that action's parameter default.
   */
  class ActionRef
  {
    String actionName;
    BComplex comp;
    BValue value;

    private final String getActionName ()
    {
      return (actionName);
    }

    private final BComplex getComp ()
    {
      return (comp);
    }

    protected BValue getValue () throws BcpException
    {
      if (value == null ) throw new BcpException (BBcpEnumErrorCode.objectReferenceError);
      return value;
    }

    private final void parse (BComplex bComponent, String s) throws BcpException
    {
      try
      {
        String ref[] = TextUtil.split (s, '/');
        BComplex component = bComponent;
        for (int i = 0; i < ref.length - 1; i++)
        {
          component = (BComplex) component.get (ref[i]);
        }
        this.comp = component;
        actionName = ref[ref.length - 1];
        Action a=component.getAction(actionName);
        value=a.getParameterDefault();
        return;
      }
      catch (Exception ee)
      {}
      throw new BcpException (BBcpEnumErrorCode.objectReferenceError);
    }

    private ActionRef (BComplex bComponent, String s) throws BcpException
    {
       parse(bComponent,s);
    }
  }

  public BcpDatabaseObjectManager (String handle_)
  {
    handle = handle_;
  }
}
