package com.teltezo.v3.ax.server.network.bacnet;

import com.teltezo.v3.ax.server.services.bacnet.BBacnetPointSettings;
import com.tridium.bacnet.asn.AsnUtil;
import com.tridium.bacnet.stack.BBacnetStack;
import com.tridium.bacnet.stack.client.BBacnetClientLayer;

import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.bacnet.datatypes.BBacnetAddress;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.enums.BBacnetObjectType;
import javax.baja.bacnet.enums.BBacnetPropertyIdentifier;
import javax.baja.bacnet.io.ErrorException;
import javax.baja.bacnet.io.ErrorType;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.status.BStatus;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIMixIn;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

/**
 * errorCause defaults to "-" and propertyValue to "", so a new point has no value and no error
 * text until a read runs.
 */
@NiagaraProperties
(
  {
    @NiagaraProperty(name="objectType", type="BBacnetObjectType", defaultValue="BBacnetObjectType.DEFAULT"),
    @NiagaraProperty(name = "objectInstance", type = "int", defaultValue = "-1"),
    @NiagaraProperty(name="propertyId", type="BBacnetPropertyIdentifier", defaultValue="BBacnetPropertyIdentifier.DEFAULT"),
    @NiagaraProperty(name="mappingError", type="BBoolean", defaultValue="BBoolean.FALSE", flags=65),
    @NiagaraProperty(name="errorCause", type="String", defaultValue="-", flags=65),
    @NiagaraProperty(name="propertyValue", type="String", defaultValue="", flags=321)
  }
)
@SuppressWarnings("sunapi")
@NiagaraActions
(
  {
    @NiagaraAction(name="readBacnetPoint"),
    @NiagaraAction(name="writeBacnetPoint", parameterType="BString", defaultValue="BString.DEFAULT")
  }
)
/*
 Bcp String Point
 */
public class BBacnetStringPoint extends BComponent
{
  /*
  This component uses the Object_ID and Property_ID to determine which BACnet property to display as a character string. The value can be read from or written to the device. Changing the IDs clears the mapping error.
   */
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Property "objectType"
////////////////////////////////////////////////////////////////
  
  /*
   Object Type of the BACnet property the BCP String Point is mapped to.
   */
  public static final Property objectType = newProperty(0, BBacnetObjectType.DEFAULT, null);

  /**
   * Get the {@code objectType} property.
   *
   * @see #objectType
   */
  public BBacnetObjectType getObjectType() {
    return (BBacnetObjectType) get(objectType);
  }
  
  /**
   * Set the {@code objectType} property.
   *
   * @see #objectType
   */
  public void setObjectType(BBacnetObjectType v) {
    set(objectType, v, null);
  }
  
  ////////////////////////////////////////////////////////////////
  // Property "objectInstance"
  ////////////////////////////////////////////////////////////////
  
  /*
   Instance of the BACnet property the BCP String Point is mapped to.
   */
  public static final Property objectInstance = newProperty(0, -1, null);

  /**
   * Get the {@code objectInstance} property.
   *
   * @see #objectInstance
   */
  public int getObjectInstance() {
    return getInt(objectInstance);
  }

  /**
   * Set the {@code objectInstance} property.
   *
   * @see #objectInstance
   */
  public void setObjectInstance(int v) {
    setInt(objectInstance, v, null);
  }

  ////////////////////////////////////////////////////////////////
  // Property "propertyId"
  ////////////////////////////////////////////////////////////////
  
  /*
   BACnet property mapped to the point.
   */
  public static final Property propertyId = newProperty(0, BBacnetPropertyIdentifier.DEFAULT, null);

  /**
   * Get the {@code propertyId} property.
   *
   * @see #propertyId
   */
  public BBacnetPropertyIdentifier getPropertyId() {
    return (BBacnetPropertyIdentifier) get(propertyId);
  }

  /**
   * Set the {@code propertyId} property.
   *
   * @see #propertyId
   */
  public void setPropertyId(BBacnetPropertyIdentifier v) {
    set(propertyId, v, null);
  }

  ////////////////////////////////////////////////////////////////
  // Property "mappingError"
  ////////////////////////////////////////////////////////////////
  
  /*
   Whether the point cannot be mapped to BACnet object/property.
   */
  public static final Property mappingError = newProperty(65, BBoolean.FALSE.getBoolean(), null);

  /**
   * Get the {@code mappingError} property.
   *
   * @see #mappingError
   */
  public boolean getMappingError() {
    return getBoolean(mappingError);
  }
  
  /**
   * Set the {@code mappingError} property.
   *
   * @see #mappingError
   */
  public void setMappingError(boolean v) {
    setBoolean(mappingError, v, null);
  }

