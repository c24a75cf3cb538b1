package unnamed;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

// shows the label of a {label, group, key} entry of a KeyedComboBox
public class GroupRenderer extends DefaultListCellRenderer {
	private static final long serialVersionUID = 1L;

	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		// An entry array shows its first element, the label; an empty array or any other value is
		// shown as it is.
		Object shown = value instanceof String[] entry && entry.length > 0 ? entry[0] : value;
		return super.getListCellRendererComponent(list, shown, index, isSelected, cellHasFocus);
	}
}
