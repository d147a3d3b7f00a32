/* Stand-in for Niagara's javax.baja.lonworks.BConfigParameter: a file-based configuration property; its bytes sit at offset in the node's read-write value file (1), or read-only file (2) when const. */
package javax.baja.lonworks;

import javax.baja.lonworks.datatypes.BConfigProps;
import javax.baja.lonworks.datatypes.BModifyFlags;
import javax.baja.lonworks.enums.BLonConfigScope;
import javax.baja.lonworks.londata.BLonData;
import javax.baja.lonworks.util.LonFile;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BConfigParameter extends BLonComponent
{
  public BConfigParameter() { }

  public BConfigParameter(BLonData data, int offset, int length, BModifyFlags flags, BLonConfigScope scope, String select)
  {
    BConfigProps p = getConfigProps();
    p.setOffset(offset);
    p.setLength(length);
    p.setModifyFlag(flags);
    p.setScope(scope);
    p.setSelect(select == null ? "" : select);
    setData(data);
  }

  public static final Property configProps = newProperty(0, new BConfigProps(), null);
  public BConfigProps getConfigProps() { return (BConfigProps)get(configProps); }

  public boolean isForeignPersistent() { return true; }
  public boolean isWriteable() { return !getConfigProps().getModifyFlag().isConst(); }

  public void doForceRead()
  {
    BConfigProps p = getConfigProps();
    fromNetBytes(file().read(p.getOffset(), p.getLength()));
    readOk();
  }

  public void doForceWrite()
  {
    if (!isWriteable()) throw new LonException(getName() + " is const");
    byte[] b = toNetBytes();
    LonFile f = file();
    f.write(b, getConfigProps().getOffset());
    f.flush();
  }

  private LonFile file()
  {
    LonFile f = getDevice().cpFile(getConfigProps().getModifyFlag().isConst());
    if (f == null) throw new LonException(getDevice().getName() + " has no config property value file");
    return f;
  }

  public static final Type TYPE = Sys.loadType(BConfigParameter.class);
  public Type getType() { return TYPE; }
}