  ////////////////////////////////////////////////////////////////
  // Property "errorCause"
  ////////////////////////////////////////////////////////////////
   
  /* 
   Reason of the last failed read, write or mapping; empty when the last operation succeeded.
   */ 
  public static final Property errorCause = newProperty(65, "-", null);

  /**
   * Get the {@code errorCause} property.
   *
   * @see #errorCause
   */
  public String getErrorCause() {
    return getString(errorCause);
  }
  
  /**
   * Set the {@code errorCause} property.
   *
   * @see #errorCause
   */
  public void setErrorCause(String v) {
    setString(errorCause, v, null);
  }
  
  ////////////////////////////////////////////////////////////////
  // Property "propertyValue"
  ////////////////////////////////////////////////////////////////
  
  /*
  The value contained in the BACnet property mapped to this point.
   */
  public static final Property propertyValue = newProperty(321, "", null);
  
  /**
   * Get the {@code propertyValue} property.
   *
   * @see #propertyValue
  */
  public String getPropertyValue() {
    return getString(propertyValue);
  }
  
  /**
   * Set the {@code propertyValue} property.
   *
   * @see #propertyValue
  */
  public void setPropertyValue(String v) {
    setString(propertyValue, v, null);
  }
  
//////////////////////////////////////////////////////////////////
// Action "readBacnetPoint"
//////////////////////////////////////////////////////////////////
  
  /*
  Reads the value of the BACnet property that the point is mapped to.
   */
  public static final Action readBacnetPoint = newAction(0, null);
  
  /**
   * Invoke the {@code readBacnetPoint} action.
   *
   * @see #readBacnetPoint
   */
  public void readBacnetPoint() {
    invoke(readBacnetPoint, null, null);
  }

//////////////////////////////////////////////////////////////////
// Action "writeBacnetPoint"
//////////////////////////////////////////////////////////////////

  /*
   Writes the string value to the BACnet property the point is mapped to.
  */
  public static final Action writeBacnetPoint = newAction(0, BString.DEFAULT, null);
  
  /**
   * Invoke the {@code writeBacnetPoint} action.
   *
   * @see #writeBacnetPoint
   */
  public void writeBacnetPoint(BString parameter) {
    invoke(writeBacnetPoint, parameter, null);
  }
  
