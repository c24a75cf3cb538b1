/*
 * Handles the confirm button of the relink frame: it looks up the item named by the owner panel's
 * name filter combo, stores that item on the history record, writes its display name into column 2
 * of the given table row, and then hides the frame.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;

class AssignLinkActionListener implements ActionListener {
	final TableMouseListener3 parent;
	private final HistoryRecord entry;
	private final int row;
	private final JFrame frame;

	AssignLinkActionListener(TableMouseListener3 parent, HistoryRecord entry, int row, JFrame frame) {
		this.parent = parent;
		this.entry = entry;
		this.row = row;
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent actionEvent) {
		actionEvent.getSource();
        String selectedName = (String) TableMouseListener3.getOwner(parent).nameFilterCombo.getSelectedItem();
        final Item5 item = TableMouseListener3.getOwner(parent).itemsByName.get(selectedName);
		entry.dataItem = item;
		TableMouseListener3.getOwner(parent).tableModel.setValueAt(entry.dataItem.getDisplayName(), row, 2);
		frame.setVisible(false);
	}
}
