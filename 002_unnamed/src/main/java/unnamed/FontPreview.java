/*
 * Builds one row of a font list: the font family's name, then a sample text drawn in that font,
 * with any characters the font cannot display left out. When the family is null, the row instead
 * holds only a horizontal separator and is marked as a fallback. toString gives the family name,
 * or an empty string for the separator row.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

class FontPreview extends JPanel {
	private static final long serialVersionUID = 1L;
	final Font font;
	final FontComboBox spec;
	/**
	 * True only when no family was given; font is then null and nothing below may call methods on
	 * it.
	 */
	final boolean fallback;
	
	FontPreview(FontComboBox spec, String family) {
		
		this.spec = spec;
		if (family != null) {
			// The point size comes from spec, so every preview built from the same spec is drawn
			// at the same size.
			this.font = new Font(family, Font.PLAIN, spec.fontSize);			
			fallback = false;
		} else {
			this.font = null;
			fallback = true;
		}
		
		setOpaque(true);
		if (!fallback) {
			FlowLayout layout = new FlowLayout(FlowLayout.LEFT);
			layout.setVgap(0);
			setLayout(layout);
			add(new JLabel(font.getName()));
			if (spec.fontName != null) {
				// Only the characters this font can render are shown in the sample
				StringBuilder sb = new StringBuilder();
				for (int i=0;i<spec.fontName.length();i++) {
					char c = spec.fontName.charAt(i);
					if (font.canDisplay(c))	{
						sb.append(c);
					}
				}
				JLabel comp = new JLabel(sb.toString());
				comp.setFont(this.font);
				add(comp);
			}			
		} else {
			setLayout(new BorderLayout());
			add(new JSeparator(SwingConstants.HORIZONTAL), layoutConstraint);
		}
	}

	@Override
	public String toString() {
		return font != null ? font.getFamily() : "";
	}
    private static final String layoutConstraint = "".intern();
}
