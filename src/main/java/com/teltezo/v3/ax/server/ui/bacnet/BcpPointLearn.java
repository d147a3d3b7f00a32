/*
 * Supplies the learn side of a BACnet point manager. It covers the columns shown for discovered
 * points, how the discovery tree is filled and expanded, which control point types are offered for
 * each discovered point, and how a discovered point is matched to an existing one. When the
 * discovery job completes, its child points become the table roots, and expanding a node asks the
 * job to discover that point's children. toTypes chooses types from the ASN type of the property:
 * from the device's property info when available, otherwise from the discovered value. The column
 * header texts are read from the lexicon once, when the class is initialised.
 */
package com.teltezo.v3.ax.server.ui.bacnet;

import com.teltezo.v3.ax.server.devices.bacnet.BBcpBacnetDevice;
import com.teltezo.v3.ax.server.devices.bacnet.BBcpBacnetDiscoverJob;
import com.teltezo.v3.ax.server.devices.bacnet.BBcpBacnetDiscoverPointsJob;
import com.tridium.bacnet.asn.AsnConst;
import com.tridium.bacnet.asn.AsnUtil;
import com.tridium.bacnet.job.BDiscoveryPoint;
import com.tridium.bacnet.job.BDiscoveryPointTable;

import javax.baja.bacnet.point.BBacnetProxyExt;
import javax.baja.bacnet.util.PropertyInfo;
import javax.baja.control.BBooleanPoint;
import javax.baja.control.BBooleanWritable;
import javax.baja.control.BControlPoint;
import javax.baja.control.BEnumPoint;
import javax.baja.control.BEnumWritable;
import javax.baja.control.BNumericPoint;
import javax.baja.control.BNumericWritable;
import javax.baja.control.BStringPoint;
import javax.baja.control.BStringWritable;
import javax.baja.job.BJob;
import javax.baja.sys.BComponent;
import javax.baja.ui.util.UiLexicon;
import javax.baja.util.Array;
import javax.baja.util.Lexicon;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrLearn;
import javax.baja.workbench.mgr.MgrTypeInfo;

/**
 * BcpPointLearn provides the learn columns and the point types
 * offered for discovered BACnet points.
 */
