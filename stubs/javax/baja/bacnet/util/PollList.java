/* Stand-in for Niagara's javax.baja.bacnet.util.PollList: the entries one poll reads from a device. */
package javax.baja.bacnet.util;

import java.util.ArrayList;
import java.util.List;

public class PollList
{
  public PollList() { }
  public PollList(PollListEntry first) { add(first); }

  public void add(PollListEntry e) { entries.add(e); }
  public int size() { return entries.size(); }
  public PollListEntry get(int i) { return entries.get(i); }

  private final List<PollListEntry> entries = new ArrayList<>();
}
