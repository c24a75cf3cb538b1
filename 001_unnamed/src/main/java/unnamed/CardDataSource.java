package unnamed;

// the timeline's card rows: an interval list of their own, shown as a tree by MainFrame7's card table, which hears the
// controller's changes through it
public class CardDataSource extends ChangeBroadcaster
{
    /**
     * Adds nothing to ChangeBroadcaster; the type keeps card lists apart.
     */
    public CardDataSource(AppContext3 owner)
    { super(owner);
    }
}
