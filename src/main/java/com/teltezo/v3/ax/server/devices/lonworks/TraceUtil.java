/*
 * Collects timestamped stack snapshots in one static list shared by all callers, then prints the
 * time between consecutive snapshots. trace stores the current time, the throwable's stack and a
 * tag. outputString walks the list in insertion order and writes one line per record after the
 * first. Each line shows that record's file, tag and line, the elapsed time since the previous
 * record, and where the previous record was taken. clear empties the list.
 */
package com.teltezo.v3.ax.server.devices.lonworks;

import java.util.ListIterator;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BRelTime;
import javax.baja.util.Array;

public class TraceUtil
{
    public static class Trace
    {
        BAbsTime time;
        StackTraceElement[] ste;
        String tag;

        /**
         * @return Returns the time.
         */
        public BAbsTime getTime()
        {
            return time;
        }

        /**
         * @return Returns the ste.
         */
        public StackTraceElement[] getSte()
        {
            return ste;
        }

        /**
         * @return Returns the tag.
         */
        public String getTag()
        {
            return tag;
        }

        public Trace(BAbsTime time, StackTraceElement[] ste, String tag)
        {
            this.time = time;
            this.ste = ste;
            this.tag = tag;
        }
    }

    public static void trace(Throwable t, String tag)
    {
        // Only element 0 of this stack is ever reported, and outputString fails on a throwable
        // whose stack is empty.
        StackTraceElement[] ste = t.getStackTrace();
        Trace ltrace = new Trace(BAbsTime.make(), ste, tag);
        traces.add(ltrace);
    }

    public static void outputString()
    {
        ListIterator li = traces.iterator();
        StringBuffer sb = new StringBuffer();

        Trace ptrace = null;
        while(li.hasNext())
        {
            Trace ltrace = (Trace)li.next();
            // The first record has no predecessor and produces no line. With zero or one record, a
            // blank line is printed.
            if(ptrace != null)
            {
                // The gap is the difference in milliseconds. For example, a previous record at
                // 1000 ms and this one at 1250 ms gives a BRelTime of 250 ms.
                sb.append(new StringBuffer().append(ltrace.getSte()[0].getFileName()).append(':').append(ltrace.getTag()).
                    append(", ").append(ltrace.getSte()[0].getLineNumber()).append("             ").append(BRelTime.make(ltrace.getTime().getMillis() - ptrace.getTime().getMillis())).
                        append("                     from --- ").append(ptrace.getSte()[0].getFileName()).append(':').append(ptrace.getSte()[0].getLineNumber()).append('\n').toString());
            }
            ptrace = ltrace;
        }

        System.out.println(sb.toString());
    }

    public static void clear()
    {
        traces.clear();
    }

    private static Array traces;
    static Class traceArrayClass;
    static {
        Class cls;
        // Passing false makes classForName return the component type of the named array class,
        // which is Trace. The Array is therefore typed to hold Trace objects.
        if ((cls = traceArrayClass) == null) {
            cls = traceArrayClass = classForName("[Lcom.teltezo.v3.ax.server.devices.lonworks.TraceUtil$Trace;", false);
        }
        traces = new Array(cls);
    }

    // Loads a class by name; for array names, returns the component type unless scalarClass is set.
    static Class classForName(String className, boolean scalarClass)
    {
      try
      {
        Class ret = Class.forName(className);
        if (!scalarClass) ret = ret.getComponentType();
        return ret;
      }
      catch(ClassNotFoundException x)
      {
        // The checked exception is turned into an Error. A failure during static initialisation
        // therefore leaves TraceUtil unusable.
        throw new NoClassDefFoundError(x.getMessage());
      }
    }
}
