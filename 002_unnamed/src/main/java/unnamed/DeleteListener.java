package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// the delete button of the extended record editor: the item chosen in the tab list no longer holds the session
// (the reverse of SaveListener)
class DeleteListener implements ActionListener {
    final ExtendedRecordEditor form;

    DeleteListener(ExtendedRecordEditor form) {
        this.form = form;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        String selectedName = (String) form.tabCombo.getSelectedItem();
        ChildItem dataItem = form.itemsByName.get(selectedName);
        // The link is cleared only when the store really was in the item's list; an unknown name
        // leaves everything as it is.
        if (dataItem != null && dataItem.getStores().remove(form.store)) {
            // The cast picks the setDataItem overload that takes a ChildItem.
            form.store.setDataItem((ChildItem) null);
        }
        // The editor closes in every case.
        form.setVisible(false);
    }
}
