/*
 * Defines a frozen Niagara enum of five processing states, idle, warming, updatingStore, polling
 * and modifying, each held as a singleton built from its ordinal. The two make factories look up
 * those singletons through the range of idle, by ordinal or by tag, and DEFAULT is idle.
 */
package com.teltezo.v3.ax.server.services.bacnet;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Processing states of the history import mix-ins.
 */
@NiagaraEnum
(
    range = 
    {
        @Range("idle"),
        @Range("warming"),
        @Range("updatingStore"),
        @Range("polling"),
        @Range("modifying")        
    }
)
public final class BHistImportProcessingState 
  extends BFrozenEnum
{
////////////////////////////////////////////////////////////////
// Statics
////////////////////////////////////////////////////////////////        
  public static final int IDLE = 0;
  // Each ordinal must equal the position of its @Range entry, so POLLING is 3 because polling is
  // the fourth range.
  public static final int WARMING = 1;
  public static final int UPDATING_STORE = 2;
  public static final int POLLING = 3;
  public static final int MODIFYING = 4;    
        
  public static final BHistImportProcessingState idle = new BHistImportProcessingState(IDLE);  
  public static final BHistImportProcessingState warming = new BHistImportProcessingState(WARMING);
  public static final BHistImportProcessingState updatingStore = new BHistImportProcessingState(UPDATING_STORE);  
  public static final BHistImportProcessingState polling = new BHistImportProcessingState(POLLING);  
  public static final BHistImportProcessingState modifying = new BHistImportProcessingState(MODIFYING);  
    
/**
   * Get the factory method singleton associated with this enum.
   */
  public static BHistImportProcessingState make(int ordinal)
  {
    // The range is shared by every constant, so asking idle for it is enough; make(3) returns
    // polling.
    return (BHistImportProcessingState)idle.getRange().get(ordinal, false);
  }

  /**
   * Get a value based on tag name.
   */
  public static BHistImportProcessingState make(String tag)
  {
    // The tag must match a range name exactly, so make("updatingStore") returns updatingStore.
    return (BHistImportProcessingState)idle.getRange().get(tag);
  }

  /**
   * Private Constructor.
   */
  private BHistImportProcessingState(int ordinal)
  {
    // The constructor is private, so only the five singletons declared above exist.
    super(ordinal);
  }  
    
//-- Type -------------------------------------------------------------
         
   public static final BHistImportProcessingState DEFAULT = idle;
   
  @Override
  public Type getType() { return TYPE; }
  
  public static final Type TYPE = Sys.loadType(BHistImportProcessingState.class);
  
}
