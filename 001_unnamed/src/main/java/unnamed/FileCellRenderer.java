package unnamed;

import java.awt.Component;
import java.io.File;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.filechooser.FileSystemView;

// a file list entry: the file's name and system icon, its full path as tooltip
class FileCellRenderer extends DefaultListCellRenderer {

	private static final long serialVersionUID = 1L;

	FileCellRenderer(JFrame owner) {
		super();
	}

	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		// Values that are not files use the default rendering.
		if (!(value instanceof File file))
			return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		// Only the name is shown as text; the icon and the full path are added afterwards.
		JLabel label = (JLabel) super.getListCellRendererComponent(list, file.getName(), index, isSelected,
				cellHasFocus);
		// The system icon is looked up again on every render.
		label.setIcon(FileSystemView.getFileSystemView().getSystemIcon(file));
		label.setToolTipText(file.getAbsolutePath());
		return label;
	}
}
