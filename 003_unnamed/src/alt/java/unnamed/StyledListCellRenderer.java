/*
 * Renders JList cells by letting a DefaultListCellRenderer build the label and then restyling it.
 * A value given as an Object[] supplies the font, color, icon and text in slots 0 to 3. Any other
 * value falls back to the list's font and foreground, with empty text.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

class StyledListCellRenderer implements ListCellRenderer {
	protected DefaultListCellRenderer delegate;
	final FileMover owner;

	StyledListCellRenderer(FileMover owner) {
		this.owner = owner;
		this.delegate = new DefaultListCellRenderer();
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		JLabel label = (JLabel) this.delegate.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		Font font = null;
		Color color = null;
		Icon icon = null;
		String text = "";
		if (value instanceof Object[]) {
			Object[] array = (Object[]) value;
			// The casts are unchecked, so an array value must hold at least four elements in this
			// order, or a ClassCastException or ArrayIndexOutOfBoundsException is thrown.
			font = (Font) array[0];
			color = (Color) array[1];
			icon = (Icon) array[2];
			text = (String) array[3];
		} else {
			font = list.getFont();
			color = list.getForeground();
		}

		// Selected cells keep the delegate's selection foreground, so highlighted rows stay
		// readable.
		if (!isSelected) {
			label.setForeground(color);
		}

		// A null icon leaves whatever icon the delegate set.
		if (icon != null) {
			label.setIcon(icon);
		}

		label.setText(text);
		label.setFont(font);

		return label;
	}
}
