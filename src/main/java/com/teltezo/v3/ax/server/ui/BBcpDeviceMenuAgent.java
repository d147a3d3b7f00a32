/*
 * Builds the Workbench right-click menu for components. It starts from the standard component menu
 * and, for components that live in a component space, adds BCP entries by type: Lon link commands,
 * a wizard launch or resolve entry, and a replacement copy command. Each entry is moved to the top
 * as it is added, so the entry added last is shown first. Launch entries come from the command
 * parameters reported by BcpCommandLauncher. The replacement copy command reads the device files
 * of every selected Lonworks device before the widget performs its normal copy.
 */
package com.teltezo.v3.ax.server.ui;

import com.teltezo.v3.ax.server.comm.CommandElement;
import com.teltezo.v3.ax.server.devices.BBcpSupportDevice;
import com.teltezo.v3.ax.server.devices.bacnet.BBcpSupportBacnetDevice;
import com.teltezo.v3.ax.server.devices.lonworks.BBcpLonworksDevice;
import com.teltezo.v3.ax.server.devices.lonworks.BDeviceStorage;
import com.teltezo.v3.ax.server.ui.bacnet.BcpCommandLauncherLegacy;
import com.teltezo.v3.ax.server.ui.lonworks.BcpLonLinkFromCommand;
import com.teltezo.v3.ax.server.ui.lonworks.BcpLonLinkMarkCommand;
import com.teltezo.v3.ax.server.ui.lonworks.BcpLonLinkToCommand;
import com.tridium.kitLon.BLonTodEvent;
import com.tridium.lonworks.local.BPseudoNvContainer;
import com.tridium.workbench.nav.BComponentMenuAgent;

import java.util.ListIterator;

import javax.baja.driver.BDevice;
import javax.baja.space.Mark;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BActionMenuItem;
import javax.baja.ui.BMenu;
import javax.baja.ui.BMenuItem;
import javax.baja.ui.BSeparator;
import javax.baja.ui.BSubMenuItem;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.transfer.BTransferWidget;
import javax.baja.ui.transfer.TransferFormat;
import javax.baja.ui.util.UiLexicon;
import javax.baja.util.Array;
import javax.baja.util.Lexicon;

