/* Stand-in for Niagara's javax.baja.agent.AgentList: an ordered list of agents by type spec; the first is the default view. */
package javax.baja.agent;

import java.util.ArrayList;
import java.util.List;

import javax.baja.registry.TypeInfo;

public class AgentList
{
  public int size() { return list.size(); }
  public AgentInfo get(int i) { return list.get(i); }

  public void add(String spec) { if (indexOf(spec) < 0) list.add(new Info(spec)); }
  public void add(int index, String spec) { if (indexOf(spec) < 0) list.add(index, new Info(spec)); }
  public void add(AgentInfo info) { list.add(info); }

  public int indexOf(String spec)
  {
    for (int i = 0; i < list.size(); i++) if (list.get(i).getAgentId().equals(spec)) return i;
    return -1;
  }

  public int indexOf(AgentInfo info) { return list.indexOf(info); }

  public AgentInfo get(String spec) { int i = indexOf(spec); return i < 0 ? null : list.get(i); }

  public void remove(String spec) { int i = indexOf(spec); if (i >= 0) list.remove(i); }
  public void remove(int i) { list.remove(i); }
  public void remove(AgentInfo info) { list.remove(info); }

  public void swap(int a, int b)
  {
    AgentInfo x = list.get(a);
    list.set(a, list.get(b));
    list.set(b, x);
  }

  public void toTop(AgentInfo info)
  {
    if (list.remove(info)) list.add(0, info);
  }

  public void toTop(String spec) { AgentInfo i = get(spec); if (i != null) toTop(i); }

  public boolean isValid() { return true; }

  public String[] list()
  {
    String[] s = new String[list.size()];
    for (int i = 0; i < s.length; i++) s[i] = list.get(i).getAgentId();
    return s;
  }

  public String toString() { return list.toString(); }

  static final class Info implements AgentInfo
  {
    Info(String spec) { this.spec = spec; }
    public TypeInfo getAgentType() { return new TypeInfo(spec); }
    public String getAgentId() { return spec; }
    public String getAppName() { return null; }
    public String toString() { return spec; }
    final String spec;
  }

  private final List<AgentInfo> list = new ArrayList<>();
}
