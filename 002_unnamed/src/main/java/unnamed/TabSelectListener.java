package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.DefaultComboBoxModel;

/**
 * Fills the second combo with the column names of the tab picked in the tab combo, and rebuilds
 * the name-to-column map to match it.
 */
class TabSelectListener implements ActionListener {
    final ExtendedRecordEditor owner;

    TabSelectListener(ExtendedRecordEditor owner) {
        this.owner = owner;
    }

    @SuppressWarnings("unchecked")
    public void actionPerformed(ActionEvent event) {
        // Nothing to fill until the second combo exists.
        if (this.owner.secondChoices == null) {
            return;
        }
        String tabName = (String) this.owner.tabCombo.getSelectedItem();
        ChildItem tab = this.owner.itemsByName.get(tabName);
        Document2 tabSchema = tab != null ? tab.getDocument() : null;
        List<ColumnDef> tabSchemaList = tabSchema != null ? tabSchema.getColumns() : null;
        DefaultComboBoxModel<String> names = new DefaultComboBoxModel<>();
        // Cleared even when the tab is unknown, so an unknown tab leaves both the combo and the
        // map empty.
        this.owner.secondEntries.clear();
        if (tabSchemaList != null) {
            for (ColumnDef item : tabSchemaList) {
                names.addElement(item.getName());
                this.owner.secondEntries.put(item.getName(), item);
            }
        }
        this.owner.secondChoices.setModel(names);
    }
}
