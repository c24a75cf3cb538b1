/*
 * Renders list entries given as String arrays. Element 0 is shown after a fixed prefix, and
 * element 1 is passed to IconLoader for a 16-pixel icon. One label instance serves every cell, so
 * a null value keeps the text and icon from the previous call.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

class ListItemRenderer extends JLabel implements ListCellRenderer<Object> {
	private static final long serialVersionUID = 1L;

	public ListItemRenderer() {
		setHorizontalAlignment(SwingConstants.LEFT);
	}

	/**
	 * The static block sets this once by XORing each character with 33 combined with a mask that
	 * cycles over seven values.
	 */
	private static final String prefix;

	@Override
	public Component getListCellRendererComponent(
			JList<?> list,
			Object value,
			int index,
			boolean isSelected,
			boolean cellHasFocus) {
		// The cast throws ClassCastException for any value that is not a String array, and a
		// non-null array needs at least two elements.
		String[] namePath = (String[])value;
		if (namePath != null) {
			String name = namePath[0];
			setText(prefix + name);
			setIcon(IconLoader.load("", namePath[1], 16));
		}
		// A 10-pixel left inset indents every cell's text from the list edge.
		setBorder(new EmptyBorder(0, 10, 0, 0)); // top, left, bottom, right
		return this;
	}
	static {
        char[] chars = "".toCharArray();
        int index = 0;
        do
        {
            int mask;
            switch (index % 7)
            {
            case 0:
                mask = 41;
                break;
            case 1:
                mask = 46;
                break;
            case 2:
                mask = 80;
                break;
            case 3:
                mask = 108;
                break;
            case 4:
                mask = 40;
                break;
            case 5:
                mask = 104;
                break;
            default:
                mask = 126;
                break;
            }
            chars[index] = (char) (chars[index] ^ (33 ^ mask));
            index++;
        } while (index < chars.length);

        prefix = (new String(chars)).intern();
    }
}
