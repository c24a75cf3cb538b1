package unnamed;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Shape;
import java.awt.event.KeyEvent;
import java.awt.font.FontRenderContext;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * A text annotation; it follows the mouse until the first character is typed.
 */
public class TextTool extends OverlayItem {

	/**
	 * No transform, antialiased, fractional metrics: text is measured the same way whatever
	 * Graphics later draws it.
	 */
	private static final FontRenderContext FRC = new FontRenderContext(null, true, true);
	private static final int PADDING = 3;

	private final StringBuilder text = new StringBuilder();
	private Point2D position = new Point2D.Double();
	private int fontSize;
	private float opacity = 1f;

	public TextTool(AnnotationDialog model) {
		super(model);
		this.fontSize = model.getFontSize();
		// No background until configure gives one; paint then fills nothing.
		this.fillColor = null;
	}

	public void configure(String value, Point2D at, Color foreground, Color background) {
		text.setLength(0);
		text.append(value);
		position = at;
		strokeColor = foreground;
		fillColor = background;
	}

	/**
	 * @param percent opacity from 0 to 100
	 */
	public void setOpacity(int percent) {
		// Clamped, then scaled: 150 gives 1.0, -5 gives 0, 40 gives 0.4.
		opacity = Math.max(0, Math.min(100, percent)) / 100f;
	}

	public boolean handleKey(KeyEvent event) {
		int code = event.getKeyCode();
		if (code == KeyEvent.VK_BACK_SPACE) {
			// Backspace on empty text is still consumed, with no change.
			if (text.length() > 0)
				text.setLength(text.length() - 1);
			return true;
		}
		if (code == KeyEvent.VK_ENTER) {
			text.append('\n');
			return true;
		}
		char c = event.getKeyChar();
		// Undefined, control and Ctrl-modified keys return false and are left to other handlers.
		if (c == KeyEvent.CHAR_UNDEFINED || Character.isISOControl(c) || event.isControlDown())
			return false;
		text.append(c);
		return true;
	}

	@Override
	public Option getOption() {
		return Option.TEXTS;
	}

	@Override
	public int getCursorType() {
		return Cursor.TEXT_CURSOR;
	}

	@Override
	public void update() {
		strokeColor = model.getStrokeColor();
		fontSize = model.getFontSize();
		// Only empty text follows the mouse; after the first character the position stays put.
		if (text.length() == 0 && model.canvas != null) {
			Point mouse = model.canvas.getMousePosition();
			if (mouse != null) {
				Point2D at = new Point2D.Double(mouse.getX(), mouse.getY());
				if (model.transform != null) {
					try {
						// Screen point back into model coordinates; a transform that cannot be
						// inverted leaves the old position.
						at = model.transform.inverseTransform(at, null);
					} catch (NoninvertibleTransformException e) {
						return;
					}
				}
				position = at;
			}
		}
	}

	private Font font() {
		// At least 1 point, so a zero or negative size still gives a usable font.
		return new Font(Font.SANS_SERIF, Font.PLAIN, Math.max(1, fontSize));
	}

	@Override
	protected Shape getShape() {
		if (text.length() == 0)
			return null;
		Font font = font();
		double width = 0;
		// Limit -1 keeps trailing empty strings, so a final newline adds a row to the box.
		String[] lines = text.toString().split("\n", -1);
		for (String line : lines)
			width = Math.max(width, font.getStringBounds(line, FRC).getWidth());
		// One height, measured on the whole text, is used for every line.
		double lineHeight = font.getLineMetrics(text.toString(), FRC).getHeight();
		// Example: 2 lines of height 14, widest 50: a 56 by 34 box starting 3 left of and above
		// the position.
		return new Rectangle2D.Double(position.getX() - PADDING, position.getY() - PADDING,
				width + 2 * PADDING, lineHeight * lines.length + 2 * PADDING);
	}

	@Override
	protected void paint(Graphics2D g) {
		Shape box = getShape();
		if (box == null)
			return;
		Font font = font();
		// The opacity applies to both the fill and the text.
		g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, opacity));
		if (fillColor != null) {
			g.setColor(fillColor);
			g.fill(box);
		}
		g.setFont(font);
		g.setColor(strokeColor != null ? strokeColor : Color.BLACK);
		double lineHeight = font.getLineMetrics(text.toString(), FRC).getHeight();
		float ascent = font.getLineMetrics(text.toString(), FRC).getAscent();
		String[] lines = text.toString().split("\n", -1);
		for (int i = 0; i < lines.length; i++)
			g.drawString(lines[i], (float) position.getX(), (float) (position.getY() + ascent + i * lineHeight));
	}
}
