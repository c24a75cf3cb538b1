package unnamed;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows a language entry of the locale combo ({@code {name, ..., code}}) by its name.
 */
public class LocaleCellRenderer extends DefaultListCellRenderer {
	private static final long serialVersionUID = 1L;

	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		// A non-empty String[] is shown by its first element. An empty array or any other value
		// goes to the default renderer unchanged.
		Object shown = value instanceof String[] entry && entry.length > 0 ? entry[0] : value;
		return super.getListCellRendererComponent(list, shown, index, isSelected, cellHasFocus);
	}
}
