/* Stand-in for Niagara's com.tridium.lonworks.datatypes.BServicePinData: what a node's service pin message tells: neuron id and program id. */
package com.tridium.lonworks.datatypes;

import javax.baja.lonworks.datatypes.BNeuronId;
import javax.baja.lonworks.datatypes.BProgramId;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BServicePinData extends BStruct
{
  public BServicePinData() { }

  public BServicePinData(BNeuronId neuronId, BProgramId programId)
  {
    set(BServicePinData.neuronId, neuronId);
    set(BServicePinData.programId, programId);
  }

  public static final Property neuronId = newProperty(0, BNeuronId.DEFAULT, null);
  public BNeuronId getNeuronId() { return (BNeuronId)get(neuronId); }

  public static final Property programId = newProperty(0, BProgramId.DEFAULT, null);
  public BProgramId getProgramId() { return (BProgramId)get(programId); }

  public static final Type TYPE = Sys.loadType(BServicePinData.class);
  public Type getType() { return TYPE; }
}
