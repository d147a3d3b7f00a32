/*
 * Numeric control point that copies a temperature reading from the BACnet point linked to its in
 * slot into its own output. It converts between Celsius and Fahrenheit when the point's units
 * input and its facets disagree. onExecute lets the base point run, then generateOutput overwrites
 * the output value and copies the source point's status. The value is taken from the source
 * point's proxy extension read value, not from the in property itself.
 */
package com.teltezo.v3.ax.server.controls.bacnet;

import javax.baja.bacnet.point.BBacnetNumericProxyExt;
import javax.baja.control.BNumericPoint;
import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BFacets;
import javax.baja.sys.BLink;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

/**
**
** BacnetStatPoint
**
**
*/

public class BBacnetStatPoint extends BNumericPoint
{

////////////////////////////////////////////////
//  in property
////////////////////////////////////////////////
/*
 *  holds linked numeric data...
 */
  public static final Property in = newProperty(0, new BStatusNumeric(), null);

/**
 * Get the <code>in</code> property.
 * this is an inputProperty
 */
  public BStatusNumeric getIn() { return (BStatusNumeric)get(in); }
  /**
   * Only the link on in is used by generateOutput. The stored value is not read.
   */
  public void setIn(BStatusNumeric v) { set(in, v, null); }


////////////////////////////////////////////////
//  units property
////////////////////////////////////////////////
/*
 *  units of the linked input
 */
  public static final Property units = newProperty(0, new BStatusEnum(), null);

/**
 * Get the <code>units</code> property.
 * this is an inputProperty
 */
  public BStatusEnum getUnits() { return (BStatusEnum)get(units); }
  /**
   * Its enum ordinal tells generateOutput which temperature scale the source reading is in.
   */
  public void setUnits(BStatusEnum v) { set(units, v, null); }




//////////////////////////////////////////////////////////////////
// Property "facets"
//////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>facets</code> property.
   */
  public static final Property facets = newProperty(0, BFacets.make("units", BUnit.getUnit("celsius")), null);

  /**
   * Get the <code>facets</code> property.
   */
  public BFacets getFacets() { return (BFacets)get(facets); }

  /**
   * Set the <code>facets</code> property.
   */
  public void setFacets(BFacets v) { set(facets, v, null); }




//////////////////////////////////////////////////////////////////
// Type
//////////////////////////////////////////////////////////////////

@Override
public Type getType() { return TYPE; }
/**
 * Type registered for this point and returned by getType.
 */
public static final Type TYPE;
static
{
   // Same lazy lookup as elsewhere: the array descriptor with false yields this class. The value
   // is cached in statPointClass, whose later declaration has no initializer and so keeps it.
   TYPE = Sys.loadType((BBacnetStatPoint.statPointClass == null) ?
                       BBacnetStatPoint.statPointClass = classForName("[Lcom.teltezo.v3.ax.server.controls.bacnet.BBacnetStatPoint;", false) :
                       BBacnetStatPoint.statPointClass);
}


//////////////////////////////////////////////////////////////////
// Overrides
//////////////////////////////////////////////////////////////////

@Override
  public void onExecute(BStatusValue out, Context context)
  {
    // The base execution runs first. generateOutput then replaces its value and status whenever an
    // in link exists.
    super.onExecute(out, context);
    generateOutput(out);
  }


//////////////////////////////////////////////////////////////////
// private methods
//////////////////////////////////////////////////////////////////


/*
 *  Copies the read value of the point linked to "in" into out,
 *  converting between Celsius and Fahrenheit to match the facet units.
 */
  private final void generateOutput(BStatusValue out)
  {
    BBacnetNumericProxyExt input;
    BNumericPoint      source;
    BStatusNumeric out2;
    BLink[] links;
    double outvalue;
    BUnit facetUnit;
    BUnit celsiusUnit;
    BUnit fahrenheitUnit;

    links = getLinks(BBacnetStatPoint.in);
    // With no link, the output is left as the base point computed it.
    if (links.length == 0) return;

    // Only the first link counts. Its source must be a BNumericPoint with a BACnet numeric proxy
    // extension, or the casts throw.
    source            = (BNumericPoint)links[0].getSourceComponent();
    input             = (BBacnetNumericProxyExt)source.getProxyExt();
    out2              = (BStatusNumeric)input.getReadValue();

    outvalue = out2.getValue();

    // A facet with no units entry leaves the value unconverted.
    facetUnit = (BUnit) this.getFacets().get("units");
    if (facetUnit != null)
    {
      celsiusUnit = BUnit.getUnit("celsius");
      fahrenheitUnit = BUnit.getUnit("fahrenheit");

      // input is from a Celsius point
      if (getUnits().getValue().getOrdinal() == 62)
      {
        // Any facet unit other than Celsius gets a Fahrenheit value. For example, 20 °C becomes
        // 68.
        if (!facetUnit.equals(celsiusUnit))
          outvalue = celsiusUnit.convertTo(fahrenheitUnit, outvalue);
      }

      // input is from a Fahrenheit point
      else if (getUnits().getValue().getOrdinal() == 64 &&
          facetUnit.equals(celsiusUnit))
      {
        // For example, 68 °F becomes 20 °C. Units ordinals other than these two pass through
        // unchanged.
        outvalue = fahrenheitUnit.convertTo(celsiusUnit, outvalue);
      }

    }

    ((BStatusNumeric)out).setValue(outvalue);
    // The status comes from the source point, so a fault there shows on this point.
    out.setStatus(source.getStatus());

  }

  /**
   * Turns an array descriptor into its element class when array is false. A missing class is
   * rethrown as NoClassDefFoundError, which the static initializer does not have to catch.
   */
  static Class classForName(String className, boolean array)
  {
    try
      {
        Class<?> c = Class.forName(className);
        return (array) ? c : c.getComponentType();
      }
    catch (ClassNotFoundException x)
      {
        throw new NoClassDefFoundError(x.getMessage());
      }
  }


/////////////////////////////////////////////////////////////////////
// Data area
/////////////////////////////////////////////////////////////////////

  static Class statPointClass;

}
