/* Stand-in for Niagara's javax.baja.util.Lexicon: a module's localised texts, read from lexicon/<module>.lexicon on the class path. */
package javax.baja.util;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public class Lexicon
{
  public static Lexicon make(String module)
  {
    return cache.computeIfAbsent(module, Lexicon::new);
  }

  /** The module's lexicon for the context's language (one language here). */
  public static Lexicon make(String module, javax.baja.sys.Context cx) { return make(module); }

  /** The lexicon of the module the class belongs to. */
  public static Lexicon make(Class<?> cls) { return make(javax.baja.sys.Sys.getModuleForClass(cls).getModuleName()); }

  public Lexicon(String module)
  {
    this.module = module;
    try (InputStream in = Lexicon.class.getClassLoader().getResourceAsStream("lexicon/" + module + ".lexicon"))
    {
      if (in != null) props.load(new InputStreamReader(in, StandardCharsets.UTF_8));
    }
    catch (Exception e) { }
  }

  public String getModuleName() { return module; }

  /** The text, or null if the key is missing. */
  public String get(String key) { return props.getProperty(key); }

  public String get(String key, String def) { return props.getProperty(key, def); }

  /** The text, or the key itself if it is missing. */
  public String getText(String key) { return props.getProperty(key, key); }

  public String getText(String key, Object[] args) { return MessageFormat.format(getText(key), args); }

  public String getText(String key, Object arg) { return getText(key, new Object[] { arg }); }

  public boolean contains(String key) { return props.containsKey(key); }

  private static final Map<String, Lexicon> cache = new ConcurrentHashMap<>();
  public final String module;
  private final Properties props = new Properties();
}
