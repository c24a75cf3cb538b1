package unnamed;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

// an entry of the font family combo box: the family's name drawn in that font; an entry without a name is the separator below the recent fonts
class FontListItem extends JLabel {
	private static final long serialVersionUID = 1L;
	final FontFamilyComboBox owner;
	final Font font;
	final boolean unselectable;

	FontListItem(FontFamilyComboBox owner, String fontName) {
		this.owner = owner;
		this.unselectable = fontName == null;
		// The size is read from the owner once, when the item is made, and the font is final, so a
		// later size change does not reach items that already exist.
		this.font = fontName == null ? null : new Font(fontName, Font.PLAIN, owner.getFontSize());
		setOpaque(true);
		if (font != null) {
			setText(fontName);
			setFont(font);
		} else {
			// The separator is a one-pixel line in the foreground colour along the top of a cell
			// three pixels high; width 1 lets the list stretch it.
			setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, getForeground()));
			setPreferredSize(new Dimension(1, 3));
		}
	}

	@Override
	public String toString() {
		// The separator shows as an empty string.
		return font == null ? "" : font.getFamily();
	}
}
