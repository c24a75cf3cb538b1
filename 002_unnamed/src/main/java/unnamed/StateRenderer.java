package unnamed;

import javax.swing.table.DefaultTableCellRenderer;

public class StateRenderer extends DefaultTableCellRenderer {

	@Override
	protected void setValue(Object value) {
		String text = "";
		if (value instanceof EntryState state) {
			// Example: IN_PROGRESS shows as "In progress". A null value shows as empty text.
			String name = state.name().replace('_', ' ').toLowerCase();
			text = Character.toUpperCase(name.charAt(0)) + name.substring(1);
		} else if (value != null)
			text = value.toString();
		setText(text);
	}
}
