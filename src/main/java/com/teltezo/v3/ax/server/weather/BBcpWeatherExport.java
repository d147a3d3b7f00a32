package com.teltezo.v3.ax.server.weather;

import com.teltezo.v3.ax.server.network.bacnet.BBcpBacnetNetwork;
import com.teltezo.v3.ax.server.network.lonworks.BBcpLonNetwork;
import com.teltezo.v3.ax.server.services.BBcpService;
import com.teltezo.v3.ax.server.util.BcpVersionUtil;
import com.tridium.lonworks.device.NvDev;
import com.tridium.lonworks.local.BPseudoNvContainer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.baja.bacnet.BBacnetDeviceFolder;
import javax.baja.control.trigger.BIntervalTriggerMode;
import javax.baja.control.trigger.BTimeTrigger;
import javax.baja.log.Log;
import javax.baja.lonworks.BLonDeviceFolder;
import javax.baja.lonworks.BLonLink;
import javax.baja.lonworks.BNetworkVariable;
import javax.baja.naming.BOrd;
import javax.baja.sys.Action;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.BLink;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Context;
import javax.baja.sys.Knob;
import javax.baja.sys.LinkCheck;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;
import javax.baja.util.TextUtil;
import javax.baja.weather.BWeatherReport;

/**
  * BBcpWeatherExport connects the weather components to the
  * station's LON or BACnet network.
  */
