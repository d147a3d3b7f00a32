package com.teltezo.v3.ax.server.stack.bacnet;

import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.util.BcpBacnetUtil;
import com.tridium.bacnet.asn.AsnUtil;
import com.tridium.bacnet.asn.NBacnetPropertyReference;
import com.tridium.bacnet.asn.NReadPropertyResult;

import java.io.ByteArrayOutputStream;
import java.util.Vector;

import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.BacnetException;
import javax.baja.bacnet.datatypes.BBacnetAddress;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.log.Log;

/**
 * This class contains bacnet application layer
 *
 */
public class ApplicationLayer
{
  /**
   * Maximum number of array elements asked for in one readPropertyMultiple call when an array is
   * read in sections.
   */
  private static final int NUMBER_ARRAY_ELEMENTS_PER_SECTION_READ = 10;


  /**
   * Builds the object identifier and writes the encoded value. The stack client takes the priority
   * last, after the value.
   */
  public static void writeProperty(BBacnetAddress addr, int objectType, int instance,
    int property, int arrayIndex, int priority, byte[] value) throws BacnetException, BcpException
  {
    BBacnetObjectIdentifier objectIdentifier = BBacnetObjectIdentifier.make(objectType, instance);
    BcpBacnetUtil.stackClient().writeProperty(addr, objectIdentifier, property, arrayIndex, value, priority);
  }

  /**
   * Returns the encoded property value. With arrayIndex -1, a failed whole-property read is
   * retried as an array read. The result is then elements 1..n joined together, without the count
   * held at index 0.
   */
  public static byte[] readProperty(BBacnetAddress addr, int objectType, int instance, int property,
    int arrayIndex) throws BacnetException, BcpException
  {
    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
    BBacnetObjectIdentifier objectIdentifier = BBacnetObjectIdentifier.make(objectType, instance);

    try
    {
      byte[] toReturn = BcpBacnetUtil.stackClient().readProperty(addr, objectIdentifier, property, arrayIndex);
      outputStream.write(toReturn, 0, toReturn.length);
    }
    catch(BacnetException readArrayException)
    {
      // A failed read of one specific index is never retried.
      if(arrayIndex != -1)
      {
        throw readArrayException;
      }
      else //arrayIndex was -1: we are trying to read an array...
      {
        //First, do we know for a fact that this object is an array?
        BBacnetDevice remoteDevice = BcpBacnetUtil.lookupDeviceByAddress(addr);
        if(remoteDevice != null)
        {
          if(!remoteDevice.getPropertyInfo(objectType, property).isArray())
            throw readArrayException; //We know this object is NOT an array, so give up.
        }
        //else remoteDevice was not found in the database. Go ahead and attempt array read as array.
        log.trace("Reading array by section");
        int numberOfElements = AsnUtil.fromAsnInteger(BcpBacnetUtil.stackClient().readProperty(addr,
          objectIdentifier, property, 0)); //Get index 0 which has the number of elements in the array.
        boolean didArrayReadSectioned = false;

        // Sectioned reads need a known device that lists readPropertyMultiple as supported. A
        // device not found by address is always read element by element.
        if(remoteDevice != null && remoteDevice.isServiceSupported("readPropertyMultiple"))
        {
          try
          {
            int index = 1;
            /*We can read arrays more efficiently by sectioning them into pieces and reading pieces at a time
              using a multiple read.*/
            while(true)
            {
              Vector referenceList = new Vector();
              // Each section covers index up to index+9 and stops at the last element. For
              // example, 25 elements give sections 1-10, 11-20 and 21-25; index then reaches 31
              // and the loop ends.
              for(int element = index; element < index + NUMBER_ARRAY_ELEMENTS_PER_SECTION_READ
                && element <= numberOfElements; element++)
                referenceList.add(new NBacnetPropertyReference(property, element));
              Vector arrayElements = BcpBacnetUtil.stackClient().readPropertyMultiple(addr,
                objectIdentifier, referenceList);
              for(int j = 0; j < arrayElements.size(); j++)
              {
                byte[] itemValue = ((NReadPropertyResult)arrayElements.get(j)).getPropertyValue();
                outputStream.write(itemValue, 0, itemValue.length);
              }
              index = index + NUMBER_ARRAY_ELEMENTS_PER_SECTION_READ;
              if(index > numberOfElements)
              {
                // This is set only after every section has been read. Any readPropertyMultiple
                // failure leaves it false, and the code falls through to the element-by-element
                // read.
                didArrayReadSectioned = true;
                break;
              }
            }
          }
          catch(BacnetException readMultipleError) {/*Do nothing*/}
        }

        if(!didArrayReadSectioned) //Device does not support sectioned (readPropertyMultiple) array read
        {
          log.trace("Reading array by element");
          outputStream.reset(); //Discard any sections written before a readPropertyMultiple failure.
          for(int i = 1; i <= numberOfElements; i++) //Start at index 1. Index 0 has the number of array elements.
          {
            byte[] itemValue = BcpBacnetUtil.stackClient().readProperty(addr, objectIdentifier, property, i);
            outputStream.write(itemValue, 0, itemValue.length);
          }
        }
      }
    }
    return outputStream.toByteArray();
  }

  protected static final Log log = Log.getLog("bcsv3.prot");
}
