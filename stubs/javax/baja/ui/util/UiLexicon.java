/* Stand-in for Niagara's javax.baja.ui.util.UiLexicon: a lexicon for widgets, by module. */
package javax.baja.ui.util;

import javax.baja.sys.BModule;
import javax.baja.util.Lexicon;

public class UiLexicon extends Lexicon
{
  public UiLexicon(String module) { super(module); }
  public UiLexicon(BModule module) { super(module.getModuleName()); }
  public UiLexicon(Class<?> cls) { this(javax.baja.sys.Sys.getModuleForClass(cls)); }

  public static UiLexicon bajaui() { return new UiLexicon("bajaui"); }

  public static final UiLexicon bajaui = new UiLexicon("bajaui");
}
