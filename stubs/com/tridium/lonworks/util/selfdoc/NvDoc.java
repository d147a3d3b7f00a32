/* Stand-in for Niagara's com.tridium.lonworks.util.selfdoc.NvDoc: the self-documentation of one nv (or nv array) of a node. */
package com.tridium.lonworks.util.selfdoc;

public class NvDoc
{
  public NvDoc(int nvIndex, int arraySize, boolean changeable)
  {
    this.nvIndex = nvIndex;
    this.arraySize = arraySize;
    this.changeable = changeable;
  }

  public int getNvIndex() { return nvIndex; }
  public boolean isArray() { return arraySize > 1; }
  public int getArraySize() { return arraySize; }
  public boolean isChangeableType() { return changeable; }

  private final int nvIndex;
  private final int arraySize;
  private final boolean changeable;
}
