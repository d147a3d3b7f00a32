/* Stand-in for Niagara's com.tridium.lonworks.ui.BCommReplDialog: asks which neuron id to commission or replace a
   device with (a list, the first preselected), or to wait for a service pin. open takes BDialog's answer (1 ok,
   2 cancel, SERVICE_PIN); ok with no neuron id selected counts as cancel. */
package com.tridium.lonworks.ui;

import javax.baja.lonworks.datatypes.BNeuronId;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;
import javax.baja.ui.list.BList;

public class BCommReplDialog extends BDialog
{
  public static final int SERVICE_PIN = 16;

  public BCommReplDialog(BWidget owner, String title, BNeuronId[] neuronIds)
  {
    super(owner, title, true);
    BList list = new BList();
    for (BNeuronId id : neuronIds) list.addItem(id);
    list.setSelectedIndex(0);
    setContent(list);
  }

  public void open()
  {
    person(this);
    result = answer(1 | 2 | SERVICE_PIN);
    if (result == 1)
    {
      selected = (BNeuronId)((BList)getContent()).getSelectedItem();
      if (selected == null) result = 2;
    }
  }

  public int getResult() { return result; }

  public BNeuronId getSelectedNeuronId() { return selected; }

  public static final Type TYPE = Sys.loadType(BCommReplDialog.class);
  public Type getType() { return TYPE; }

  private int result = 2;
  private BNeuronId selected;
}
