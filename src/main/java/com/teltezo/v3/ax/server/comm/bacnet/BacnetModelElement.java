package com.teltezo.v3.ax.server.comm.bacnet;

import com.teltezo.v3.ax.server.comm.IElement;
import com.teltezo.v3.ax.server.comm.ModelElement;

import java.util.StringTokenizer;

public class BacnetModelElement extends ModelElement
{
   /**
    * @return the vendor identifier.
    */
   public int getVendorIdentifier()
   {
      return vendorIdentifier;
   }

   //vendorIdentifier
   private int vendorIdentifier;
   
   /**
    * @return the name of the device's model.
    */
   public String getModelName()
   {
      return modelName;
   }
   
   /**
    * @return the model type.
    */
   public String getModelType()
   {
      return modelType;
   }

   public String getWizardInfo()
   {
      return wizardInfo;
   }
   
   //the model name
   private String modelName;
   
   //the model type
   private String modelType;

   //additional information that is passed back by the wizard
   private String wizardInfo;

   public String encodeToString() throws Exception
   {
      String result="";
      // Each field ends with a newline. For example, vendor 8, name "M", type "" and wizard info
      // "w" encode to "8\nM\n\nw\n". A null string is written as the text "null" and decodes as
      // that text. Fields must not contain a newline.
      result+= String.valueOf(vendorIdentifier) + '\n';
      result+= modelName+ '\n';
      result+= modelType+ '\n';
      result+= wizardInfo+ '\n';

      return result;
   }

   public IElement decodeFromString(String from) throws Exception
   {
      // delimiters are returned as tokens, so an empty field shows up as "\n"
      StringTokenizer tokenizer=new StringTokenizer(from, "\n",true);

      // Tokens for "8\nM\n\nw\n" are "8", "\n", "M", "\n", "\n", "w", "\n". An empty field shows
      // up as a second "\n" in a row, so no separator is skipped after it.
      int vendorIdentifier= Integer.parseInt(tokenizer.nextToken());
      tokenizer.nextToken();
      String modelName= tokenizer.nextToken();
      if (modelName.equals("\n"))
         modelName="";
      else
         tokenizer.nextToken();
      String modelType= tokenizer.nextToken();
      if (modelType.equals("\n"))
         modelType="";        
      else if (tokenizer.hasMoreTokens())
         tokenizer.nextToken();
      // Trailing fields may be absent, and wizard info then decodes as "". A newline inside the
      // wizard info keeps only its first line.
      String wizardInfo= tokenizer.hasMoreTokens() ? tokenizer.nextToken() : "";
      if (wizardInfo.equals("\n"))
         wizardInfo="";        
      
      return new BacnetModelElement
      (
            vendorIdentifier,
            modelName,
            modelType,
            wizardInfo
      );
   }   
      
   public BacnetModelElement()
   {
   }
   
   /**
    * Constructor
    * @param vendorIdentifier 
    * @param modelName the name of the device model
    * @param modelType the model type
    * @param wizardInfo additional information that is passed back by the wizard
    */
   public BacnetModelElement(int vendorIdentifier, String modelName, String modelType, String wizardInfo)
   {
      // The model name is also handed to the superclass.
      super(modelName);
      this.vendorIdentifier= vendorIdentifier;
      this.modelName= modelName;
      this.modelType= modelType;
      this.wizardInfo= wizardInfo;
   }
   
}
