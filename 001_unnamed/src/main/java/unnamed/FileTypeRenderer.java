package unnamed;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

// shows the type of a file in the type column of a file table; an undefined type shows blank
class FileTypeRenderer extends DefaultTableCellRenderer {
	private static final long serialVersionUID = 1L;

	final Object owner;

	FileTypeRenderer(Object owner) {
		this.owner = owner;
		setHorizontalAlignment(SwingConstants.CENTER);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		// The super call sets the colours and border for selection and focus; the text is then
		// replaced.
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		// UNDEFINED is matched by name, so any enum with such a constant shows blank, not only
		// FileType2.
		boolean undefined = value == null || (value instanceof Enum<?> type && type.name().equals("UNDEFINED"));
		setText(undefined ? "" : value.toString());
		return this;
	}
}
