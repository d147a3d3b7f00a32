package com.teltezo.v3.ax.server.network.bacnet;

import java.util.logging.Level;

import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.enums.BBacnetObjectType;
import javax.baja.bacnet.enums.BBacnetPropertyIdentifier;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIMixIn;
import javax.baja.sys.BLink;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetTrendLogImportMixIn
  extends BBacnetStringPoint 
  implements BIMixIn
{
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //////////////////////////////////////////////////////////////////
  // Type
  //////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetTrendLogImportMixIn.class);

  
  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  
  /*  
  String point MixIn of a trend log component. It is mapped to the description property of the parent's BACnet object, shown as "Description", and a Description_Link binds the parent's lastSuccess slot to the readBacnetPoint action.
   */ 
  
  /**
   * MixIn constructor
   */
  public BBacnetTrendLogImportMixIn()
  {
  }
  
  /**
   * Initialize the component
   */
  @Override
  protected void initializeImpl()
  {
    
    // Mapping slots are fixed from the parent here, and the read action is hidden, since the link
    // below triggers reads.
    setFlags(objectType, 5);
    setFlags(objectInstance, 5);
    setFlags(propertyId, 5);
    setFlags(mappingError, 5);
    setFlags(readBacnetPoint, 4);
    
    BBacnetObjectIdentifier objectId;
    
    try 
    {
      // The parent must expose an "objectId" slot holding a BBacnetObjectIdentifier. If it does
      // not, the method returns here: propertyId and the link are left unset, and an instance
      // still at -1 keeps reads from running.
      objectId = (BBacnetObjectIdentifier)getParent().asComponent().get("objectId");
      // sets the general Bcp String Point mix in structure.
      this.setObjectType(BBacnetObjectType.make(objectId.getObjectType()));
      this.setObjectInstance(objectId.getInstanceNumber());
    }
    catch (Exception e)
    {
      if(log.isLoggable(Level.FINE))
      {
        e.printStackTrace();
      }
      return;
    }
    
    this.setPropertyId(BBacnetPropertyIdentifier.description);
    
    BComponent parentComponent = getParent().asComponent();

    // The link is made only if the parent has a lastSuccess slot. The name check stops a second
    // link from being added on each restart.
    if((parentComponent.get("lastSuccess")) != null) 
    {
      if (this.get("Description_Link") == null)
      {
        // The source is addressed by the parent's handle ord, e.g. "h:" plus its handle.
        BLink link = new BLink(BOrd.make("h:"+parentComponent.getHandle()), "lastSuccess",
                                         readBacnetPoint.getName(), true);
        this.add("Description_Link", link);
        log.fine("Link done: "+this.getSlotPath());
      }
    }
  }
  
  /**
   * Get the display name of this MixIn
   * as it appears in its parent
   *
   * @see javax.baja.sys.BComponent#getDisplayNameInParent
   */
  public String getDisplayNameInParent(Context context)
  {
    // The same name is returned for every context.
    return "Description";
  }
}
