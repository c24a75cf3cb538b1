package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// the save button of the extended record editor: the item chosen in the tab list becomes the session's item
class SaveListener implements ActionListener {
    final ExtendedRecordEditor form;

    SaveListener(ExtendedRecordEditor form) {
        this.form = form;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        String selectedName = (String) form.tabCombo.getSelectedItem();
        ChildItem dataItem = form.itemsByName.get(selectedName);
        // A null or unknown selection just hides the form.
        if (dataItem != null) {
            form.store.setDataItem(dataItem);
            // The link is recorded both ways: the store names the item and the item lists the
            // store.
            dataItem.getStores().add(form.store);
        }
        form.setVisible(false);
    }
}
