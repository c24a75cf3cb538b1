package unnamed;

import javax.swing.RowFilter;

// the user's status choice on the subscription table: with a status chosen only the entries in that status are shown
class UserRowFilter extends RowFilter<EntryTableModel, Object> {
    private final SubscriptionPanel panel;

    UserRowFilter(SubscriptionPanel panel) {
        this.panel = panel;
    }

    @Override
    public boolean include(Entry<? extends EntryTableModel, ? extends Object> entry) {
        Status wanted = panel.currentStatus;
        // With no status chosen, every row is shown.
        if (wanted == null)
            return true;
        // The identifier is the model row index. Rows at or beyond the panel's size are hidden
        // rather than looked up.
        int row = (Integer) entry.getIdentifier();
        return row < panel.size() && panel.getEntry(row).getState(false) == wanted;
    }
}
