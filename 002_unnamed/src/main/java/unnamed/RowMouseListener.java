package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

// a click in the selection column flags or unflags the entry of that row
class RowMouseListener extends MouseAdapter {
    final EntryTable owner;

    RowMouseListener(EntryTable owner) {
        this.owner = owner;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        int row = owner.table.rowAtPoint(e.getPoint());
        int column = owner.table.columnAtPoint(e.getPoint());
        // Clicks outside any cell are ignored.
        if (row < 0 || column < 0)
            return;
        // View indices are converted to model indices, so sorting or moving columns does not
        // change what a click toggles.
        if (owner.table.convertColumnIndexToModel(column) != ColumnId.selectionColumn.getIndex())
            return;
        DownloadEntry entry = owner.getEntry(owner.table.convertRowIndexToModel(row));
        entry.setFlagged(!entry.isFlagged());
        owner.table.repaint();
    }
}
