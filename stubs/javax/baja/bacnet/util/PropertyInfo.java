/* Stand-in for Niagara's javax.baja.bacnet.util.PropertyInfo: what is known of a property: name, id, ASN.1 type, array. */
package javax.baja.bacnet.util;

public class PropertyInfo
{
  /**
   * type: the station type of the value, e.g. "bacnet:BacnetBinaryPv" (may be "");
   * facetControl: which device facets a point of it takes: "all", "units" or "no".
   */
  public PropertyInfo(String name, int id, int asnType, boolean array, String type, String facetControl)
  {
    this.facetControl = facetControl == null ? "no" : facetControl;
    this.name = name;
    this.id = id;
    this.asnType = asnType;
    this.array = array;
    this.type = type == null ? "" : type;
  }

  public String getName() { return name; }
  public int getId() { return id; }
  /** Application tag of the value (AsnConst), negative when not a plain value. */
  public int getAsnType() { return asnType; }
  public boolean isArray() { return array; }
  public String getType() { return type; }
  public String getFacetControl() { return facetControl; }

  /** Name of the application tag, or "unknown". */
  public String getDataType()
  {
    String[] tags = { "null", "boolean", "unsigned", "signed", "real", "double", "octetString", "characterString", "bitString",
      "enumerated", "date", "time", "objectIdentifier" };
    return asnType >= 0 && asnType < tags.length ? tags[asnType] : "unknown";
  }

  public String toString() { return name + "(" + id + ")"; }

  private final String name;
  private final int id;
  private final int asnType;
  private final boolean array;
  private final String type;
  private final String facetControl;
}
