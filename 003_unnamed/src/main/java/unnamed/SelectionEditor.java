package unnamed;

import java.awt.BorderLayout;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

// an editor of the values a selection holds: a row per key of the group with the value it holds, editable where the group allows
public final class SelectionEditor {

	private SelectionEditor() {
	}

	/**
	 * the dialog is modeless and opens over the active window; it shows a key's value in the
	 * second column, editable only while the key's access for its current value is ENABLED
	 */
	public static void open(SelectionGroup group) {
		// the keys are taken once, so keys the group gains after the dialog opens get no row
		List<PropertyKey> keys = group.getKeys().toList();
		AbstractTableModel model = new AbstractTableModel() {
			private static final long serialVersionUID = 1L;

			@Override
			public int getRowCount() {
				return keys.size();
			}

			@Override
			public int getColumnCount() {
				return 2;
			}

			@Override
			public Object getValueAt(int row, int column) {
				PropertyKey key = keys.get(row);
				return column == 0 ? key.name() : group.get(key);
			}

			@Override
			public boolean isCellEditable(int row, int column) {
				PropertyKey key = keys.get(row);
				return column == 1 && group.getAccess(key, group.get(key)) == ItemState.ENABLED;
			}

			@Override
			public void setValueAt(Object value, int row, int column) {
				// the row is repainted only when the group takes the value; the cell then shows
				// whatever the group holds
				if (group.setValue(keys.get(row), value, true))
					fireTableRowsUpdated(row, row);
			}
		};
		// null while no window of the application is active; the dialog then has no owner and is
		// centred on the screen
		Window owner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
		JDialog dialog = new JDialog(owner, group.getTitle());
		dialog.getContentPane().add(new JScrollPane(new JTable(model)), BorderLayout.CENTER);
		dialog.pack();
		dialog.setLocationRelativeTo(owner);
		dialog.setVisible(true);
	}
}
