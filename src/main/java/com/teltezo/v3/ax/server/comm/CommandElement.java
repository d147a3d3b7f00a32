/*
 * Holds the names and argument list shared by command element subclasses; of these, only the
 * programmatic name can change after construction.
 */
package com.teltezo.v3.ax.server.comm;

/**
 * Base class for command parameters in javaObject format
 */
public abstract class CommandElement implements IElement
{
  /**
   * Leaves args null, unlike the three-name constructor, which supplies an empty array.
   */
  public CommandElement(){}
  public CommandElement(String name, String shortName, String progName)
  {
    this(name, shortName, progName, new String[0]);
  }
  public CommandElement(String name, String shortName, String progName, String[] args)
  {
    this.name = name;
    this.shortName = shortName;
    this.progName = progName;
    this.args = args;
  }
    
  public String getName()
  {
    return name;
  }

  public String getShortName()
  {
    return shortName;
  }
  
  public String getProgrammaticName()
  {
    return progName;
  }
  
  public void setProgrammaticName(String progName)
  {
    this.progName = progName;
  }
  
  /**
   * Returns the stored array itself, so a caller's changes show up in this element.
   */
  public String[] getArgs() { return this.args;  }

  private String name;
  private String shortName = null;
  private String progName = null;
  private String[] args;
}
