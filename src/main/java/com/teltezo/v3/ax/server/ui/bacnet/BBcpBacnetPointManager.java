/*
 * Workbench point manager for a BACnet device's points folder: it lists existing proxy points in a
 * table, runs a point discovery job, and turns discovered points into new control points. The
 * constructor builds one shared set of columns, and the model, learn and state inner classes
 * supplied through makeModel, makeLearn and makeState all work against those columns and the
 * cached device extension. Discovery results flow from the job's BDiscoveryPoint children through
 * handleComponentEvent into the learn pane. From there toTypes and toRow turn them into rows, and
 * newInstance attaches a matching proxy extension. BacnetState carries the last discovery results
 * and job across navigation so they reappear when the user returns to the same device.
 */
package com.teltezo.v3.ax.server.ui.bacnet;

import com.teltezo.v3.ax.server.controls.bacnet.BBcpBacnetBooleanProxyExt;
import com.teltezo.v3.ax.server.controls.bacnet.BBcpBacnetBooleanWritable;
import com.teltezo.v3.ax.server.controls.bacnet.BBcpBacnetEnumProxyExt;
import com.teltezo.v3.ax.server.controls.bacnet.BBcpBacnetEnumWritable;
import com.teltezo.v3.ax.server.controls.bacnet.BBcpBacnetNumericProxyExt;
import com.teltezo.v3.ax.server.controls.bacnet.BBcpBacnetNumericWritable;
import com.teltezo.v3.ax.server.devices.bacnet.BBcpBacnetDevice;
import com.teltezo.v3.ax.server.devices.bacnet.BBcpBacnetDiscoverJob;
import com.teltezo.v3.ax.server.devices.bacnet.BBcpBacnetDiscoverPointsJob;
import com.teltezo.v3.ax.server.services.BBcpService;
import com.teltezo.v3.ax.server.ui.BcpNiagaraClient;
import com.tridium.bacnet.asn.AsnUtil;
import com.tridium.bacnet.job.BDiscoveryPoint;
import com.tridium.bacnet.ui.point.BacnetPointController;

import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.enums.BBacnetPropertyIdentifier;
import javax.baja.bacnet.point.BBacnetBooleanProxyExt;
import javax.baja.bacnet.point.BBacnetEnumProxyExt;
import javax.baja.bacnet.point.BBacnetNumericProxyExt;
import javax.baja.bacnet.point.BBacnetPointDeviceExt;
import javax.baja.bacnet.point.BBacnetProxyExt;
import javax.baja.bacnet.point.BBacnetStringProxyExt;
import javax.baja.bacnet.util.PropertyInfo;
import javax.baja.control.BBooleanPoint;
import javax.baja.control.BControlPoint;
import javax.baja.control.BEnumPoint;
import javax.baja.control.BNumericPoint;
import javax.baja.control.BStringPoint;
import javax.baja.control.ext.BAbstractProxyExt;
import javax.baja.control.ext.BNullProxyExt;
import javax.baja.driver.point.BIPointFolder;
import javax.baja.driver.point.BProxyExt;
import javax.baja.driver.ui.point.BPointManager;
import javax.baja.driver.ui.point.PointModel;
import javax.baja.gx.BImage;
import javax.baja.job.BJob;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.naming.UnresolvedException;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.util.UiLexicon;
import javax.baja.units.BUnit;
import javax.baja.util.Array;
import javax.baja.util.Lexicon;
import javax.baja.util.TextUtil;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.mgr.BAbstractManager;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrController;
import javax.baja.workbench.mgr.MgrEditRow;
import javax.baja.workbench.mgr.MgrLearn;
import javax.baja.workbench.mgr.MgrModel;
import javax.baja.workbench.mgr.MgrState;
import javax.baja.workbench.mgr.MgrTypeInfo;
import javax.baja.workbench.mgr.folder.FolderState;

