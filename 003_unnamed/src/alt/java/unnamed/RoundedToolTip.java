/*
 * Paints a tooltip as a filled rounded rectangle with a black two-pixel border and draws the tip
 * text in a bold white font. Both the tooltip and its parent are made non-opaque so the area
 * outside the rounded corners stays see-through, and the preferred size is enlarged to leave room
 * around the text.
 */
package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.RoundRectangle2D;

import javax.swing.JComponent;
import javax.swing.JToolTip;

public class RoundedToolTip extends JToolTip {

	private static final String fontName;

	static {
		// Decodes the font name
		char[] chars = "".toCharArray();
		int[] mask = { 81, 106, 86, 58, 119, 43, 55 };
		int index = 0;
		do {
			// Each character is XORed with 36 combined with the mask entry chosen by its position
			// modulo 7.
			chars[index] = (char) (chars[index] ^ (36 ^ mask[index % 7]));
			index++;
		} while (index < chars.length);
		fontName = new String(chars).intern();
	}

	public RoundedToolTip() {
		setOpaque(false);
	}

	@Override
	public void paintComponent(Graphics g) {
		Container c = getParent();
		if(c != null) {
			// Clearing the parent's opacity stops it from filling a rectangle behind the rounded
			// corners.
			if (c instanceof JComponent && ((JComponent) c).isOpaque()) {
				((JComponent) c).setOpaque(false);
			}
		}

		int cornerRadius = 15;
		int padding = 4;
		// The shape is inset four pixels per side and one more pixel, keeping the stroke inside
		// the bounds; a 100x30 tooltip gives a rectangle at (4,4) sized 91x21.
		RoundRectangle2D.Float r2d = new RoundRectangle2D.Float(padding, padding,
				getWidth() - 1 - padding * 2, getHeight() - 1 - padding * 2,
				cornerRadius, cornerRadius);
		Graphics2D g2d = (Graphics2D) g;
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.setColor(new Color(102, 162, 214));
		g2d.fill(r2d);

		g2d.setColor(new Color(0,0,0));
		g2d.setStroke(new BasicStroke(2));
		g2d.draw(r2d);

		// Anti-aliasing is only used for the shape and is reset before the text is drawn.
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_DEFAULT);

		String tip = getComponent().getToolTipText();
		if (tip != null) {
			FontMetrics metrics = g2d.getFontMetrics();
			// The ascent comes from the font in effect before the bold font is applied below.
			int textHeight = metrics.getAscent();

			int startX = 13;
			// Centers the baseline vertically: height 30 and ascent 12 give y = 21.
			int startY = (getHeight() + textHeight) / 2;

			g2d.setColor(new Color(255, 255, 255));
			Font font = new Font(fontName, Font.BOLD, 12);
			g2d.setFont(font);

			g2d.drawString(
					tip,
					startX,
					startY);
		}
	}

	@Override
	public Dimension getPreferredSize() {
		Dimension d = super.getPreferredSize();
		// Adds 50 to the width and 20 to the height, so an 80x18 size becomes 130x38, leaving room
		// for the insets and the text starting at x 13.
		return new Dimension((int)d.getWidth() + 50, (int)d.getHeight() + 20);
	}
}
