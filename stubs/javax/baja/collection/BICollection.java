/* Stand-in for Niagara's javax.baja.collection.BICollection: objects that can be walked with a cursor. */
package javax.baja.collection;

import javax.baja.sys.BObject;
import javax.baja.sys.Cursor;

public interface BICollection
{
  Cursor<BObject> cursor();
}
