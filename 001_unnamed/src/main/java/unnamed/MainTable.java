package unnamed;

import java.util.ArrayList;

// the bookings table of the timeline frame: the booking list's tree, built again when the controller reports new items
// (repainted only on onEventC, as ColumnMenuTable)
public class MainTable extends Flags3 implements EventSource2, ItemEventListener {
    private final BookingList provider;
    private final int matchIndex;

    public MainTable(BookingList provider, FileTreeModel model, String[] columns, PropertyMap settings, boolean dragEnabled,
            int rowHeight, PropertyMap hiddenColumns, PropertyMap fixedColumns, ArrayList<PropertyMap> selectedNames,
            PropertyMap expandedNames) {
        super(model, settings, dragEnabled, rowHeight, hiddenColumns, fixedColumns, selectedNames, expandedNames);
        this.provider = provider;
        // The match index is taken from the model once, at construction, and is not updated when
        // the tree is built again.
        matchIndex = ColumnMenuTable.progressIndex(model);
    }

    public int getMatchIndex() {
        return matchIndex;
    }

    /**
     * Loading, reloading and replacing items all rebuild the model the same way.
     */
    @Override
    public void onItemsLoaded(ChangeEvent2 event) {
        reloadModel();
    }

    @Override
    public void onNodesReloaded(ChangeEvent2 event) {
        reloadModel();
    }

    @Override
    public void onItemsReplaced(ChangeEvent2 event) {
        reloadModel();
    }

    @Override
    public void onEventC(ChangeEvent2 event) {
        // While repaints are suppressed this event is dropped, not queued, so no repaint follows
        // once suppression ends.
        if (!isSuppressRepaint()) {
            repaint();
        }
    }

    @Override
    protected DataSource createModel() {
        return provider.buildTree();
    }
}
