/* Stand-in for Niagara's javax.baja.bacnet.datatypes.BBacnetTimeStamp: a time, a sequence number or a date and time. */
package javax.baja.bacnet.datatypes;

import com.tridium.bacnet.asn.AsnInputStream;
import com.tridium.bacnet.asn.AsnOutputStream;

import javax.baja.bacnet.io.AsnException;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BBacnetTimeStamp extends BSimple
{
  public static final int TIME = 0, SEQUENCE_NUMBER = 1, DATE_TIME = 2;

  public static final BBacnetTimeStamp DEFAULT = new BBacnetTimeStamp(SEQUENCE_NUMBER, 0, null, null);

  public static BBacnetTimeStamp make(BBacnetTime t) { return new BBacnetTimeStamp(TIME, 0, null, t); }
  public static BBacnetTimeStamp make(long sequenceNumber) { return new BBacnetTimeStamp(SEQUENCE_NUMBER, sequenceNumber, null, null); }
  public static BBacnetTimeStamp make(BBacnetDate d, BBacnetTime t) { return new BBacnetTimeStamp(DATE_TIME, 0, d, t); }

  private BBacnetTimeStamp(int choice, long seq, BBacnetDate d, BBacnetTime t) { this.choice = choice; this.seq = seq; this.date = d; this.time = t; }

  public int getChoice() { return choice; }
  public long getSequenceNumber() { return seq; }
  public BBacnetDate getDate() { return date; }
  public BBacnetTime getTime() { return time; }

  /** Writes the time stamp inside context tag ctx. */
  public void writeAsn(AsnOutputStream out, int ctx)
  {
    out.writeOpeningTag(ctx);
    if (choice == TIME) out.writeTime(0, time);
    else if (choice == SEQUENCE_NUMBER) out.writeUnsigned(1, seq);
    else { out.writeOpeningTag(2); out.writeDate(date); out.writeTime(time); out.writeClosingTag(2); }
    out.writeClosingTag(ctx);
  }

  /** Reads a time stamp held in context tag ctx. */
  public static BBacnetTimeStamp readAsn(AsnInputStream in, int ctx) throws AsnException
  {
    in.readOpeningTag(ctx);
    BBacnetTimeStamp r;
    if (in.isContext(0)) r = make(in.readTime(0));
    else if (in.isContext(1)) r = make(in.readUnsigned(1));
    else { in.readOpeningTag(2); BBacnetDate d = in.readDate(); r = make(d, in.readTime()); in.readClosingTag(2); }
    in.readClosingTag(ctx);
    return r;
  }

  public String encodeToString()
  {
    return choice == TIME ? "t " + time.encodeToString() : choice == SEQUENCE_NUMBER ? "s " + seq : "d " + date.encodeToString() + " " + time.encodeToString();
  }

  public BObject decodeFromString(String s)
  {
    String[] p = s.trim().split(" ");
    if (p[0].equals("t")) return make((BBacnetTime)BBacnetTime.DEFAULT.decodeFromString(p[1]));
    if (p[0].equals("s")) return make(Long.parseLong(p[1]));
    return make((BBacnetDate)BBacnetDate.DEFAULT.decodeFromString(p[1]), (BBacnetTime)BBacnetTime.DEFAULT.decodeFromString(p[2]));
  }

  public static final Type TYPE = Sys.loadType(BBacnetTimeStamp.class);
  public Type getType() { return TYPE; }

  private final int choice;
  private final long seq;
  private final BBacnetDate date;
  private final BBacnetTime time;
}
