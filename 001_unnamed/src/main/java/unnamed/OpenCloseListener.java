/*
 * Refreshes the column export frame's table each time its window opens, and hands close requests
 * to the frame's close method.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class OpenCloseListener extends WindowAdapter {
    final ColumnExportFrame owner;

    OpenCloseListener(ColumnExportFrame owner) {
        this.owner = owner;
    }

    @Override
    public void windowOpened(WindowEvent e) {
        owner.refreshTable();
    }

    @Override
    public void windowClosing(WindowEvent e) {
        owner.close();
    }
}
