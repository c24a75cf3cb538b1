/*
 * Calls the item browser dialog's onSelectionChanged for every list selection event, including
 * those fired while the selection is still adjusting.
 */
package unnamed;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionForwarder implements ListSelectionListener {

    final ItemBrowserDialog dialog;

    SelectionForwarder(ItemBrowserDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void valueChanged(ListSelectionEvent event) {
        this.dialog.onSelectionChanged();
    }
}
