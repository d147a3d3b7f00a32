/* Stand-in for Niagara's com.tridium.lonworks.util.selfdoc.NodeSelfDoc: the LonMark objects listed by a node self-documentation string "&<version>@<objects>[;<text>]"; objects are comma separated "<profile>[name][[count]", e.g. "&3.4@0,3Sensor[2;my node". */
package com.tridium.lonworks.util.selfdoc;

import java.util.ArrayList;
import java.util.List;

public class NodeSelfDoc
{
  public NodeSelfDoc(String selfDoc)
  {
    int at = selfDoc == null ? -1 : selfDoc.indexOf('@');
    if (at < 0) return;
    String list = selfDoc.substring(at + 1);
    int semi = list.indexOf(';');
    if (semi >= 0) list = list.substring(0, semi);
    for (String item : list.split(","))
    {
      item = item.trim();
      if (item.isEmpty()) continue;
      int i = 0;
      while (i < item.length() && Character.isDigit(item.charAt(i))) i++;
      int type = i == 0 ? 0 : Integer.parseInt(item.substring(0, i));
      int br = item.indexOf('[');
      String name = item.substring(i, br < 0 ? item.length() : br).trim();
      int count = br < 0 ? 1 : Integer.parseInt(item.substring(br + 1).trim());
      for (int k = 0; k < count; k++)
      {
        int index = objects.size();
        objects.add(new LonMarkObj(name.isEmpty() ? "lonObject" + index : count > 1 ? name + k : name, index, type));
      }
    }
  }

  public LonMarkObj[] getObjects() { return objects.toArray(new LonMarkObj[0]); }

  /** One LonMark object: name, index in the list and functional profile number. */
  public static class LonMarkObj
  {
    LonMarkObj(String name, int index, int type) { this.name = name; this.index = index; this.type = type; }

    public String getName() { return name; }
    public int getIndex() { return index; }
    public int getType() { return type; }

    private final String name;
    private final int index;
    private final int type;
  }

  private final List<LonMarkObj> objects = new ArrayList<>();
}
