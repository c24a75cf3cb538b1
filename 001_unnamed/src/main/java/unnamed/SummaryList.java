package unnamed;

// the timeline's summary rows: an interval list of their own, shown as a tree by MainFrame7's summary table
public class SummaryList extends IntervalGroup
{
    /**
     * Adds nothing to IntervalGroup; the owner goes straight to it.
     */
    public SummaryList(AppContext3 owner)
    { super(owner);
    }
}
