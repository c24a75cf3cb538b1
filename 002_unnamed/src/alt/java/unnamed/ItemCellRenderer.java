/*
 * Renders a table cell that holds a PixelFormat as a centered 20-pixel icon with no text, using
 * the format's label as the tooltip. If the value cannot be read as a PixelFormat, the error is
 * logged with a prefix built once in the static block, and the cell is still painted.
 */
package unnamed;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

class ItemCellRenderer extends DefaultTableCellRenderer {

	final FileListPanel parentView;

	private static final long serialVersionUID = 1L;

	ItemCellRenderer(FileListPanel parent) {
		this.parentView = parent;
	}

	/**
	 * Icon, tooltip and border are set before the superclass call, and that call keeps them while
	 * it applies the table's selection and focus colors.
	 */
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean isFocused, int row, int column) {

		try {
			String label = (((PixelFormat) value).getLabel());
			String icon = (((PixelFormat) value).getIconName());

			// Leaves a 5-pixel inset on the left only.
			setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
			setToolTipText(label);
			setIcon(IconLoader.getIcon(icon, 20));
			setHorizontalAlignment(SwingConstants.CENTER);
		} catch (Exception t) {
			Log.logger.error(new StringBuilder().append(errorPrefix).append(t.toString()).toString());
		}

		// Passing an empty value keeps the cell free of text, so only the icon shows.
		super.getTableCellRendererComponent(table, "", isSelected, isFocused, row, column); //$NON-NLS-1$

		return this;
	}

	private static final String errorPrefix;

	// The prefix is xor-encoded with a fixed key and a rotating mask.
	static {
		char chars[] = "".toCharArray();
		int i = 0;
		do {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 18;
				break;
			case 1:
				mask = 12;
				break;
			case 2:
				mask = 123;
				break;
			case 3:
				mask = 89;
				break;
			case 4:
				mask = 4;
				break;
			case 5:
				mask = 107;
				break;
			default:
				mask = 59;
				break;
			}
			chars[i] = (char) (chars[i] ^ (53 ^ mask));
			i++;
		} while (i < chars.length);

		errorPrefix = (new String(chars)).intern();
	}
}
