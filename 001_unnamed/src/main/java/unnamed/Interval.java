/*
 * Models a time span between two Calendar values that holds a list of distinct Account items, plus
 * name, description and flag properties. group builds new intervals from a list of accounts, one
 * for each overlapping pair. draw lets each item render itself and records the interval in the
 * shared render state. A static mode is shared by all instances and by IntervalGroup; the static
 * initialiser sets it to 0. Outside mode 0, the loops in draw and group fetch their first element
 * before any bounds or hasNext check. describe and group build text from a table of 15 strings
 * filled in once by the static initialiser.
 */
package unnamed;

import annotations2.RuntimeOnly;
import geometry.Point2;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class Interval
{
    public String getName()
    { return name;
    }

    public void setName(String name)
    { this.name = name;
    }

    public boolean getFlag()
    { return flag;
    }

    public void setFlag(boolean flag)
    { this.flag = flag;
    }

    public Object evaluate(String propertyName)
    { return Lookup.evaluate(propertyName, this);
    }
    
    @RuntimeOnly
    public Object evaluateToString(String propertyName)
    { Object result = this.evaluate(propertyName);
        // A null property value becomes an empty string, so callers always get a non-null result.
        if (result == null) return new String("");
        else return result.toString();
    }

    @RuntimeOnly
    public String getDescription()
    { return description;
    }

    public void setDescription(String description)
    { this.description = description;
    }

    public String getTag()
    { return "";
    }

    public Calendar getStart()
    { return start;
    }

    public void setStart(Calendar start)
    { this.start = start;
    }

    public Calendar getEnd()
    { return end;
    }

    public void setEnd(Calendar end)
    { this.end = end;
    }

    private Calendar start;
    private Calendar end;

    public String formatStart(String format)
    { return DateUtil.formatDateWith(start.getTime(), format);
    }

    public String formatEnd(String format)
    { return DateUtil.formatDateWith(end.getTime(), format);
    }

    /**
     * The millisecond difference is first cut to whole minutes by long division and then divided
     * by 1440.0. For example, 36 hours is 129,600,000 ms, which gives 2160 minutes and 1.5 days;
     * any leftover seconds are dropped.
     */
    public double getDurationDays()
    { return (end.getTimeInMillis() - start.getTimeInMillis()) / 60000L / 
            (double)MINUTES_PER_DAY;
    }

    public String toDurationString()
    { return "" + getDurationDays();
    }

    /**
     * The cast truncates toward zero, so 1.5 days is passed on as 1.
     */
    public String formatDuration()
    { return FormUtils.formatDuration((long) getDurationDays());
    }

    private static final int SECONDS_PER_DAY = 60 * 60 * 24;
    private boolean flag = false;
    private static final int MINUTES_PER_DAY = 24 * 60;
    private String name = "";
    private String description = "";

    public ArrayList<Account> getItems()
    { return items;
    }

    @RuntimeOnly 
    public String getFirstItemLabel()
    { if (items == null || items.size() < 1) return "";
      // The size guard returns an empty string when the list has no first item, so callers never
      // get an index error.
      return items.get(0).getName();
    }

    @RuntimeOnly 
    public String getSecondItemLabel()
    { if (items == null || items.size() < 2) return "";
       return items.get(1).getName();
    }

    @RuntimeOnly
    public String getFirstItemDetail()
    { if (items == null || items.size() < 1) return "";
        // Reads the name of the account that the first item itself refers to, rather than the
        // item's own name.
        return items.get(0).getAccount().getName();
    }

    @RuntimeOnly
    public String getSecondItemDetail()
    { if (items == null || items.size() < 2) return "";
       return items.get(1).getAccount().getName();
    }

    /**
     * Duplicates are detected through contains, so an account already held by equality is refused
     * and false is returned.
     */
    public boolean addItem(Account i)
    { if (!items.contains(i))
        { items.add(i);
            return true;
        }
        return false;
    }

    public boolean removeItem(Account i)
    { if (items.contains(i))
        { items.remove(i);
            return true;
        }
        else return false;
    }

    /**
     * Static, so changing it through setMode affects every Interval and IntervalGroup loop in the
     * process at once.
     */
    private static int mode;

    /**
     * Returns true if at least one item reported that it drew; the interval's own start and end
     * are passed to every item.
     */
    public boolean draw(boolean swap, Point2 pos, Graphics2D g, Calendar d, FrequencySettings fs, RenderState2 state, int width)
    { boolean result = false;
        int mode = getMode();
        int n = 0;
        // outside the default mode the first item is taken without a size check
        boolean skipCheck = mode != 0;
        while (skipCheck || n < items.size())
        { skipCheck = false;
            Account i = items.get(n);
            boolean b = i.draw(swap, pos, g, this, state, d, fs, width, start, end);
            if (b)
            { result = true;
                ArrayList<Interval> intervals = state.intervals;
                if (intervals == null)
                { intervals = new java.util.ArrayList<Interval>();
                    state.intervals = intervals;
                }
                // The interval is appended once for each item that draws, so two drawing items add
                // it twice. The list is created here if the state has none yet.
                intervals.add(this);
            }
            ++n;
        }
        return result;
    }

    public static void setMode(int mode)
    { Interval.mode = mode;
    }

    public static int getMode()
    { return mode;
    }

    /**
     * Concatenates entries of the string table around the description, the two item labels, the
     * formatted start and end, and the duration in days. Start and end must be non-null.
     */
    public String describe()
    { int code = getCode();
        String s1 = strings[1] + description + strings[2] + strings[0];
        s1 = s1 + strings[9] + getFirstItemLabel() + strings[13] + strings[5] + getSecondItemLabel() + strings[4];
        s1 = s1 + strings[6] + strings[10];
        s1 = s1 + strings[8] + DateUtil.formatDateWith(start.getTime(), strings[7]);
        s1 = s1 + strings[12] + DateUtil.formatDateWith(end.getTime(), strings[14]) + strings[4];
        s1 = s1 + strings[3] + this.getDurationDays() + strings[4];
        // getCode is 69 in the default mode, so the trace call only happens when mode is not 0.
        if (code == 0) Trace.log("");
        return s1;
    }

    /**
     * Goes through the accounts in list order and compares each dated one with every earlier dated
     * account still kept as unlinked. Each pairing creates an interval that holds both accounts
     * and marks them as linked. Accounts that are null or have no date are skipped entirely.
     */
    public static List<Interval> group(List<Account> accounts)
    { int code = getCode();
        List<Interval> result = new java.util.ArrayList<Interval>();
        List<Account> unlinked = new java.util.ArrayList<Account>();
        // code is 0 only outside the default mode; then every loop takes its first element unchecked
        boolean skipCheck = code == 0;
        for (int n = 0; skipCheck || n < accounts.size(); ++n)
        { skipCheck = false;
            Account ex = accounts.get(n);
            if (ex == null) continue;
            if (ex.getDate() == null) continue;
            long startTime = ex.getDate().getTimeInMillis();
            // The unlinked list is iterated through this copy, so removing from it inside the pair
            // loop does not disturb the iteration.
            List<Account> candidates = new java.util.ArrayList<Account>();
            Iterator<Account> it = unlinked.iterator();
            boolean skipCopyCheck = code == 0;
            while (skipCopyCheck || it.hasNext())
            { skipCopyCheck = false;
                candidates.add(it.next());
            }
            boolean skipPairCheck = code == 0;
            for (int p = 0; skipPairCheck || p < candidates.size(); ++p)
            { skipPairCheck = false;
                Account ux = candidates.get(p);
                // An earlier account that ends before this one starts can no longer overlap it; it
                // is dropped from unlinked for good, and in the default mode no interval is made
                // for it.
                if (startTime > ux.getEndDate().getTimeInMillis())
                { unlinked.remove(ux);
                    if (code != 0) continue;
                }
                Interval s = new Interval();
                ex.setLinked(true);
                ux.setLinked(true);
                s.addItem(ex);
                s.addItem(ux);
                s.setStart(ex.getDate());
                // The pair's span runs from the later account's date to the earlier of the two end
                // dates. For example, starts of 10:00 and 11:00 with ends of 12:00 and 13:00 give
                // 11:00 to 12:00.
                long endTime = Math.min(ux.getEndDate().getTimeInMillis(), ex.getEndDate().getTimeInMillis());
                Calendar ce = Calendar.getInstance();
                ce.setTimeInMillis(endTime);
                s.setEnd(ce);
                result.add(s);
            }
            // Added after its own comparisons, so an account is never paired with itself.
            unlinked.add(ex);
        }
        int count = 0;
        Iterator<Interval> it = result.iterator();
        boolean skipNameCheck = code == 0;
        while (skipNameCheck || it.hasNext())
        { skipNameCheck = false;
            // Descriptions are numbered from 0 in creation order, after a fixed prefix from the
            // string table.
            it.next().setDescription(strings[11] + count + "");
            ++count;
        }
        return result;
    }

    private static final String[] strings;
    private ArrayList<Account> items = new java.util.ArrayList<Account>();

    /**
     * Maps the mode to a second flag, so that code == 0 exactly when mode != 0.
     */
    public static int getCode()
    { if (getMode() == 0) return 69;
        else return 0;
    }

    // decodes two packed string tables: each chunk is xor-ed with a seed and a seven-step key,
    // the char after a chunk holds the length of the next one
    static
    { String[] decoded = new String[15];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int chunkLength = 33;
        // The mode starts at 0 as soon as the class initialises, before any other code can read
        // it.
        setMode(0);
        int seed = 86;
        boolean secondPart = false;
        int offset = -1;
        while (true)
        { offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int k = 0;
            do
            { int key;
                switch (k % 7)
                { case 0: key = 63; break;
                    case 1: key = 76; break;
                    case 2: key = 3; break;
                    case 3: key = 88; break;
                    case 4: key = 34; break;
                    case 5: key = 106; break;
                    default: key = 103; break;
                }
                // The seed is combined with the step key before the xor, so each seed gives its
                // own seven-value cycle.
                chars[k] = (char)(chars[k] ^ (seed ^ key));
                k++;
            }
            while (k < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset < packedLength)
            { chunkLength = packed.charAt(offset);
                continue;
            }
            // Once the first table runs out, the state is reset with a new seed and chunk length
            // for the second table; after the second table, the loop ends.
            if (secondPart) break;
            packed = "";
            packedLength = "".length();
            chunkLength = 4;
            offset = -1;
            seed = 10;
            secondPart = true;
        }
        // Entries 0 to 14 are read by describe and group.
        strings = decoded;
    }
}
