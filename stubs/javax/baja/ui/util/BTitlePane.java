/* Stand-in for Niagara's javax.baja.ui.util.BTitlePane: a titled frame around one child widget. */
package javax.baja.ui.util;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public class BTitlePane extends BWidget
{
  public static BTitlePane makePane(String title, BWidget content)
  {
    BTitlePane p = new BTitlePane();
    p.setChildWidget("content", content);
    return p;
  }

  public static final Type TYPE = Sys.loadType(BTitlePane.class);
  public Type getType() { return TYPE; }
}