/**
 * BBcpBacnetPointManager provides learn/edit support for a BacnetPointDeviceExt.
 *
 */
public class BBcpBacnetPointManager
        extends BPointManager
{

    ////////////////////////////////////////////////////////////////
    // Methods
    ////////////////////////////////////////////////////////////////
    
    /**
     * Get the Type of this manager.
     * @return the manager type
     */
    public Type getType() { return TYPE; }

    ////////////////////////////////////////////////////////////////
    // Controller
    ////////////////////////////////////////////////////////////////

    /**
     * Override controller return our own type of BacnetPointController.
     */
    protected MgrController makeController() {
    	// doLoadValue casts getController() to BcpBacnetPointController, so that cast depends on
    	// this override returning that type.
    	return new BcpBacnetPointController(this);
    }

    ////////////////////////////////////////////////////////////////
    // Model
    ////////////////////////////////////////////////////////////////

    class BacnetModel extends PointModel
    {
        /**
         * Returns the shared cols array built by initColumns, so the cells toRow sets through
         * colOid, colProperty and the other fields land in the columns this model shows.
         */
        protected MgrColumn[] makeColumns() {
            return cols;
        }
                        
        /**
         * Prepends the three Bcp writable point types to the inherited list. For example, if super
         * returns 4 types, newList holds 7: the numeric, boolean and enum Bcp writables at indices
         * 0 to 2, then the inherited types at 3 to 6.
         */
        public MgrTypeInfo[] getNewTypes()
        {
       		MgrTypeInfo[] list = super.getNewTypes();
       		MgrTypeInfo[] newList = new MgrTypeInfo[list.length+3];
       		newList[0] = MgrTypeInfo.make(BBcpBacnetNumericWritable.TYPE);
       		newList[1] = MgrTypeInfo.make(BBcpBacnetBooleanWritable.TYPE);
       		newList[2] = MgrTypeInfo.make(BBcpBacnetEnumWritable.TYPE);
       		for(int i = 0; i < list.length; i++) {
       			newList[i+3] = list[i];
       		}
       		return newList;
        }
        

        /**
         * Chooses the proxy extension from the point's class, testing the Bcp writable types
         * before the generic point kinds, so a point matching both gets the Bcp extension; a type
         * matching none keeps the BNullProxyExt.
         */
        public BComponent newInstance(MgrTypeInfo type) throws Exception
        {
            BControlPoint newPoint = (BControlPoint)type.newInstance();            
            BAbstractProxyExt proxyext = new BNullProxyExt();
            
            if (newPoint instanceof BBcpBacnetBooleanWritable)
            	proxyext = new BBcpBacnetBooleanProxyExt();
            else if (newPoint instanceof BBcpBacnetNumericWritable)
            	proxyext = new BBcpBacnetNumericProxyExt();
            else if (newPoint instanceof BBcpBacnetEnumWritable)
            	proxyext = new BBcpBacnetEnumProxyExt();
            else if (newPoint instanceof BBooleanPoint)
            	proxyext = new BBacnetBooleanProxyExt();
            else if (newPoint instanceof BNumericPoint)
            	proxyext = new BBacnetNumericProxyExt();
            else if (newPoint instanceof BEnumPoint)
            	proxyext = new BBacnetEnumProxyExt();
            else if (newPoint instanceof BStringPoint)
            	proxyext = new BBacnetStringProxyExt();
            
            // Only a BProxyExt takes device facets; they are seeded from a new copy of the point's
            // own facets so the extension starts with the same facet values as the point.
            if (proxyext instanceof BProxyExt)
            {
	            BFacets deviceFacets = (BFacets)(newPoint.getFacets().newCopy());                  
	            ((BProxyExt)proxyext).setDeviceFacets(deviceFacets);              
            }      
            
            // The extension is attached before the point is returned, so callers receive a point
            // already wired to its BACnet proxy.
            newPoint.setProxyExt(proxyext);
            return newPoint; 
        }

        BacnetModel(BBcpBacnetPointManager mgr)
        {
            super(mgr);
        }

    }

    ////////////////////////////////////////////////////////////////
    // Learn
    ////////////////////////////////////////////////////////////////

    class BacnetLearn extends BcpPointLearn
    {
        /**
         * Returns the learn pane's current job cast to the Bcp discovery job type; toRow relies on
         * it for priority-array checks and facet discovery.
         */
        BBcpBacnetDiscoverPointsJob getDiscoveryJob()
        {
            BObject o = getJob();
            return (BBcpBacnetDiscoverPointsJob)o;            
        }
        
        /**
         * Picks the row icon from a data type: the PropertyInfo for this device and point is
         * preferred, and only without it is the type derived from the discovered value's own type.
         */
        public BImage getIcon(Object item)
        {
            BDiscoveryPoint pt = lr(item);
            PropertyInfo pi = BBcpBacnetDiscoverJob.getPropertyInfo((BBcpBacnetDevice)BBcpBacnetPointManager.this.getDevice(), pt);
            int dataType;

            if (pi != null)
                dataType = pi.getAsnType();
            else 
                dataType = AsnUtil.getAsnType(pt.getValue().getType());

        	try
        	{
           		// pick the icon by the ASN.1 application tag of the value
           		switch (dataType)
           		{
           		// The negative tags and tag 0 all show as string points.
           		case -6:
           		case -5:
           		case -4:
           		case -3:
           		case -2:
           		case -1:
           		case 0:
           			return stringIcon;
           		case 1:
           			return booleanIcon;
           		case 2:
           		case 3:
           			// Tags 2 and 3 show as numeric only when property info is known and its id
           			// exceeds 0xFF; for example id 0x100 gives the numeric icon, while id 85 or a
           			// missing PropertyInfo gives the enum icon.
           			if (pi != null && pi.getId() > 0xFF)
           			{
           				return numericIcon;
           			}
           			else
           			{
           				return enumIcon;
           			}
           		case 4:
           		case 5:
           			return numericIcon;
           		case 6:
           		case 7:
           		case 8:
           			return stringIcon;
           		case 9:
           			// Tag 9 shows as boolean only for properties typed bacnet:BacnetBinaryPv;
           			// every other tag-9 value shows as an enum.
           			if (pi != null && pi.getType().equals("bacnet:BacnetBinaryPv"))
           			{
           				return booleanIcon;
           			}
           			else
           			{
           				return enumIcon;
           			}
           		case 10:
           		case 11:
           		case 12:
           			return stringIcon;
           		// Any tag outside -6 to 12 falls back to the generic BACnet object icon.
           		default:
           			return bacnetObjectIcon;
           		}
        		
        	}catch (Exception ex)
        	{
           		// A failure while choosing is logged and falls through to the generic object icon
           		// below, so the learn table still gets an icon.
           		ex.printStackTrace();
           		System.out.println("Error getting icon for discovery point:" + pt);        		
        	}
        	
        	return bacnetObjectIcon;
        }
        
        public void toRow(Object item, MgrEditRow row) throws Exception
        {
        	// Callback to make a row when the user performs a discovery.
        	
        	BWbShell shell = getManager().getWbShell();
            // The shell is marked busy for the whole row build, and the finally block always ends
            // it, even when a lookup or cell setter throws.
            shell.enterBusy();
            try {
            String rowName;
            BDiscoveryPoint pt = lr(item);
            BBacnetObjectIdentifier oid = pt.getObjectId();
            String index = pt.getIndex();
            BFacets deviceFacets = pt.getFacets();
            BControlPoint point = (BControlPoint)row.getTarget();
            PropertyInfo pi = BBcpBacnetDiscoverJob.getPropertyInfo((BBcpBacnetDevice)BBcpBacnetPointManager.this.getDevice(), pt);
            // The property id from PropertyInfo wins over the one carried by the discovery point;
            // this id decides the name suffix and the property cell.
            int propertyId = (pi != null) ? pi.getId() : pt.getPropertyId();
            String objectName = pt.getObjectName();
            
            // A point with no object name is named after its object identifier text.
            if(objectName == null || objectName.length() == 0)
                objectName = oid.toString();
                        
            // 85 = present-value
            if(propertyId != 85)
                objectName += "-" + pt.getPropertyIdentifier();                

            // An array index is appended after any property suffix.
            if (index.length() > 0)
                objectName += "_" + index;
                        
            // Worked example: object name "AHU/1" with property 85 and index "3" becomes
            // "AHU/1_3", then "/" is replaced to give "AHU.1_3", and SlotPath.escape turns that
            // into a legal slot name.
            rowName = SlotPath.escape(TextUtil.replace(objectName, "/", "."));
            row.setDefaultName(rowName);
            row.setCell(colOid, oid);
            row.setCell(colProperty, BDynamicEnum.make(propertyId, BEnumRange.make(BBacnetPropertyIdentifier.TYPE)));
            // Every learned row is given the tuning policy name "BcpPolicy".
            row.setCell(colTuning, BString.make("BcpPolicy"));
     
            // The index cell is only filled for array elements; otherwise it keeps its default.
            if (index.length() > 0)
                row.setCell(colIndex, BInteger.make(index));
                        
            // The data type cell is filled only when property info is known.
            if (pi != null)
                row.setCell(colAsnType, BString.make(pi.getDataType()));

            String writeStatus;
            // Write status comes from the type of the row's target point, while read status always
            // starts as "unsubscribed".
            if (point.isWritablePoint())
                writeStatus = "writable";
            else
                writeStatus = "readonly";
                
            row.setCell(colWriteStatus, BString.make(writeStatus));
            row.setCell(colReadStatus, BString.make("unsubscribed"));
                        
            boolean enableProxy = false;
            // The service is looked up once and cached in the manager field. Any failure in the
            // lookup or in reading the setting leaves enableProxy false, which routes the row into
            // the disabling logic below.
            try {
            	if (service == null) {
            		service = BcpNiagaraClient.getBcpService(deviceExt,getManager(),lex);
            	}
            	enableProxy = service.getBacnetSettings().getDefaultEnableWritableProxies();
			} catch (Exception e) { }
                        
            // When writable proxies are not enabled by default, writable outputs are always
            // disabled, while value objects are disabled only if the discovery job finds a
            // priority array; other object types are left alone.
            if (!enableProxy)
	            // Figure out if the point is writeable.
	            if (point.isWritablePoint())
	            {
	                boolean disable = false;
	                int objectType = oid.getObjectType();
	                // analog output, binary output, multi-state output
	                if (objectType == 1 
						|| objectType == 4
						|| objectType == 14)
	                    disable = true;
	                // analog value, binary value, multi-state value
	                else if (objectType == 2 
						|| objectType == 5
						|| objectType == 19)
	                    disable = getDiscoveryJob().checkForPriorityArray(oid).getBoolean();
	
	                // The enabled cell is only ever set to false here; rows that are not disabled
	                // keep the column's default.
	                if (disable)
	                {
	                    row.setCell(colEnabled, BBoolean.make(false));
	                }
	            }
            // Determine which facets to provide.
           	BFacets resultFacets = point.getFacets();
                        
            // When discovery carried no usable facets, the job is asked to discover them for this
            // object before the facet rules below apply.
            if ((deviceFacets == null) || deviceFacets.isNull())
                deviceFacets = getDiscoveryJob().discoverFacets(oid);
                        
            // Facet control comes from PropertyInfo: "all" uses the device facets, "units" keeps
            // only the units facet, "no" or missing device facets keeps the point's own facets,
            // and any other value uses the device facets. Without PropertyInfo the point's facets
            // are kept.
            if(pi != null)
            {
                String control = pi.getFacetControl();
            
                if (control.equals("all"))
                    resultFacets = deviceFacets;
                
                else if(control.equals("units"))
                {
                    BUnit units = (BUnit)deviceFacets.getFacet("units");
                    resultFacets = BFacets.make("units", units);                        
                }
                else if (control.equals("no") || (deviceFacets == null) || deviceFacets.isNull())
                    resultFacets = resultFacets;
                else resultFacets = deviceFacets;
                        
            }
                        
            // The device facets column gets the full chosen set, and the point's facets column
            // gets the same set with any "priPV" key removed.
            row.setCell(colDeviceFacets, resultFacets);
            resultFacets = BFacets.makeRemove(resultFacets, "priPV");
            row.setCell(colFacets, resultFacets);
            } finally {
                shell.exitBusy();
            }
            
        }
        
        public void jobComplete(BJob job)
        {
            super.jobComplete(job);
            // Caches the finished job's discovery points so BacnetState.saveForOrd can carry them
            // across navigation.
            lastLearn = (BDiscoveryPoint[])job.getChildren(BDiscoveryPoint.class);               
        }
        
        /**
         * Starts from the inherited type choices and, for present-value rows of six object types,
         * appends the matching Bcp writable. For example, object type 5 with property 85 yields
         * the inherited types plus BBcpBacnetBooleanWritable. A null inherited list is passed
         * through as null.
         */
        public MgrTypeInfo[] toTypes(Object item)
        {        	
        	MgrTypeInfo[] list = super.toTypes(item);
        	if (list == null)
        		return null;
        	
        	Array retval = new Array(MgrTypeInfo.class);
        	
            retval.addAll(list);
        	
            BDiscoveryPoint pt = lr(item);
            BBacnetObjectIdentifier oid = pt.getObjectId();
            int objectType = oid.getObjectType(); 
            int propertyId = pt.getPropertyId();
            
            // 85 = present-value
        	if (propertyId == 85)
        	{        
        		switch(objectType)
        		{
	        		case 2: // analog value
	        			retval.add(MgrTypeInfo.make(new BBcpBacnetNumericWritable()));
	        			break;
	        		case 1: // analog output
	        			retval.add(MgrTypeInfo.make(new BBcpBacnetNumericWritable()));
	        			break;
	        		case 5: // binary value
	        			retval.add(MgrTypeInfo.make(new BBcpBacnetBooleanWritable()));
	        			break;
	        		case 4: // binary output
	        			retval.add(MgrTypeInfo.make(new BBcpBacnetBooleanWritable()));
	        			break;
	        		case 19: // multi-state value
	        			retval.add(MgrTypeInfo.make(new BBcpBacnetEnumWritable()));
	        			break;
	        		case 14: // multi-state output
	        			retval.add(MgrTypeInfo.make(new BBcpBacnetEnumWritable()));
	        			break;        				
        		}
        	}                        	
 
        	// trim() returns a typed MgrTypeInfo[] array sized to the added entries.
        	return (MgrTypeInfo[])retval.trim();
        }

        // local fields
        BDiscoveryPoint[] lastLearn;

        BacnetLearn(BBcpBacnetPointManager mgr)
        {
            super(mgr);

        }

    }
    
    /**
     * View state that always restores per-type settings, but restores per-location settings (the
     * last discovery results and job) only when the saved location and the current one resolve to
     * folders of the same device extension.
     */
    class BacnetState extends FolderState
    {
        public void restore(BAbstractManager mgr)
        {
            restoreForType(mgr);

            // With no saved location, only the per-type state is restored.
            BOrd lastLearnOrd = myLastSaveOrd;
            BWbShell shell = mgr.getWbShell();
            BOrd currentOrd = shell.getActiveOrd();
            
            if (lastLearnOrd == null) {
            	return;
            }
            
            try {
            	// Both ords are resolved against the BACnet network as base; if either cannot be
            	// resolved, the per-location state is silently not restored.
            	BIPointFolder lastFolder = (BIPointFolder)lastLearnOrd.get(BBacnetNetwork.bacnet());
            	BIPointFolder currentFolder = (BIPointFolder)currentOrd.get(BBacnetNetwork.bacnet());
            	if (lastFolder.getDeviceExt().equals(currentFolder.getDeviceExt())) {
            		restoreForOrd(mgr);
            	} 
            } catch (UnresolvedException ex) { }
        }

        public void save(BAbstractManager mgr)
        {
            // The active ord is recorded before the other saves, so a later restore can compare it
            // against the location the user returns to.
            myLastSaveOrd = (BOrd)mgr.getWbShell().getActiveOrd();
            saveForType(mgr);
            saveForOrd(mgr);
        }

        /**
         * Copies the learn pane's cached discovery points and its job into this state alongside
         * the inherited per-location data.
         */
        protected void saveForOrd(BAbstractManager mgr)
        {
            super.saveForOrd(mgr);
            BacnetLearn l = (BacnetLearn)((BBcpBacnetPointManager)mgr).getLearn();
            lastLearn = l.lastLearn;
            lastLearnJob = l.getJob();
        }   

        /**
         * After the inherited restore, the learn pane gets back its discovery roots and job, each
         * only if one was saved.
         */
        protected void restoreForOrd(BAbstractManager mgr)
        {
            super.restoreForOrd(mgr); 
            BacnetLearn l = (BacnetLearn)((BBcpBacnetPointManager)mgr).getLearn();
            if(lastLearn != null)
            	l.updateRoots(lastLearn);
            if(lastLearnJob != null)
            	l.setJob(lastLearnJob);
        }

        // Local Fields 
        BOrd myLastSaveOrd;
        /**
         * Holds the BDiscoveryPoint array captured from BacnetLearn, typed as Object[] for
         * updateRoots.
         */
        Object[] lastLearn;   
        BJob lastLearnJob;   
	}     
        
	/**
	 * Factory hooks that supply the inner model, learn and state classes; the casts in BacnetState
	 * and handleComponentEvent depend on them.
	 */
	protected MgrModel makeModel() { return new BacnetModel(this); }
    protected MgrLearn makeLearn() { return new BacnetLearn(this); }
    protected MgrState makeState() { return new BacnetState(); }
    
    /**
     * Caches the device extension before the inherited load runs. Any failure, such as a value
     * that is not a point folder or a device extension of another type, disables every controller
     * command instead of propagating.
     */
    public void  doLoadValue(BObject value, Context cx)
    {
        try {
            BIPointFolder folder = (BIPointFolder)value;
            deviceExt = (BBacnetPointDeviceExt)(folder.getDeviceExt());
            super.doLoadValue(value,cx);  
        } catch (Exception ex) {
            BcpBacnetPointController ctlr = ((BcpBacnetPointController)getController());
            ctlr.disableAll();
        }
    }

    /**
     * Keeps the learn pane live while discovery runs: each event with id 1 whose source is the
     * current job, compared by identity, reloads the learn roots from the job's BDiscoveryPoint
     * children.
     */
    public void handleComponentEvent(BComponentEvent e)        
    {                    
        super.handleComponentEvent(e);
        BBcpBacnetDiscoverPointsJob discoveryJob      = (BBcpBacnetDiscoverPointsJob)getLearn().getJob();                    
        // event id 1: property added
        if (e.getId() == 1 &&
            discoveryJob != null && 
            e.getSourceComponent() == discoveryJob)
        {
            try
            {
                // Errors while refreshing are printed and ignored, so one bad update does not stop
                // event handling.
                getLearn().updateRoots(discoveryJob.getChildren(BDiscoveryPoint.class));
             
            } catch(Exception x) { x.printStackTrace(); }
        }        
    }
    
    ////////////////////////////////////////////////////////////////
    // Utilities
    ////////////////////////////////////////////////////////////////     
    private final void initColumns()
    {
        // Builds every column once; the order of the cols array at the end is the order the table
        // shows, and most BACnet columns read a property path through the point's proxy extension.
        colPath        = new MgrColumn.Path(2);
        colName        = new MgrColumn.Name();
        colType        = new MgrColumn.Type(3);
        // The value column is titled with the driver lexicon's "out" text.
        colValue       = new MgrColumn.ToString(lexOut, 0);
        colOid         = new MgrColumn.PropPath(lexicon.getText("learn.objectId"), 
                                                new Property[]{BControlPoint.proxyExt, 
                                                BBacnetProxyExt.objectId}, 
                                                1);
        colProperty    = new MgrColumn.PropPath(lexicon.getText("pointManager.property"), 
                                                new Property[]{BControlPoint.proxyExt, 
                                                BBacnetProxyExt.propertyId}, 
                                                1);
        colIndex       = new MgrColumn.PropPath(lexicon.getText("pointManager.index"), 
                                                new Property[]{BControlPoint.proxyExt, 
                                                BBacnetProxyExt.propertyArrayIndex}, 
                                                1);
        // Shows the tuning policy name that toRow fills with "BcpPolicy" for learned rows.
        colTuning      = new MgrColumn.PropPath(new Property[]{BControlPoint.proxyExt,
                                                BProxyExt.tuningPolicyName}, 3);
        colAsnType     = new MgrColumn.PropPath(lexicon.getText("pointManager.dataType"), 
                                                new Property[]{BControlPoint.proxyExt, 
                                                BBacnetProxyExt.dataType}, 
                                                7);
        colReadStatus  = new MgrColumn.PropPath(lexicon.getText("pointManager.read"), 
                                                new Property[]{BControlPoint.proxyExt, 
                                                BBacnetProxyExt.readStatus}, 
                                                5);
        colWriteStatus = new MgrColumn.PropPath(lexicon.getText("pointManager.write"), 
                                                new Property[]{BControlPoint.proxyExt, 
                                                BBacnetProxyExt.writeStatus}, 
                                                5);
        colDeviceFacets = new MgrColumn.PropPath(new Property[]{BControlPoint.proxyExt, 
                                                 BBacnetProxyExt.deviceFacets}, 
                                                 7);
        colFacets      = new MgrColumn.Prop(BControlPoint.facets, 3);
        colConversion  = new MgrColumn.PropPath(new Property[]{BControlPoint.proxyExt, 
                                                BBacnetProxyExt.conversion}, 3);
        colEnabled     = new MgrColumn.PropPath(new Property[]{BControlPoint.proxyExt,
                                                BProxyExt.enabled}, 3);
        colReadValue   = new MgrColumn.PropPath(new Property[]{BControlPoint.proxyExt,
        										BProxyExt.readValue}, 2);
        colWriteValue   = new MgrColumn.PropPath(new Property[]{BControlPoint.proxyExt,
        										BProxyExt.writeValue}, 2);
        colFaultCause   = new MgrColumn.PropPath(new Property[]{BControlPoint.proxyExt,
        										BProxyExt.faultCause}, 2);
        
        // The model returns this exact array from makeColumns, so reordering it reorders the
        // table.
        cols = new MgrColumn[]
        {
            colPath, colName, colType, colValue, colEnabled, colOid, colProperty, 
            colIndex, colTuning, colAsnType, colReadStatus, colWriteStatus, 
            colDeviceFacets, colFacets, colConversion,
			colReadValue, colWriteValue, colFaultCause
        };                    
    }
    
    /**
     * Returns the extension cached by doLoadValue, or resolves it once from the current folder
     * value if nothing has been cached yet.
     */
    public BBacnetPointDeviceExt getDeviceExt()
    {
        if(deviceExt == null)
            deviceExt = (BBacnetPointDeviceExt)(((BIPointFolder)(getCurrentValue())).getDeviceExt());   
        
        return deviceExt;
    }

    /**
     * The learn code casts this result further to BBcpBacnetDevice when looking up property info.
     */
    public BBacnetDevice getDevice()
    {
        return (BBacnetDevice)getDeviceExt().getDevice();
    }
    
    /**
     * Loads a class from its array descriptor and, unless an array class is wanted, returns the
     * element class instead. For example,
     * "[Lcom.teltezo.v3.ax.server.ui.bacnet.BBcpBacnetPointManager;" with false yields
     * BBcpBacnetPointManager.class. A missing class is rethrown as NoClassDefFoundError, so a
     * failure in a static initializer surfaces as a class-initialization error.
     */
    static Class resolveClass(String array, boolean shouldBeArray)
    {    	
        try
        {
            Class result = Class.forName(array);
            
            if (!shouldBeArray)
            {
                result = result.getComponentType();
            }
            
        	return result;        	
        }
        catch (ClassNotFoundException cnfe) 
        { 
            String message = cnfe.getMessage(); 
            throw new NoClassDefFoundError(message); 
        }	     	
    }
    
    // Static Fields

    public static final Type TYPE       = Sys.loadType(resolveClass("[Lcom.teltezo.v3.ax.server.ui.bacnet.BBcpBacnetPointManager;", false));

    /**
     * Column titles are read from the lexicon built for the BACnet module's BBacnetPointManager
     * class, resolved through resolveClass.
     */
    final static UiLexicon lexicon      = new UiLexicon(resolveClass("[Lcom.tridium.bacnet.ui.point.BBacnetPointManager;", false)); 
    /**
     * The driver lexicon only supplies the value column's title below.
     */
    static Lexicon driverLex            = Lexicon.make("driver");
    static String lexOut                = driverLex.getText("out"); 

    /**
     * Icons returned by BacnetLearn.getIcon for discovered points.
     */
    static BImage bacnetObjectIcon       = BImage.make("module://bacnet/com/tridium/bacnet/ui/icons/bacObject.png");
    
    static BImage numericIcon            = BImage.make("module://icons/x16/control/numericPoint.png");
    static BImage booleanIcon            = BImage.make("module://icons/x16/control/booleanPoint.png");
    static BImage enumIcon               = BImage.make("module://icons/x16/control/enumPoint.png");
    static BImage stringIcon             = BImage.make("module://icons/x16/control/stringPoint.png");
    static BImage logIcon                = BImage.make("module://icons/x16/history.png");
    static BImage scheduleIcon           = BImage.make("module://icons/x16/schedule.png");
    static BImage calendarIcon           = BImage.make("module://icons/x16/calendar.png");

    // Fields
    private BBacnetPointDeviceExt deviceExt;
    /**
     * Set lazily by toRow on first need and reused for later rows.
     */
    private BBcpService service;
    
    // Columns
    MgrColumn colPath;
    MgrColumn colName;
    MgrColumn colType;
    MgrColumn colValue;
    MgrColumn colOid;
    MgrColumn colProperty;
    MgrColumn colIndex;
    MgrColumn colTuning;
    MgrColumn colAsnType;
    MgrColumn colReadStatus;
    MgrColumn colWriteStatus;
    MgrColumn colDeviceFacets;
    MgrColumn colFacets;
    MgrColumn colConversion;
    MgrColumn colEnabled;
    MgrColumn colReadValue;
    MgrColumn colWriteValue;
    MgrColumn colFaultCause;
    
    /**
     * The shared column array returned by BacnetModel.makeColumns.
     */
    MgrColumn[] cols;    

    /**
     * Columns are built here, so every instance has its cols array before any column field is
     * used.
     */
    public BBcpBacnetPointManager()
    {
        super();
        initColumns();
    }
    

}
