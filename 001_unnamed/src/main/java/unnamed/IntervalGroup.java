/*
 * Keeps a list of intervals together with a matching list of Expression2 rows, one row per
 * interval, and turns those rows into a DataSource tree. rows stays null until setIntervals runs,
 * so createTree returns only its leading entry before that. findIntervals searches the held
 * intervals for one account. The loops here read Interval's static mode in the same way as
 * Interval itself, and the logging tag is built once by the static initialiser.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class IntervalGroup
{
    protected AppContext3 owner;
    protected ArrayList<Expression2> rows = null;

    public ArrayList<Expression2> getRows()
    { return rows;
    }

    public AppContext3 getOwner()
    { return owner;
    }

    public ConfigStore getModel()
    { return model;
    }

    private ConfigStore model = new ConfigStore();

    public ArrayList<Interval> getIntervals()
    { return intervals;
    }

    protected ArrayList<Interval> intervals = new java.util.ArrayList<Interval>();

    public IntervalGroup(AppContext3 owner)
    { this.owner = owner;
    }

    public DataSource createTree()
    { Log.logger.debug(tag);
        int mode = Interval.getMode();
        DataSource result = new DataSource();
        ModelTransferable export = new ModelTransferable(null);
        // The first child always wraps null and comes before any row tables.
        result.add(export);
        if (rows != null)
        { Iterator<Expression2> it = rows.iterator();
            // outside the default mode the first row is taken without a hasNext check
            boolean skipCheck = mode != 0;
            while (skipCheck || it.hasNext())
            { skipCheck = false;
                Expression2 r = it.next();
                // Each row gets its own nested DataSource holding a single ModelTransferable for
                // that row.
                DataSource table = new DataSource();
                result.add(table);
                ModelTransferable mockup = new ModelTransferable(r);
                table.add(mockup);
            }
        }
        return result;
    }

    public void setIntervals(List<Interval> intervals)
    { int mode = Interval.getMode();
        // The old rows are cleared before being replaced, and the held intervals are emptied, so
        // nothing from an earlier call remains.
        if (rows != null) rows.clear();
        this.intervals.clear();
        rows = new ArrayList<Expression2>();
        // A null argument leaves both lists empty, with rows non-null.
        if (intervals != null)
        { Iterator<Interval> it = intervals.iterator();
            boolean skipCheck = mode != 0;
            while (skipCheck || it.hasNext())
            { skipCheck = false;
                Interval loop = it.next();
                // Each row is given this group and its interval, and the two lists stay
                // index-aligned.
                Expression2 row = new Expression2(this, loop);
                rows.add(row);
                this.intervals.add(loop);
            }
        }
    }

    public List<Interval> findIntervals(Account account)
    { int code = Interval.getCode();
        // A null account returns null rather than an empty list; callers must tell the two apart.
        if (account == null) return null;
        List<Interval> result = new java.util.ArrayList<Interval>();
        boolean skipCheck = code == 0;
        for (int n = 0; skipCheck || n < intervals.size(); ++n)
        { skipCheck = false;
            Interval loop = intervals.get(n);
            // Matching relies on the items list's contains, so it is by equality, and each
            // interval is added at most once.
            if (loop.getItems().contains(account)) result.add(loop);
        }
        return result;
    }

    private static final String tag;

    // decodes the packed string with a seed and a seven-step xor key
    static
    { char[] chars = "".toCharArray();
        int n = 0;
        do
        { int key;
            switch (n % 7)
            { case 0: key = 106; break;
                case 1: key = 96; break;
                case 2: key = 22; break;
                case 3: key = 31; break;
                case 4: key = 96; break;
                case 5: key = 65; break;
                default: key = 36; break;
            }
            chars[n] = (char)(chars[n] ^ (12 ^ key));
            n++;
        }
        while (n < chars.length);
        // Built once and only used as the debug message in createTree.
        tag = new String(chars).intern();
    }
}
