package unnamed;

import java.awt.Component;
import java.io.File;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

// shows only the last part of a path; the whole path goes into the tooltip
public class FileNameCellRenderer extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 1L;

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		// The cell shows only the short name while the tooltip keeps the full value; null shows
		// empty text and no tooltip.
		JLabel label = (JLabel) super.getTableCellRendererComponent(table, nameOf(value), isSelected, hasFocus, row,
				column);
		label.setToolTipText(value == null ? null : value.toString());
		return label;
	}

	private static String nameOf(Object value) {
		if (value == null)
			return "";
		if (value instanceof File file)
			return file.getName();
		Path path = null;
		if (value instanceof Path p) {
			path = p;
		} else {
			try {
				// Text that is not a valid path on the default file system is shown whole.
				path = Paths.get(value.toString());
			} catch (InvalidPathException e) {
				return value.toString();
			}
		}
		// A root such as "/" has no file name, so the whole path is shown.
		Path name = path.getFileName();
		return name == null ? path.toString() : name.toString();
	}
}
