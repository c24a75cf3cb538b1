package unnamed;

import java.io.File;
import java.nio.file.Path;

import javax.swing.table.DefaultTableCellRenderer;

// shows a file by its name and keeps the full path for the tool tip
public class FileNameRenderer extends DefaultTableCellRenderer {

	@Override
	protected void setValue(Object value) {
		String full = value == null ? "" : value.toString();
		String name = full;
		// A Path without a file name, such as a root, shows its whole text. Other values show
		// their toString.
		if (value instanceof Path path && path.getFileName() != null)
			name = path.getFileName().toString();
		else if (value instanceof File file)
			name = file.getName();
		setText(name);
		// An empty cell gets no tool tip at all.
		setToolTipText(full.isEmpty() ? null : full);
	}
}