public class BBcpDeviceMenuAgent
  extends BComponentMenuAgent
{

  public Type getType()    { return TYPE; }
  /**
   * Shared stateless instance; each doMakeMenu call builds a fresh menu.
   */
  public static final BBcpDeviceMenuAgent INSTANCE = new BBcpDeviceMenuAgent();
  public static final Type TYPE = Sys.loadType(BBcpDeviceMenuAgent.class);

  /**
   * The value is cast to BComponent, so it must be a component. Components without a component
   * space get only the base menu.
   */
  public BMenu doMakeMenu(BWidget parent, BObject value, Context cx)
  {
    BMenu menu = super.doMakeMenu(parent, value, cx);
    if (((BComponent) value).getComponentSpace() != null)
    {
      // The separator is placed on top first, and every later entry is moved above it. As a
      // result, it ends up between the BCP entries and the base menu items.
      Property p = menu.add("BcpSeparator", new BSeparator());
      menu.reorderToTop(p);

      // test for bcp device and add launcher
      boolean isbcp      = false;
      boolean supportGfx = false;
      // Walks the ancestor types by type name until a type named Object is reached. A BcpGfx
      // ancestor sets both flags, while a BcpLonDevice ancestor sets only isbcp. The search starts
      // at the supertype, so the value's own type name is never tested.
      Type sup = value.getType().getSuperType();
      while (!sup.getTypeName().equals("Object"))
      {
        if (sup.getTypeName().equals("BcpGfx"))
        {
          supportGfx = true;
          isbcp      = true;
          break;
        }
        if (sup.getTypeName().equals("BcpLonDevice"))
        {
          isbcp = true;
          break;
        }
        sup = sup.getSuperType();
      }
      boolean isLonDevice = value.getType().is(BBcpLonworksDevice.TYPE);
      // Lon link commands are added for BCP types, Lonworks devices, pseudo NV containers and TOD
      // events alike.
      if (isbcp || isLonDevice 
      || value.getType().is(BPseudoNvContainer.TYPE)
      || value.getType().is(BLonTodEvent.TYPE)
      )
      {
        addLonCommands(menu, parent, value);
      }

      boolean includeParms = false;
      // Launch entries are also enabled when the BcpParameters child is a BACnet support device. A
      // missing child leaves includeParms false.
      BBcpSupportDevice bcpsd = (BBcpSupportDevice)((BComponent) value).get("BcpParameters");
      if (bcpsd != null && bcpsd.getType().is(BBcpSupportBacnetDevice.TYPE) )
      {
        includeParms = true;
      }
      if (supportGfx || isLonDevice || includeParms)
      {
        addLaunch(menu, parent, value);
      }

      if (  isLonDevice  )
      {
        addCopyCommand(menu,parent, value);
      }
    }

    return menu;
  }
  
  /**
   * Components that use the legacy BACnet path get only the single legacy launch entry. For other
   * components, the unresolved command parameters decide what is added. A null result adds only
   * Resolve. Any elements enable a top launch entry for index 0. Two or more elements also add a
   * Wizards submenu with one entry per index; for example, three elements give submenu indices 0,
   * 1 and 2. Because LaunchWizard is moved to the top after Wizards, it appears above it.
   */
  private final void addLaunch(BMenu menu, BWidget parent, BObject value)  
  {
    BComponent c = (BComponent)value;
    if (BcpCommandLauncher.isLegacyBacnetLaunch(c) ) 
    {
     addLaunchLegacy( menu,  parent,  value);
     return;
    }
    boolean enable = false;
    // Building this command pings the device and creates a launcher for index 0, even when the
    // entry is not added in the end.
    LaunchCommand launch = new LaunchCommand(parent, value, 0, getLexicon().getText("wizards.launchWizard") );
    try
    {
// read the unresolved launches - if there are none, add the resolve command
      CommandElement[] ts = launch.getLauncher().getCommandParameters(c, false);

      if (ts == null)
      {
        menu.add("Resolve", new ResolveModelCommand(parent, value));
        menu.reorderToTop(menu.getProperty("Resolve"));
        return;
      }
      // An empty array adds neither Resolve nor a launch entry. If an exception is thrown before
      // enable is set, no launch entry is added either.
      if (ts.length > 0) 
      {
        enable = true;
      }
      if (ts.length > 1)
      {
        BMenu submenu = new BMenu();
        for (int j = 0; j < ts.length; j++)
        {
          LaunchCommand here = new LaunchCommand(parent, value, j, ts[j].getShortName() );
          submenu.add(ts[j].getShortName(), here );
        }
        BSubMenuItem submi = new BSubMenuItem(getLexicon().getText("wizards.wizards"), submenu);
        Property p = menu.add("Wizards", submi);
        menu.reorderToTop(p);        
      }
    }
    catch(Exception x)
    {
      x.printStackTrace();
    }    
    if (enable) 
    {
      menu.add("LaunchWizard", launch );
      menu.reorderToTop(menu.getProperty("LaunchWizard"));
    }
  }
  
  /**
   * Runs the same parameter query as addLaunch, but with the flag set to true, and discards the
   * result. It returns no artifact, so there is nothing to undo.
   */
  public class ResolveModelCommand extends Command
  {
      BComponent comp;
      BWidget bwidget;
      public ResolveModelCommand(BWidget w, BObject c) 
      {
        super(w, (String)BBcpDeviceMenuAgent.this.getLexicon().getText("wizards.resolveModel") );
        comp = (BComponent)c;
        bwidget = w;
      }
      public  CommandArtifact doInvoke() 
      {
        try
        {
          BcpCommandLauncher bcpcl = BcpCommandLauncher.make(comp, bwidget,BBcpDeviceMenuAgent.this.getLexicon(),0);
          bcpcl.getCommandParameters(comp, true);
        }
        catch(Exception e)
        {
          e.printStackTrace();
        }
        return null;
      }
  }
  
  // replace the standard copy command so that the lon device files are read before copying
  private final void addCopyCommand(BMenu menu, BWidget parent, BObject value)   {
    // The parent must be a BTransferWidget. Every item wrapping the standard copy command is
    // swapped, in the same menu slot, for an item wrapping one shared CopyCommand.
    BTransferWidget w = (BTransferWidget) parent;    
    BMenuItem[] mi = menu.getMenuItems();    
    CopyCommand copyCommand = new CopyCommand( w, value );           
    for ( int i = 0; i < mi.length; i++ )
    {        
        Command comm = mi[i].getCommand();     
        if ( comm != null && comm instanceof javax.baja.ui.commands.CopyCommand  )
        {              
            menu.set(mi[i].getPropertyInParent(), new BActionMenuItem(copyCommand));
        }
    }
  }

  /**
   * Collects the selected Lonworks devices so their files can be read before the widget copies the
   * selection.
   */
  public class CopyCommand extends Command
  {          
    private Array deviceArray; 
    private Mark oldTwMark;

    /**
     * The enabled state mirrors the widget's copy state at creation time, and only Lonworks
     * devices are recorded.
     */
    public CopyCommand( BTransferWidget w, BObject value)       
    {            
        super( w, UiLexicon.bajaui().module, "commands.copy");    
        initFields();    
        setEnabled(w.isCopyEnabled());                                                       
        if ( isNewRightClick( w ) ) deviceArray.clear();                                      
        if ( value.getType().is(BBcpLonworksDevice.TYPE) ) deviceArray.add(value); 
    }       

  /**
   * Returns false only when both the current and the previous transfer marks exist, have the same
   * length, and hold matching handle strings at each position. For example, a previous selection
   * of [h1,h2] against a current one of [h2,h1] returns true, because handles are compared by
   * position. Any exception leaves the result true, and the current mark always becomes the
   * previous one.
   */
  private final boolean isNewRightClick ( BTransferWidget w )    
  {        
       boolean result = true;                                                  
       try                                  
       {                           
           Mark twMark                     = (Mark) w.getTransferData().getData( TransferFormat.mark );                           
           if (   twMark != null &&  oldTwMark != null )                           
           {                               
               BObject[] currentSelection  =  twMark.getValues();                              
               BObject[] oldSelection      =  oldTwMark.getValues();                               
               if ( currentSelection.length == oldSelection.length ) 
               {                                   
                   boolean isDifference = false;                                   
                   for ( int i=0; i<currentSelection.length; i++ )   
                   {                    
                       BComponent oldHandle = (BComponent) oldSelection[i];  
                       BComponent newHandle = (BComponent) currentSelection[i]; 
                       String oldSelectionHandle = oldHandle.getHandle().toString();  
                       String newSelectionHandle = newHandle.getHandle().toString(); 
                       isDifference = !newSelectionHandle.equals( oldSelectionHandle );  
                       if( isDifference ) break;                                                                                                         
                   }                                  
                   if ( !isDifference ) result = false; 
               }        
           }                                  
           oldTwMark = twMark;  
       }    
       catch (Exception e) { }                                  
       return result;   
   }                

 public CommandArtifact doInvoke() throws Exception 
  {    
    
    // Each device's BcpParameters are leased to depth 2 before the store's FileRead action is
    // invoked. All reads finish before the copy starts.
    ListIterator iterator = deviceArray.iterator();    
     
    while ( iterator.hasNext() )    {                
        BBcpLonworksDevice cu = (BBcpLonworksDevice) iterator.next();                
        cu.getBcpParameters().lease(2);    
        cu.getBcpParameters().getStore().invoke(BDeviceStorage.FileRead, null ); 
    }                          
    // The owner is the transfer widget given to the constructor, and its copy result becomes this
    // command's artifact.
    return ( (BTransferWidget)getOwner()).doCopy();         
  }    

  /**
   * Keeps this instance and takes over the devices of the other copy command, so each selected
   * device is read.
   */
  protected Command doMerge(Command arg0)    { if (arg0 instanceof CopyCommand) deviceArray.addAll(((CopyCommand)arg0).deviceArray); return this; }       
  
  private final void initFields(){        
    deviceArray = new Array( BBcpLonworksDevice.class ); 
    oldTwMark  = null;    
  }   
 }
   
   /**
    * Static, so it can be built without an agent instance. Each construction invokes the device's
    * ping handler directly and creates a launcher with the bcsv3 lexicon for the given command
    * index. The label is d as given.
    */
   public static class LaunchCommand extends Command
  {
      private BcpCommandLauncher launcher;
      private BComponent comp;

      public  BcpCommandLauncher getLauncher() { return launcher; }
      public LaunchCommand(BWidget w, BObject c, int index, String d) 
      {
        super(w, (String)d);
        comp = (BComponent)c;
        comp.doInvoke(BDevice.ping, null, null);     
        launcher = BcpCommandLauncher.make(comp, w, Lexicon.make("bcsv3"), index);
      }
      /**
       * Launch failures are printed, and no artifact is returned.
       */
      public  CommandArtifact doInvoke() 
      {
        try
        {
          launcher.launchDeviceWizard(comp);
        }
        catch(Exception x)
        {
          x.printStackTrace();
        }
        return null;
      }


  }
  
  
  /**
   * Takes its label from the BBcpSupportDevice module lexicon and pings the device on
   * construction, just as LaunchCommand does.
   */
  public class LaunchCommandLegacy extends Command
  {
      BComponent comp;
      BWidget bwidget;
      public LaunchCommandLegacy(BWidget w, BObject c) 
      {
        super(w, BBcpSupportDevice.TYPE.getModule().getLexicon(), (String)"wizards.launch" );
        comp = (BComponent)c;
        comp.doInvoke(BDevice.ping, null, null);        
        bwidget = w;
      }
      public  CommandArtifact doInvoke() 
      {
        try
        {
          // The legacy launcher is created only on invoke and uses the component's own lexicon,
          // not the module lexicon used for the label.
          BcpCommandLauncherLegacy bcpcl= BcpCommandLauncherLegacy.make(comp, bwidget, getDeviceLexicon());
          bcpcl.launchDeviceWizard(comp);
        }
        catch(Exception e)
        {
          e.printStackTrace();
        }
        return null;
      }
      private final Lexicon getDeviceLexicon() { return comp.getLexicon(); } 
  }
  
  /**
   * Uses the same LaunchWizard slot name as the standard path, so a menu has at most one of the
   * two.
   */
  private final void addLaunchLegacy(BMenu menu, BWidget parent, BObject value)  
    {
      LaunchCommandLegacy launch = new LaunchCommandLegacy(parent, value);
      menu.add("LaunchWizard", launch );
      menu.reorderToTop(menu.getProperty("LaunchWizard"));
    }
  
  /**
   * Each command is moved to the top as it is added, so the final top-down order is LinkMark,
   * LinkFrom, LinkTo.
   */
  private final void addLonCommands(BMenu menu, BWidget parent, BObject value)
  {
    BcpLonLinkToCommand linkTo = new BcpLonLinkToCommand(parent, (BComponent)value);
    menu.add("BcpLonLinkTo",linkTo);
    menu.reorderToTop(menu.getProperty("BcpLonLinkTo"));
    BcpLonLinkFromCommand linkFrom = new BcpLonLinkFromCommand(parent, (BComponent)value);
    menu.add("BcpLonLinkFrom",linkFrom);
    menu.reorderToTop(menu.getProperty("BcpLonLinkFrom"));
    BcpLonLinkMarkCommand linkMark = new BcpLonLinkMarkCommand(parent, (BComponent)value);
    menu.add("BcpLonLinkMark",linkMark);
    menu.reorderToTop(menu.getProperty("BcpLonLinkMark"));

  }
}