public class BBcpWeatherExport
  extends BPseudoNvContainer
{
	
  /**
   * Flag used to enable the weather export.
   * No weather values get propagated to the BACnet/Lon network
   * when false.
   * Default is true.
   *
   */
  //%begin property BWeatherExport
  public static final Property enabled = newProperty(0, true, null);
  //%end property
  
  /**
   * Get value of the enabled property.
   * @see enabled
   */
  //%begin get BWeatherExport
  public boolean getEnabled() { return getBoolean(enabled); }
  //%end get
  
  /**
   * Set value of the enabled property.
   * @see enabled
   */
  //%begin set BWeatherExport
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }
  //%end set

  /**
   * Ord to the BWeatherReport that contains the weather values to
   * propagate.
   *
   */
  //%begin property BWeatherExport
  public static final Property weatherReportPath = newProperty(0, BOrd.make("station:|slot:"), null);
  //%end property
  
  /**
   * Get value of the weatherReportPath property.
   * @see weatherReportPath
   */
  //%begin get BWeatherExport
  public BOrd getWeatherReportPath() { return (BOrd)get(weatherReportPath); }
  //%end get
  
  /**
   * Set value of the weatherReportPath property.
   * @see weatherReportPath
   */
  //%begin set BWeatherExport
  public void setWeatherReportPath(BOrd v) { set(weatherReportPath, v, null); }
  //%end set
  
  /**
   * Heartbeat trigger that periodically fires the export action.
   *
   */
  //%begin property BWeatherExport
  public static final Property sendHeartbeat = newProperty(0, new BTimeTrigger(BIntervalTriggerMode.make(BRelTime.makeMinutes(30))), null);
  //%end property
  
  /**
   * Get value of the sendHeartbeat property.
   * @see sendHeartbeat
   */
  //%begin get BWeatherExport
  public BTimeTrigger getSendHeartbeat() { return (BTimeTrigger)get(sendHeartbeat); }
  //%end get
  
  /**
   * Set value of the sendHeartbeat property.
   * @see sendHeartbeat
   */
  //%begin set BWeatherExport
  public void setSendHeartbeat(BTimeTrigger v) { set(sendHeartbeat, v, null); }
  //%end set
   
  /**
   * Slot for the <code>export</code> action.
   */
  //%begin slots BWeatherExport
  public static final Action export = newAction(16, null);
  //%end slots
  
  /**
   * Invoke the <code>export</code> action.
   */
  //%begin export BWeatherExport
  public void export()  { invoke(export, null, null); }
  //%end export

  /**
   * @see javax.baja.sys.BTypedObject#getType
   */
  //%begin getType BWeatherExport
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBcpWeatherExport.class);
  //%end getType

  /**
   * This method exports weather information.
   * 
   */
  //%begin doExport BWeatherExport
  public void doExport() 
  {
  	// While disabled, each heartbeat only logs a message.
  	if ( !getEnabled())
	{		
		log.message(lex.getText("weather.export.disabled",new Object[] {getSlotPath()}));
		return;
	}

  	// This resolves the report, and getWeatherReport resolves it again. A failed resolve also
  	// disables the export.
  	if ( isConnectedToReport() )
	{
		internalExport(getWeatherReport());
	}
	else
	{		
		log.warning(lex.getText("weather.export.notConnectedToReport",new Object[] {getSlotPath()}));
	}
  }
  //%end doExport
  
  

  /**
   * Exports current weather report values. The BACnet/LON values are propagated
   * by the output knobs.
   */
  protected void internalExport( BWeatherReport report )
  {

    //concurrency protection on the export
    synchronized( propSync )
    {
 		// The version must have at least three dot-separated numeric parts; otherwise the parse
 		// below throws before anything is exported.
 		String strVersion = BcpVersionUtil.getDatabaseVersion();
		
		String[] strVerArray = TextUtil.split( strVersion, '.' );
		int major = Integer.valueOf(strVerArray[0]).intValue();
		int minor = Integer.valueOf(strVerArray[1]).intValue();
		int build = Integer.valueOf(strVerArray[2]).intValue();
		
		boolean isNewVersion = false;
		
		try
		{
			Class cls = BPseudoNvContainer.class;
			Class[] methodParamTypes = new Class[] {Knob.class, Context.class};
			// getDeclaredMethod finds only methods declared on BPseudoNvContainer itself, not
			// inherited ones.
			cls.getDeclaredMethod("knobAdded", methodParamTypes);
			
			// the parent container provides knobAdded itself
			isNewVersion = true;
		}
		catch( NoSuchMethodException nsme )
		{
			log.trace("No knobAdded method in weather export parent");
		}		
		
		// from 3.7.106, or from 3.8.38 with knobAdded in the parent, only the values are propagated
		if( (major == 3 && minor == 7 && build >= 106) ||
		    (((major == 3 && (minor > 8 || (minor == 8 && build >= 38))) || major > 3) && isNewVersion == true) ) 
		{
			// For example, 3.7.106, or 3.8.38 and later versions (with knobAdded present) take this
			// branch; 3.7.105 or 3.8.37 take the link-tracking branch.
			log.trace("Export weather");
			
			formatter.propagateWeather(report);
			
		}
		else
		{
		    //unmark all known links
			log.trace("---- Link map :  " + linkMap.size());
		    // Mark-and-sweep: clear every mark, re-mark the links still on a knob, then drop the
		    // unmarked ones.
		    for (Iterator iterator = linkMap.entrySet().iterator(); iterator.hasNext();) 
			{
		    	Map.Entry element = (Map.Entry)iterator.next();
				LinkElement elem = (LinkElement)element.getValue();
				elem.marked = false;
				
				if( log.isTraceOn() && elem.link != null)
				{
					log.trace("Weather export link: source slot=" + (elem.link.getSourceSlotName() == null?"":elem.link.getSourceSlotName()) + ", target=" + (elem.getTargetSlotPath()));
				}
			}
			//mark the links of the current Lon knobs and add the new ones
			javax.baja.sys.Knob[] knobs = getKnobs();
			for (int j = 0; j < knobs.length; j++) 
			{
		    	if (knobs[j].getLink() instanceof BLonLink) 
				{
	                BLink lk = (BLink)knobs[j].getLink();
					// The key is the target slot path, "_", then the target slot name. For
					// example, "slot:/a" and "nvoX" give "slot:/a_nvoX".
					String targetAndSlotname = lk.getTargetComponent().getSlotPath().toString() +"_"+ lk.getTargetSlotName();
					LinkElement elem = (LinkElement)linkMap.get(targetAndSlotname);
		    		if (elem == null)
					{			    		
						log.trace("Weather export add link : " + targetAndSlotname);
				
						// Called only the first time a key is seen. The new element starts marked
						// so the sweep below keeps it.
						NvDev.knobAdded(this, knobs[j], null);
						
						LinkElement linkelem = new LinkElement(lk);
						linkMap.put(targetAndSlotname, linkelem);
		    		}
		    		else
					{
						elem.marked = true;
					}
		    	}
			}
			
		    //check for removed networkvariables nv
		    for (Iterator iterator = linkMap.entrySet().iterator(); iterator.hasNext();) 
			{
		    	Map.Entry mapEntry = (Map.Entry)iterator.next();
		    	LinkElement elem = (LinkElement)mapEntry.getValue();
		    	if (!elem.marked) 
				{	
					// The entry is removed before lonKnobRemove, so a failing removal is printed
					// and never retried.
					iterator.remove();
		    		try
					{
						log.trace("Weather export remove link");
		                // WeatherKnob answers only getLink; every other Knob method throws a
		                // RuntimeException.
		                elem.getNetworkvariable().lonKnobRemove(new WeatherKnob(elem.link));
					}
					catch(Exception ex)
					{
		            	ex.printStackTrace();
					} 
				}
			}
			
		    // Values are propagated only after the link map matches the current knobs.
		    formatter.propagateWeather( report );
		}
	}
  }
  
	/**
	 * Override to check for properties changed like link to
	 * BOrd or BLink
	 * 
	 * @shortdesc change notification for properties
	 */
	public void added(Property prop,Context context)
	{
		super.added(prop, context);
		
		// Only links added while running are checked, and only those from a weather report's
		// updateWeatherReport to export.
		if (isRunning() && prop.getType()==BLink.TYPE)
		{
			BLink link = (BLink)get(prop);
			if (isBoundReportLink(link))
			{
				checkBoundReportConsistency(prop);
			}
		}
	}
	
	/**
	 * Override to check for properties changed like link to
	 * BOrd or BLink
	 * 
	 * @shortdesc change notification for properties
	 */
	public void changed(Property prop,Context context)
	{
		super.changed(prop, context);
		
		// A new report path rebinds the report link, then runs one export.
		if (isRunning() && prop == weatherReportPath)
		{
			checkBoundReportConsistency(prop);
		}
		
		// The heartbeat follows enabled. It also stops when getWeatherReport disables the export
		// after a failed resolve.
		if( isRunning() && prop == enabled )
		{
			if( getEnabled() )
			{
				BTimeTrigger trig = getSendHeartbeat();
				trig.start();
			}
			else
			{
				BTimeTrigger trig = getSendHeartbeat();				
				trig.stop();
			}
		}
	}	
	
	/**
	 * Create the weather formatter and start the heartbeat
	 */
    public void started()
    {
    	BComplex parent = getParent();
    	// isParentLegal admits only these four parent kinds, so one branch assigns the formatter.
    	if( parent instanceof BBcpLonNetwork || 
    	    parent instanceof BLonDeviceFolder )
		{
			BBcpService.checkAdded();

            formatter = new LonWeatherFormatter(this);
        }
		else 
		if( parent instanceof BBcpBacnetNetwork || 
			parent instanceof BBacnetDeviceFolder )
		{
            formatter = new BacnetWeatherFormatter(this);            
		}
		
		//create a link to the heartbeat trigger so that the export method will get called
		//with each heartbeat signal
		BLink lnk = new BLink(getSendHeartbeat().getOrdInSession(), BTimeTrigger.fireTrigger.getName(), export.getName(), true);
		
		add(SEND_HEARTBEAT_LINK_NAME, lnk, 8198);
		
		// Started regardless of enabled; doExport checks enabled on every firing.
		getSendHeartbeat().start();		
    }
    
	protected LinkCheck doCheckLink(BComponent source,Slot sourceSlot,Slot targetSlot,Context cx)
	{
		return super.doCheckLink(source, sourceSlot, targetSlot, cx);
	}
	/**
	 * The name of the single report link this component owns; the other report-link methods tell
	 * it apart from user links by this name.
	 */
	private static String EXPORT_LINK_NAME = "LinkExport";	
	private static String SEND_HEARTBEAT_LINK_NAME = "LinkSendHeartbeat";	
    
  /**
   * @see javax.baja.sys.BComponent#getIcon.
   */
  //%begin getIcon BWeatherExport
  public BIcon getIcon() { return icon; }
  private static final BIcon icon = BIcon.make(BIcon.make("module://weather/icons/weather.png"), BIcon.std("badges/export.png"));
  //%end getIcon

  public boolean isParentLegal(BComponent c)
  {
  	boolean bLegal = false;
  	
  	if( c instanceof BBcpLonNetwork )
  	 bLegal = true;
  	else
  	if( c instanceof BLonDeviceFolder )
  	 bLegal = true;
  	else  
	if( c instanceof BBcpBacnetNetwork )
	{
		bLegal = true;
	}
  	else  
	if( c instanceof BBacnetDeviceFolder )
	{
		bLegal = true;
	}
	  	
  	return bLegal;
  }
  
    /**
     * Private method that checks to make sure that the
     * change to report binding is correct.
     */
    private final void checkBoundReportConsistency( Property prop )
    {
        // A null property is ignored, so no export is run.
        if( prop == null )
        {
            return;
        }
        
        // bail if we are updating the binding
        if( isUpdatingReportBinding )
        {
            return;
        }
        
        isUpdatingReportBinding = true;
        try
        {
            // given a listener link, handle it
            if( prop.getType() == BLink.TYPE )
            {
                // first look for a bound link to a weather report
                BLink rep = null;
                BLink[] links = getLinks( export );
                for( int i = 0; i < links.length; i++ )
                {
                    // If several user links qualify, the last one found is adopted.
                    if( isBoundReportLink( links[i] ) && !links[i].getName().equals( EXPORT_LINK_NAME ) )
                    {
                        rep = links[i];
                    }
                }
                
                // if it is bound, then update the report path
                if( rep != null )
                {
                    // update the report property
                    setWeatherReportPath( rep.getSourceComponent().getNavOrd().relativizeToSession() );
                    
                    // kill our export link to the report
                    removeComponentReportLink();

                    // rename it appropriately 
                    rename( rep.getPropertyInParent(), EXPORT_LINK_NAME );
                }
            }
            
            // handle a property change
            else if( prop.getType() == BOrd.TYPE )
            {
                refreshLinkToReport();
            }
            
            // some other type
            else
            {
                // Still reaches finally, so the flag is cleared and an export runs before the
                // exception propagates.
                throw new IllegalArgumentException( "Unsupported update source: " + prop );
            }
        }
        finally
        {
            isUpdatingReportBinding = false;

            // Every handled rebinding ends with one export against the new binding.
            invoke( export, null );
        }
    }

    private final void refreshLinkToReport()
    {
        BLink link = null;
        
        // bail if not connected to report
        if( !isConnectedToReport() )
        {
            // With no resolvable report, the existing links are left as they are.
            return;
        }
        
        // remove the old component link
        removeComponentReportLink();
        
        // remove any user created links
        removeUserReportLink();
        
        // create new one
        link = new BLink( getWeatherReport().getSlotPathOrd(),
            					BWeatherReport.updateWeatherReport.getName(),
            					export.getName(), true );
        // wire it up
        add( EXPORT_LINK_NAME, link );
        link.activate();
    }
   
    private final void removeComponentReportLink()
    {

        BLink link = (BLink)get(EXPORT_LINK_NAME); 
        
        // Nothing to remove when no slot named LinkExport exists.
        if( link != null )
        {
            link.deactivate();
            remove( link );
        }
    }

    /**
     * @return true if the link goes from a weather report's updateWeatherReport to this export action
     */
    //%begin isBoundReportLink BWeatherExport    
    public boolean isBoundReportLink( BLink link )
    {
        if( link == null )
        {
            return false;
        }

        // make sure to compare to BWeatherReport.
        if( link.getSourceComponent().getType() == BWeatherReport.TYPE
            && link.getSourceSlot() == BWeatherReport.updateWeatherReport
            && link.getTargetComponent() == this
            && link.getTargetSlot() == export ) 
        {
            return true;
        }

        // otherwise return false
        return false;
    }
    //%end isBoundReportLink      
    
    //private method to remove all listening links to the weather report
    private final void removeUserReportLink()
    {
        // first look for a bound link to a weather report
        BLink[] links = getLinks( export );
        for( int i = 0; i < links.length; i++ )
        {
            // make sure the link is bound to the weather report and is NOT
            // added by this block
            if( isBoundReportLink( links[i] ) && !links[i].getName().equals( EXPORT_LINK_NAME ) )
            {
                // and then remove the link
                links[i].deactivate();
                remove( links[i] );
            }
        }        
    }    
    
    private final BWeatherReport getWeatherReport()
    {
    	BWeatherReport wr = null;
      
    	try
		{
      		// Any failure to resolve or cast disables the export and returns null.
      		wr = (BWeatherReport)getWeatherReportPath().resolve( this ).getComponent();
    	} 
  		catch(Exception ex)
		{
   			setEnabled(false);
            
   			log.warning(lex.getText("weather.export.invalidReport",new Object[] {getSlotPath()}));
  		}
  		
        return wr;    	
    }
    
    //%begin isConnectedToReport BWeatherExport
    public boolean isConnectedToReport()
    {
	  // The unchanged default path counts as not connected without being resolved, so it never
	  // disables the export.
	  if( getWeatherReportPath().equals(BOrd.make(weatherReportPath.getDefaultValue().toString())) )
	  {
		return false;
	  }

	  boolean bConnected = false;
      BWeatherReport report = getWeatherReport();
    
      if(report != null)
      {
    	bConnected = true;
      }
    
      return bConnected;
    }
    //%end isConnectedToReport
    
  
  // Implementation
   
  /**some protection for concurrency sensitive methods*/
  private Object propSync = new Object();
  private Log log = Log.getLog("bcsv3.weather");
  
 class WeatherKnob implements Knob
 {
  	public WeatherKnob( BLink link ) {  this.link = link;  }
  	private BLink link;
  	
  	public BLink getLink() { return link; }
  	
  	public BOrd getTargetOrd() { throw new RuntimeException(); }
    public BComponent getTargetComponent() { throw new RuntimeException(); }
    public String getTargetSlotName() { throw new RuntimeException(); }
    public Slot getTargetSlot() { throw new RuntimeException(); }
    public BOrd getSourceOrd() { throw new RuntimeException(); }
    public BComponent getSourceComponent() { throw new RuntimeException(); }
    public String getSourceSlotName() { throw new RuntimeException(); }
    public Slot getSourceSlot() { throw new RuntimeException(); }
 }

 class LinkElement
 {
	public LinkElement( BLink link )
	{
		this.link = link;
		this.marked = true;
		// The network variable is this container's property named by the link's source slot.
		this.networkvariable = (BNetworkVariable)get(link.getSourceSlot().asProperty());
		
		try
		{
			this.targetSlotPath = link.getTargetComponent().getSlotPath().toString();
		}
		catch(Exception ex)
		{
			// The target path serves only for trace output, so a failed lookup falls back to
			// "unknown".
			this.targetSlotPath = "unknown";
		}
		
	}
	
    public String toString()
    {
    	try
		{
      		return "Link from " + link.getSourceSlotName() + " to " + link.getTargetComponent().getSlotPath().toString() + ", " + link.getTargetSlotName();
    	}
		catch(Exception e)
		{
      		return "Link";
    	}
  	}
  
	private BLink link; 
	private boolean marked;
	private BNetworkVariable networkvariable;
	private String targetSlotPath;
	
	public BLink getLink() { return link; }
	public boolean isMarked() { return marked; }
	public BNetworkVariable getNetworkvariable() { return networkvariable; }
	public String getTargetSlotPath() { return targetSlotPath; }
 }
 
  private WeatherFormatter   formatter;
  
  /**
   * Used only by the link-tracking branch of internalExport; guarded by propSync there.
   */
  private HashMap linkMap = new HashMap();
  private boolean isUpdatingReportBinding = false;
  protected static Lexicon lex = Lexicon.make("bcsv3");
  
}
