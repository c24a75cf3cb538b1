package unnamed;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

// shows a profile of a combo box by its name, with its file as the tooltip
public class FormatRenderer extends DefaultListCellRenderer {
	private static final long serialVersionUID = 1L;

	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		// Values that are not a ComboItem keep the text the superclass call set.
		if (value instanceof ComboItem item) {
			setText(item.getName());
			// Null clears a tooltip from an earlier cell, as the same component draws every cell.
			setToolTipText(item.getFile() != null ? item.getFile().getPath() : null);
		}
		return this;
	}
}
