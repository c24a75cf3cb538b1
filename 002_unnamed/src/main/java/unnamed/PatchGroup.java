package unnamed;

import java.util.ArrayList;
import java.util.List;

import annotations.NonNull;

// a group of patch entries (the isolation and transform layers) that together filter the points of the clouds;
// a change of its entries refreshes them and repaints the views
public abstract class PatchGroup
{
    protected final List<PatchEntry> items = new ArrayList<>();

    protected void initialize()
    {
        items.clear();
    }

    public List<PatchEntry> getItems()
    {
        return items;
    }

    public boolean add(PatchEntry entry)
    {
        return insert(entry, true);
    }

    public boolean insert(PatchEntry entry, boolean notify)
    {
        // Null and an entry already held (by equals) are refused, so each entry sits in the group
        // once.
        if (entry == null || items.contains(entry))
            return false;
        items.add(entry);
        // With notify false nothing is refreshed or repainted here.
        if (notify)
            notifyChanged(List.of(entry), ChangeKind.ADD);
        return true;
    }

    public boolean containsItem(PatchEntry entry)
    {
        return items.contains(entry);
    }

    // the entry made for the region (or holding the solid), null where there is none
    public PatchEntry findItem(Object region)
    {
        for (PatchEntry entry : items)
        {
            // Matched by identity, against the region or the solid; the first match wins.
            if (entry.getLocator() == region || entry.getSolid() == region)
                return entry;
        }
        return null;
    }

    public boolean hasItemFor(Object region)
    {
        return findItem(region) != null;
    }

    public boolean remove(Object region)
    {
        // Only the first matching entry is removed; others made for the same region stay.
        PatchEntry entry = findItem(region);
        if (entry == null)
            return false;
        items.remove(entry);
        // The removed entry itself is not refreshed; the remaining ones are, followed by one
        // repaint.
        notifyChanged(getItems(), ChangeKind.MODIFY);
        return true;
    }

    // empties the group
    public void reset()
    {
        // An empty group returns early, so no repaint happens.
        if (items.isEmpty())
            return;
        items.clear();
        // The items are already cleared, so only the views are repainted.
        notifyChanged(getItems(), ChangeKind.MODIFY);
    }

    // a solid can take part when it is a region the points can be tested against
    public boolean isSupported(BaseSolid solid)
    {
        return solid instanceof PatchRegion;
    }

    protected void notifyChanged(List<? extends PatchEntry> changed, ChangeKind kind)
    {
        // Each changed entry gets refresh(true, false), then a single repaint covers the whole
        // batch.
        for (PatchEntry entry : changed)
            entry.refresh(true, false);
        repaintViews();
    }

    protected void notifyItemChanged(PatchEntry entry, List<? extends PatchEntry> all)
    {
        entry.refresh(true, false);
        repaintViews();
    }

    protected void recalculate(List<? extends PatchEntry> entries)
    {
        // The second argument true asks for a full refresh, unlike notifyChanged.
        for (PatchEntry entry : entries)
            entry.refresh(true, true);
        repaintViews();
    }

    private static void repaintViews()
    {
        AppContext3 context = AppContext3.getInstance();
        // Without an application context the entries are still refreshed, only the repaint is
        // dropped.
        if (context != null)
            context.repaintViews();
    }

    // an event about a region of this group: the entries made for it are refreshed
    public void handleEvent(ChangeEvent5 evt)
    {
        List<PatchEntry> matching = entriesFor(evt.getPayload());
        if (!matching.isEmpty())
            notifyChanged(matching, ChangeKind.MODIFY);
    }

    // a model change of a region of this group goes to the group's own handling of its entries
    public void handleCommand(ModelEvent2 cmd)
    {
        List<PatchEntry> matching = entriesFor(cmd.getTarget());
        if (!matching.isEmpty())
            onItemsChanged(matching, cmd.getType());
    }

    private List<PatchEntry> entriesFor(Object region)
    {
        List<PatchEntry> matching = new ArrayList<>();
        for (PatchEntry entry : items)
        {
            // A null region matches no entry here, so an event or command without a target changes
            // nothing.
            if (region != null && (entry.getLocator() == region || entry.getSolid() == region))
                matching.add(entry);
        }
        return matching;
    }

    protected abstract void onItemsChanged(@NonNull List<? extends PatchEntry> objects, ChangeType type);

    public abstract boolean acceptsItems(List<PatchEntry> entries);

    protected abstract boolean applyChange(PovWindow context, boolean force);

    public abstract String getDisplayName();

    public abstract String getTooltip();

    public abstract String getHelpText();

    public abstract String getIconName();

    public abstract boolean addPredicateItem(BaseSolid value);

    public abstract Owner getOwner();
}
