/*
 * When Ctrl+A is released in the owner's table, selects every row of that table's model in the
 * session, on behalf of the target context.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class SelectAllKeyListener extends KeyAdapter {
    final TableContext owner;
    private final TableContext target;

    SelectAllKeyListener(TableContext owner, TableContext target) {
        this.owner = owner;
        this.target = target;
    }

    public void keyReleased(KeyEvent e) {
        // Ctrl+A
        if (e.isControlDown() && e.getKeyCode() == KeyEvent.VK_A) {
            // The cast requires the table model to be a RowModel; any other model throws
            // ClassCastException.
            RowModel model = (RowModel)this.owner.table.getModel();
            Session2.getInstance().select(model.getRows(), true, this.target);
        }

    }
}
