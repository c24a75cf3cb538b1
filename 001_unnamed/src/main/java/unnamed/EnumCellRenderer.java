package unnamed;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Draws unit options through a default list renderer. Only the text shown changes.
 */
class EnumCellRenderer implements ListCellRenderer<UnitOption> {

	private final DefaultListCellRenderer delegate = new DefaultListCellRenderer();

	@Override
	public Component getListCellRendererComponent(JList<? extends UnitOption> list, UnitOption value, int index,
			boolean isSelected, boolean cellHasFocus) {
		return delegate.getListCellRendererComponent(list, textOf(value), index, isSelected, cellHasFocus);
	}

	// an enum without its own toString shows its name as words: METRIC_TON gives "Metric ton"
	private static String textOf(UnitOption value) {
		if (value == null)
			return "";
		String text = value.toString();
		// The empty check guards charAt(0). A toString that differs from the constant's name is
		// shown as it is.
		if (value instanceof Enum<?> e && text.equals(e.name()) && !text.isEmpty()) {
			String words = text.replace('_', ' ').toLowerCase();
			return Character.toUpperCase(words.charAt(0)) + words.substring(1);
		}
		return text;
	}
}
