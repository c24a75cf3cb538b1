/*
 * List cell renderer that pads each cell and gives it a bold 11-point font, then switches to
 * italic light-gray text for a Node2 value that reports itself disabled. Both font family names
 * come from a two-entry table that the static block fills once through decode. decode reads
 * length-prefixed entries and XORs each char with a mask that depends on its position, taken from
 * maskAt.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

class StyledListCellRenderer extends DefaultListCellRenderer {
	private static final long serialVersionUID = 1L;
	final SubDialog host;
	private static final String[] fontNames;
	static {
		String[] table = new String[2];
		decode("", 6, table);
		fontNames = table;
	}

	/** Unpacks the length-prefixed, XOR-masked entries of {@code data} into {@code table}. */
	private static void decode(String data, int length, String[] table) {
		int count = 0;
		int pos = 0;
		while (true) {
			char[] chars = data.substring(pos, pos + length).toCharArray();
			for (int n = 0; n < chars.length; n++) {
				// Each char is XORed with 11 combined with maskAt, whose seven values repeat every
				// seven positions.
				chars[n] = (char) (chars[n] ^ (11 ^ maskAt(n)));
			}
			table[count++] = new String(chars).intern();
			pos += length;
			if (pos >= data.length()) {
				return;
			}
			// The caller passes the length of the first entry; every later entry is prefixed by
			// one char that gives its length.
			length = data.charAt(pos++);
		}
	}

	private static int maskAt(int index) {
		switch (index % 7) {
		case 0:
			return 62;
		case 1:
			return 8;
		case 2:
			return 76;
		case 3:
			return 35;
		case 4:
			return 70;
		case 5:
			return 77;
		default:
			return 91;
		}
	}

	StyledListCellRenderer(SubDialog host) {
		super();
		this.host = host;
	}

	/**
	 * Return this {@link Component} with a modified formatting depending on if it's showing a {@link Node2} that is disabled.
	 */
	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		JLabel lbl = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		// The left inset of 10 pixels indents the text more than the other sides.
		lbl.setBorder(BorderFactory.createEmptyBorder(1, 10, 2, 2));
		lbl.setFont(new Font(fontNames[0], Font.BOLD, 11));
		if (value instanceof Node2 n) {
			if (!n.isEnabled()) {
				lbl.setFont(new Font(fontNames[1], Font.ITALIC, 11));
				lbl.setForeground(Color.LIGHT_GRAY);
			}
		}
		return lbl;
	}
}