  //////////////////////////////////////////////////////////////////
  // Type
  //////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE;
  }
  
  public static final Type TYPE = Sys.loadType(BBacnetStringPoint.class);
  
  
  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  
  /**
   * Component started.
   *
   * @see javax.baja.sys.BComponent#started()
   */
  @Override public void started() throws Exception 
  {
    super.started();
    // The three init steps run here only if the station is already at steady state. Otherwise
    // atSteadyState() runs the same three steps.
    if(Sys.atSteadyState())
    {
      initializeImpl();
      updateWriteActionFlags();
      init();
    }
  }
  
  /**
   * If not started, when tree reaches steady state.
   *
   * @see javax.baja.sys.BComponent#atSteadyState()
   */
  @Override public void atSteadyState() throws Exception
  {
    super.atSteadyState();
    initializeImpl();
    updateWriteActionFlags();
    init();
  }

  /**
   * Descendant is changed.
   *
   * @see javax.baja.sys.BComponent#changed(Property, Context)
   */
  @Override public void changed(Property property, Context context)
  {
    // Before a station exists, changes skip even the superclass handling.
    if (Sys.getStation() == null) return;
    super.changed(property, context);                             //BComponent
    if (Sys.atSteadyState() && this.isMounted())
    {
      // Editing any of the three mapping ids clears mappingError and sets errorCause to "". Reads
      // and writes are then attempted again, since both return early while mappingError is set.
      if ((property == objectType) ||
          (property == objectInstance) ||
          (property == propertyId))
      {
        processMappingError(false, "");
      }
    }
  }
  
  /**
   * Initialization
   */
  private void init()
  {
    try
    {
      // Walks up the ancestors to the nearest BBacnetDevice. execute() reads status and address
      // from the device stored here.
      BComponent c = getParent().asComponent();

      while (c != null && !(c instanceof BBacnetDevice))
      {
        c = c.getParent() == null ? null : c.getParent().asComponent();
      }
      // With no device ancestor the point is marked as a mapping error, which also blocks every
      // later read and write until a mapping id changes.
      if (c == null)
      {
        processMappingError(true, "BacnetDevice not found in this component tree");
        return;
      }

      device = (BBacnetDevice)c;

      // A point never read still holds the errorCause default "-", which triggers this first read.
      if (getErrorCause().equals("-"))
      {
        doReadBacnetPoint();
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  /**
   * Shows or hides the write action depending on the point settings.
   */
  public void updateWriteActionFlags() 
  {
    // The write action is shown only while the point settings enable writing. Other flag bits of
    // the action are kept; only bit 4, the hidden flag, is toggled.
    Action action = writeBacnetPoint;
    
    int flags = getFlags(action);
    boolean isEnableWrite = BBacnetPointSettings.getInstance().getEnableWrite();
    if(isEnableWrite)
    {
      // Remove hidden flag
      setFlags(action, flags & ~4);
    } else 
    {
      // Add hidden flag
      setFlags(action, flags | 4);
    }
  }
  
  /**
   * readBacnetPoint action.
   */
  public void doReadBacnetPoint() {
    // get the Object instance with the objectType
    if ((this.getObjectInstance() == -1) || this.getMappingError()) {
      // Instance -1 is the default and marks an unmapped point, so nothing is posted.
      return;
    }
    // Post asynchronously to the BACnet thread.
    BBacnetNetwork.bacnet().postAsync(
        new Runnable() {
          public void run() {
            // Runs on the BACnet thread, so the action caller does not wait on network I/O.
            executeRead();
          }
        });
  }
  
  /**
   * writeBacnetPoint action.
   * 
   * @param val The value to be written to the device.
   */
  public void doWriteBacnetPoint(BString val)
  {
    //  get the Object instance with the objectType
    if ((this.getObjectInstance() == -1) || this.getMappingError()) {
      // Same guard as the read: an unmapped or mis-mapped point posts nothing.
      return;
    }
    // Post asynchronously to the BACnet thread.
    BBacnetNetwork.bacnet().postAsync(
        new Writer(val));
    
    // Issue a subsequent read after the write
    doReadBacnetPoint();
  }
  
  /**
   * Runnable posted for writes
   *
   */
  class Writer implements Runnable
  {
    /**
     * The value is captured when the action is invoked. Later edits cannot change what this Writer
     * sends.
     */
    private BString val; 
    
    /**
     * Constructor
     * @param val The value to be written to the device.
     */
    public Writer(BString val)
    {
      this.val = val;
    }

    /**
     * Runnable implementation which does the work...
     */
    @Override public void run()
    {
      executeWrite(val);
    }
  }

  /**
   *  perform the BACnet write property.
   * 
   *  @param val The value to be written to the device.
   */
  private void executeWrite(BString val)
  {
    execute(writeValue, val);
    log.fine("Write done " + this.getSlotPath());
  }

  /**
   * Perform the BACnet readProperty
   */
  private void executeRead()
  {
    execute(readValue, null);
    log.fine("Read done " + this.getSlotPath());
  }

  /**
   * Sets the mapping error flags to the values given
   *
   * @param isFault Whether the point has BACnet error.
   * @param msg The mapping error reason.
   */
  private void processMappingError(boolean isFault, String msg)
  {
    // An empty msg clears errorCause to "". Any other text is prefixed without a space, e.g.
    // "Unknown Bacnet object" becomes "Mapping error:Unknown Bacnet object".
    this.setMappingError(isFault);

    if(msg.equals(""))
    {
      this.setErrorCause(msg);
    } else {
      this.setErrorCause("Mapping error:"+msg);
    }

    if(isMounted()) 
    {
      // Only a mix-in subclass changes the hidden flag of its own slot in the parent. It hides
      // that slot on a mapping error only when the point settings ask for it, and unhides it
      // whenever the error is cleared.
      if(this instanceof BIMixIn) 
      {
        if(isFault)
        {
          if(BBacnetPointSettings.getInstance().getHideMixInOnMappingError()) 
          {  
            BComponent parent = getParent().asComponent();
            Property p = getPropertyInParent();
            parent.setFlags(p, parent.getFlags(p) | 4);
          }
        } else 
        {
          BComponent parent = getParent().asComponent();
          Property p = getPropertyInParent();
          parent.setFlags(p, parent.getFlags(p) & ~4);
        }
      }
    }
  }

  /**
   * @param networkTransaction Function to operate on the created network parameters.
   * @param writeValue The value to be written to the device.
   */
  private void execute(Consumer<NetworkParameters> networkTransaction, BString writeValue)
  {
    // The per-instance lock keeps a read and a write of this point from running at the same time.
    synchronized (lock)
    {
      if (this.device == null)
      {
        processMappingError(true, "BacnetDevice not found in this component tree");
        return;
      }
      BStatus status = this.device.getStatus();

      // A disabled, down or fault device skips the request. propertyValue keeps its old value and
      // mappingError is unchanged; only errorCause reports the skip.
      if(status.isDisabled() || status.isDown() || status.isFault())
      {
        this.setErrorCause("Value not refreshed because of device status");
        return;
      }

      BBacnetAddress address = device.getAddress();
      BBacnetClientLayer client = ((BBacnetStack)BBacnetNetwork.bacnet().getBacnetComm()).getClient();

      // Type and property are sent as enum ordinals, and the instance as stored, with no range
      // check here.
      BBacnetObjectIdentifier objectId = BBacnetObjectIdentifier.make(this.getObjectType().getOrdinal(), this.getObjectInstance());
      NetworkParameters parameters = new NetworkParameters(client, address, objectId, this.getPropertyId().getOrdinal(), writeValue);
      networkTransaction.accept(parameters);
    }
  }
  
  /**
   * Initialize the Component
   */
  protected void initializeImpl()
  {
  }

  /////////////////////////////////
  // instance vars
  /////////////////////////////////
  
  /**
   * Container for network parameters.
   */
  class NetworkParameters
  {
    BBacnetClientLayer client;
    BBacnetAddress address;
    BBacnetObjectIdentifier objectId;
    BString writeValue;
    int propertyId;

    /**
     * @param client The client layer.
     * @param address The BACnet device address.
     * @param objectId The BACnet object id.
     * @param propertyId The BACnet property id.
     * @param writeValue The value to be written in case of write action.
     */
    public NetworkParameters(BBacnetClientLayer client, BBacnetAddress address, BBacnetObjectIdentifier objectId, int propertyId, BString writeValue)
    {
      this.client = client;
      this.address = address;
      this.objectId = objectId;
      this.propertyId = propertyId;
      this.writeValue = writeValue;
    }
  }

  // One lock per point, so different points never wait on each other here.
  private final Object lock = new Object();

  // Lexicon
  public static Lexicon lex = Lexicon.make("bcsv3");
  
  // Logger
  public static final Logger log = Logger.getLogger("bcsv3.prot");

  // Device
  private BBacnetDevice device;

  // Failures are split into mapping errors, which stop further reads until a mapping id changes,
  // and transient errors, which only set errorCause so the next read retries.
  private Consumer<NetworkParameters> readValue =
  (NetworkParameters parameters) ->
  {
    byte[] encodedValue;

    try 
    {
      encodedValue = parameters.client.readProperty(parameters.address, parameters.objectId, parameters.propertyId);
    }catch (ErrorException be)
    {
      if(log.isLoggable(Level.FINE))
      {
        be.printStackTrace();
      }
      ErrorType errorType = be.getErrorType();
      int errorClass = errorType.getErrorClass();
      int errorCode = errorType.getErrorCode();
      // error class property (2) / unknown property (32), error class object (1) / unknown object (31)
      if (errorClass == 2 && errorCode == 32)
        processMappingError(true, "Unknown Bacnet property");
      else if (errorClass == 1 && errorCode == 31)
        processMappingError(true, "Unknown Bacnet object");
      else
        setErrorCause("Bacnet error: " + be.toString());
      return;

    } catch (Exception e)
    {
      if(log.isLoggable(Level.FINE))
        e.printStackTrace();
      String msg = e.getMessage(); 
      // The text has a space before the colon: a message "timeout" gives "Cannot read property
      // from device : timeout". A null message leaves only the prefix with a trailing space.
      setErrorCause("Cannot read property from device " + (msg == null ?"":": " + e.getMessage()));
      return;
    }

    String value;
    try 
    {
      // A value that is not a character string leaves propertyValue unchanged. Only a successful
      // decode clears errorCause.
      value = AsnUtil.fromAsnCharacterString(encodedValue);
      setString(propertyValue, value);
      setErrorCause("");
    } catch (Exception e)
    {
      if(log.isLoggable(Level.FINE))
        e.printStackTrace();
      String msg = e.getMessage(); 
      setErrorCause("Property type is not character string " + (msg == null ?"":": " + e.getMessage()));
    }
  };

  private Consumer<NetworkParameters> writeValue = (NetworkParameters parameters) -> {
    byte[] encodedValue = null;

    try
    {
      // errorCause is cleared once encoding succeeds, before the write is sent. A failed write
      // then overwrites it, and a successful one leaves it as "".
      encodedValue = AsnUtil.toAsnCharacterString(parameters.writeValue);
      this.setErrorCause("");
    }catch (Exception e)
    {
      if(log.isLoggable(Level.FINE))
        e.printStackTrace();
      String msg = e.getMessage(); 
      setErrorCause("Value encoding error " + (msg == null ?"":": " + e.getMessage()));
      return;
    }

    try 
    {
      parameters.client.writeProperty(parameters.address, parameters.objectId, parameters.propertyId, encodedValue);
    }catch (Exception e)
    {
      if(log.isLoggable(Level.FINE))
        e.printStackTrace();
      String msg = e.getMessage(); 
      setErrorCause("Cannot write property to device " + (msg==null ?"":": " + e.getMessage()));
    }
  };
}