abstract public class BcpPointLearn
  extends MgrLearn
  implements AsnConst
{
  /**
   * The manager is kept so toTypes can reach the device whose property info is looked up.
   */
  BBcpBacnetPointManager pointManager;
  MgrColumn dcolName        = new MgrColumn.Prop(lexName,       BDiscoveryPoint.objectName,  0);
  MgrColumn dcolObjectId    = new MgrColumn.Prop(lexObjectId,   BDiscoveryPoint.objectId,    0);
  MgrColumn dcolPropertyId  = new MgrColumn.Prop(lexPropertyId, BDiscoveryPoint.propertyIdentifier,  0);
  MgrColumn dcolIndex       = new MgrColumn.Prop(lexIndex,      BDiscoveryPoint.index,      0);
  MgrColumn dcolValue       = new MgrColumn.Prop(lexValue,      BDiscoveryPoint.value,      0);
  MgrColumn dcolDescription = new MgrColumn.Prop(lexDescription,BDiscoveryPoint.description,0);

  /**
   * The order of this array is the column order of the learn table.
   */
  MgrColumn[] dcols = {
    dcolName,
    dcolObjectId,
    dcolPropertyId,
    dcolIndex,
    dcolValue,
    dcolDescription,
  };

  /**
   * Holds the roots from the most recent completed job. It is replaced on each completion.
   */
  BDiscoveryPoint[] lastLearn;

  protected BDiscoveryPoint toPoint( Object o ) { return (BDiscoveryPoint) o; }
  /**
   * lr is only an alias of toPoint.
   */
  protected BDiscoveryPoint lr( Object o ) { return toPoint( o ); }

   BBcpBacnetDiscoverPointsJob getDiscoveryJob() { return (BBcpBacnetDiscoverPointsJob) getJob(); }

  protected MgrColumn[] makeColumns() { return dcols; }

  /* Begin MgrLearn methods */

  //Override jobComplete, and get all point children from job
  public void jobComplete(BJob job)
  {
    // The job is leased one level deep so its direct child points are loaded before getChildren
    // reads them.
    job.lease(1);
    // getChildren keeps only BDiscoveryPoint children. Their class is loaded on first use from an
    // array descriptor and cached.
    lastLearn = (BDiscoveryPoint[]) job.getChildren(discoveryPointClass!=null?discoveryPointClass:(discoveryPointClass=loadClass("[Lcom.tridium.bacnet.job.BDiscoveryPoint;",false)));
    updateRoots(lastLearn);

  }

  //Override isDepthExpandable, all children are expandable via discovery job
  public boolean isDepthExpandable(int depth) { return true; }

  //Override toType to create types based on the type of point
  public MgrTypeInfo[] toTypes(Object o)
  {
    BDiscoveryPoint discoveryPoint = toPoint( o );
    // The Array is typed to MgrTypeInfo, so trim() can be cast to MgrTypeInfo[].
    Array curTypes = new Array(mgrTypeInfoClass!=null?mgrTypeInfoClass:(mgrTypeInfoClass=loadClass("[Ljavax.baja.workbench.mgr.MgrTypeInfo;",false)));

    // analog, binary and multi-state outputs are offered as writable first
    int objectType = discoveryPoint.getObjectId().getObjectType();
    // For these object types, the writable variant is listed first so it becomes the first choice.
    boolean isWriteable = false;
    if( objectType == 1 || objectType == 4 || objectType == 14 )
      isWriteable = true;

    // Property info comes from the manager's device. When it is null, the type falls back to the
    // type of the discovered value.
    PropertyInfo propInfo = BBcpBacnetDiscoverJob.getPropertyInfo((BBcpBacnetDevice)pointManager.getDevice(), discoveryPoint);

    //Create new types based on the ASN type of the property
    int asn;
    if( propInfo == null )
      asn = AsnUtil.getAsnType( discoveryPoint.getValue().getType() );
    else {
      asn = propInfo.getAsnType();
      int id = propInfo.getId();

      //These values can only be in arrays, and not appropriate to make write multi-state
      if( id > 255 && (asn == 2 || asn == 3) )
        asn = 5;
    }

    // The values -3, -1 and 0 give no types. -2 gives types only for array elements. Every case
    // that breaks out of the switch ends with the string types appended.
    switch(asn)
    {
      case -3:
        return null;
      case -2:
        // array elements: all point types, ordered by object type
        if( discoveryPoint.getPropertyArrayIndex() > 0 )
        {
          switch(discoveryPoint.getObjectId().getObjectType())
          {
            case 1:
            case 2:
              addNumericTypesSpecific( curTypes, true);
              addBooleanTypesSpecific( curTypes, true);
              addEnumTypesSpecific( curTypes, true);
              addStringTypesSpecific( curTypes, false );
              return (MgrTypeInfo[]) curTypes.trim();
            case 4:
            case 5:
              addBooleanTypesSpecific( curTypes, true);
              addEnumTypesSpecific( curTypes, true);
              addNumericTypesSpecific( curTypes, true);
              addStringTypesSpecific( curTypes, false );
              return (MgrTypeInfo[]) curTypes.trim();
            case 14:
            case 19:
              addEnumTypesSpecific( curTypes, true);
              addNumericTypesSpecific( curTypes, true);
              addBooleanTypesSpecific( curTypes, true);
              addStringTypesSpecific( curTypes, false );
              return (MgrTypeInfo[]) curTypes.trim();
            // Object types not listed above get every family in the default order, with read-only
            // points first.
            default:
              addNumericTypesSpecific( curTypes, false);
              addBooleanTypesSpecific( curTypes, false);
              addEnumTypesSpecific( curTypes, false);
              addStringTypesSpecific( curTypes, false );
              return (MgrTypeInfo[]) curTypes.trim();
          }
        }
        // Index 0 or a missing index offers no types.
        return null;
      case -1:
        return null;
      case 0: // null
        return null;
      case 1: // boolean
        addBooleanTypesSpecific( curTypes, isWriteable);
        break;
      // Integers can be learned as enum or boolean points but not as numeric points, and enum
      // comes first.
      case 2: // unsigned
      case 3: // signed
        addEnumTypesSpecific( curTypes, isWriteable);
        addBooleanTypesSpecific( curTypes, isWriteable);
        break;
      case 4: // real
      case 5: // double
        addNumericTypesSpecific( curTypes, isWriteable);
        break;
      case 9: // enumerated
        // A property whose type is bacnet:BacnetBinaryPv is offered as boolean before enum. Any
        // other enumerated property is offered as enum only.
        if( propInfo != null && propInfo.getType().equals( "bacnet:BacnetBinaryPv" ) )
          addBooleanTypesSpecific( curTypes, isWriteable);
        addEnumTypesSpecific( curTypes, isWriteable);
        break;
      // An unrecognised ASN type still gets the string types from below.
      default:
        break;
    }
    // For example, a real property on object type 1 yields NumericWritable, NumericPoint,
    // StringPoint, StringWritable.
    addStringTypesSpecific( curTypes, false );
    return (MgrTypeInfo[]) curTypes.trim();
  }

  /**
   * Each add helper appends exactly two types of one family. isWriteable only decides whether the
   * writable one comes first; both are always added.
   */
  void addNumericTypesSpecific(Array curTypes, boolean isWriteable)
  {
    if( isWriteable )
    {
      curTypes.add( MgrTypeInfo.make(BNumericWritable.TYPE) );
      curTypes.add( MgrTypeInfo.make(BNumericPoint.TYPE) );
    }
    else
    {
      curTypes.add( MgrTypeInfo.make(BNumericPoint.TYPE) );
      curTypes.add( MgrTypeInfo.make(BNumericWritable.TYPE) );
    }
  }

  void addBooleanTypesSpecific(Array curTypes, boolean isWriteable)
  {
    if( isWriteable )
    {
      curTypes.add( MgrTypeInfo.make(BBooleanWritable.TYPE) );
      curTypes.add( MgrTypeInfo.make(BBooleanPoint.TYPE) );
    }
    else
    {
      curTypes.add( MgrTypeInfo.make(BBooleanPoint.TYPE) );
      curTypes.add( MgrTypeInfo.make(BBooleanWritable.TYPE) );
    }
  }

  void addEnumTypesSpecific(Array curTypes, boolean isWriteable)
  {
    if( isWriteable )
    {
      curTypes.add( MgrTypeInfo.make(BEnumWritable.TYPE) );
      curTypes.add( MgrTypeInfo.make(BEnumPoint.TYPE) );
    }
    else
    {
      curTypes.add( MgrTypeInfo.make(BEnumPoint.TYPE) );
      curTypes.add( MgrTypeInfo.make(BEnumWritable.TYPE) );
    }
  }

  void addStringTypesSpecific(Array curTypes, boolean isWriteable)
  {
    if( isWriteable )
    {
      curTypes.add( MgrTypeInfo.make(BStringWritable.TYPE) );
      curTypes.add( MgrTypeInfo.make(BStringPoint.TYPE) );
    }
    else
    {
      curTypes.add( MgrTypeInfo.make(BStringPoint.TYPE) );
      curTypes.add( MgrTypeInfo.make(BStringWritable.TYPE) );
    }
  }

  //Override to determine if object hasChildren
  public boolean hasChildren(Object o)
  {
    // Expandability is decided by the discovered point itself, even though isDepthExpandable
    // reports every depth as expandable.
    return toPoint(o).hasChildren();
  }

  //Override to be able to expand objects in learn table - uses discover from job
  public Object[] getChildren(Object o)
  {
    // Each expansion runs a new discover call on the current job for that point, and the returned
    // table is filtered to discovered points.
    BDiscoveryPointTable bTable = getDiscoveryJob().discover(toPoint(o));
    return bTable.getChildren(discoveryPointClass!=null?discoveryPointClass:(discoveryPointClass=loadClass("[Lcom.tridium.bacnet.job.BDiscoveryPoint;",false)));
  }

  //Override isExisting - a control point exists if its proxy has the same object, property and array index
  public boolean isExisting(Object o, BComponent component)
  {
    BDiscoveryPoint discoveryPoint = toPoint(o);
    boolean toReturn = false;

    // Only control points whose proxy extension is a BACnet proxy can match. Any other component
    // is never reported as existing.
    if(component.getType().is(BControlPoint.TYPE) &&
       ((BControlPoint)component).getProxyExt() instanceof BBacnetProxyExt)
    {
      BBacnetProxyExt proxyExt = (BBacnetProxyExt)((BControlPoint)component).getProxyExt();
      // An empty index means no array index and maps to -1. A non-numeric index makes parseInt
      // throw NumberFormatException.
      int array = -1;
      if (discoveryPoint.getIndex().length() > 0)
        array = Integer.parseInt(discoveryPoint.getIndex());
      // All three must match. For example, index "3" only matches a proxy on the same object and
      // property tag with array index 3.
      toReturn = (proxyExt.getObjectId().equals(discoveryPoint.getObjectId())) &&
        (proxyExt.getPropertyId().getTag().equals(discoveryPoint.getPropertyIdentifier())) &&
        (proxyExt.getPropertyArrayIndex() == array);
    }

    return toReturn;
  }

  /* End MgrLearn methods */

  public BcpPointLearn(BBcpBacnetPointManager pointManager)
  {
    // The manager is passed to MgrLearn and also kept in pointManager for the typed getDevice
    // call.
    super(pointManager);
    this.pointManager = pointManager;
  }
  
			 // statics
			     			     // class objects lazily retrieved
			     			     static Class pointLearnClass;
			     			     /**
			     			      * These class references are filled in on first use by loadClass
			     			      * and then reused.
			     			      */
			     			     static Class discoveryPointClass;
			     			     static Class mgrTypeInfoClass;
			 /**
			  * The lexicon is built from the element class of the PointLearn array descriptor.
			  * pointLearnClass is set as a side effect of this initialiser.
			  */
			 final static Lexicon lex = new UiLexicon(pointLearnClass != null? pointLearnClass:
			       (pointLearnClass=loadClass("[Lcom.tridium.bacnet.ui.point.PointLearn;",false)));
			     			     /**
			     			      * These texts are fixed when the class is initialised. They must
			     			      * be declared after lex, because static initialisers run in
			     			      * declaration order.
			     			      */
			     			     static final String lexName =lex.getText("learn.objectName");
			     			     static final String lexObjectId =lex.getText("learn.objectId");
			     			     static final String lexPropertyId =lex.getText("pointManager.property");
			     			     static final String lexIndex =lex.getText("pointManager.index");
			     			     static final String lexValue =lex.getText("pointManager.value");
			     			     static final String lexDescription =lex.getText("pointManager.description");
			     			     
			           /**
			            * The same lookup as in the other classes: an array descriptor name with
			            * isArray false returns the element class, and a missing class becomes
			            * NoClassDefFoundError.
			            */
			           final static Class loadClass( String name, boolean isArray )
			              {
			                try {
			                  Class x = Class.forName( name );
			                  if(!isArray) x = x.getComponentType();
			                  return x;
			                }
			                catch(ClassNotFoundException e){
			                String reason=e.getMessage();
			                  throw new NoClassDefFoundError(reason);
			                }
			                
			              }
			             }
