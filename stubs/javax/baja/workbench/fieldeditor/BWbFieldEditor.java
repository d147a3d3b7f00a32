/* Stand-in for Niagara's javax.baja.workbench.fieldeditor.BWbFieldEditor: an editor for one value (a property field). */
package javax.baja.workbench.fieldeditor;

import com.tridium.workbench.fieldeditors.BIntegerFE;
import javax.baja.sys.BInteger;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.BTextField;
import javax.baja.workbench.BWbEditor;

public class BWbFieldEditor extends BWbEditor
{
  public static final Topic actionPerformed = newTopic(0, null);

  public static final Type TYPE = Sys.loadType(BWbFieldEditor.class);
  public Type getType() { return TYPE; }

  /**
   * An editor for the value: the field editor registered on its type (or a super type), else BIntegerFE for integers
   * and a text field of their encoding for other values.
   */
  public static BWbFieldEditor makeFor(BValue value)
  {
    for (String spec : value.getAgents(null).list())
    {
      Type t;
      try { t = Sys.getType(spec); } catch (RuntimeException e) { continue; }
      if (t.is(TYPE) && !t.isAbstract()) return (BWbFieldEditor)t.getInstance();
    }
    if (value instanceof BInteger) return new BIntegerFE();
    return new TextFE();
  }

  static final class TextFE extends BWbFieldEditor
  {
    TextFE() { setContent(new BTextField("")); }

    protected void doLoadValue(BObject value, Context cx)
    {
      String s;
      try { s = value instanceof BSimple ? ((BSimple)value).encodeToString() : String.valueOf(value); }
      catch (Exception e) { s = String.valueOf(value); }
      ((BTextField)getContent()).setText(s);
    }

    protected BObject doSaveValue(BObject value, Context cx) throws Exception
    {
      String s = ((BTextField)getContent()).getText();
      return value instanceof BSimple ? ((BSimple)value).decodeFromString(s) : value;
    }
  }
}
