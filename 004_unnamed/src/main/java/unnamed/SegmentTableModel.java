package unnamed;

import javax.swing.table.DefaultTableModel;

// the segments of a row editor's chain: name and label read-only, the enabled column a check box
class SegmentTableModel extends DefaultTableModel {

	private static final long serialVersionUID = 1L;

	final RowEditorDialog owner;

	SegmentTableModel(RowEditorDialog owner, Object[][] data, Object[] columnNames) {
		super(data, columnNames);
		this.owner = owner;
	}

	@Override
	public Class<?> getColumnClass(int column) {
		// Only the enabled column is Boolean, so JTable shows and edits it as a check box; its
		// cells must hold Booleans.
		return column == owner.enabledColumn ? Boolean.class : String.class;
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		// Every other column stays read-only.
		return column == owner.enabledColumn;
	}
}
