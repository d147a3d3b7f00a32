package com.teltezo.v3.ax.server.comm;

/**
 * Base class for protocols SPI config parameters in javaObject format
 */
public abstract class ModelElement implements IElement
{
  public ModelElement(){}
  public ModelElement(String model)
  {
    this.model = model;
  }

  public String getModel()
  {
    return model;
  }
  public String toUiString()
  {
    // This is null when the no-arg constructor was used.
    return model; 
  }
  private String model;
}
