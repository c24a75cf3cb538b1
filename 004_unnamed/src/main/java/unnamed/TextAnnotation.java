package unnamed;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.KeyEvent;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

// a text written over the editor's image; it follows the mouse until its first character is typed
public class TextAnnotation extends AnnotationLayer {

	/**
	 * One shared measuring context, antialiased with fractional metrics, so box sizes don't depend
	 * on the Graphics being drawn to.
	 */
	private static final FontRenderContext FRC = new FontRenderContext(null, true, true);
	/**
	 * Image units added on each side: text 40 wide gives a box 46 wide.
	 */
	private static final int PADDING = 3;

	private final Editor style;
	private final StringBuilder text = new StringBuilder();
	/**
	 * Top-left of the text in image coordinates, not canvas pixels.
	 */
	private Point2D position = new Point2D.Double();
	private Color strokeColor;
	private Color fillColor;
	private int fontSize;
	private AffineTransform transform = new AffineTransform();

	public TextAnnotation(Editor style) {
		this.style = style;
		this.strokeColor = style.getStrokeColor();
		this.fontSize = style.getFontSize();
	}

	public void setContent(String value, Point2D at, Color foreground, Color background) {
		text.setLength(0);
		text.append(value);
		// The point is stored as given, not copied.
		position = at;
		strokeColor = foreground;
		fillColor = background;
	}

	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}

	/**
	 * Returns true when the key was used. Backspace on empty text still counts as used.
	 */
	public boolean handleKey(KeyEvent event) {
		int code = event.getKeyCode();
		if (code == KeyEvent.VK_BACK_SPACE) {
			if (text.length() > 0) {
				text.setLength(text.length() - 1);
			}
			return true;
		}
		if (code == KeyEvent.VK_ENTER) {
			text.append('\n');
			return true;
		}
		char c = event.getKeyChar();
		// Control characters and Ctrl shortcuts return false, leaving them to other handlers.
		if (c == KeyEvent.CHAR_UNDEFINED || Character.isISOControl(c) || event.isControlDown()) {
			return false;
		}
		text.append(c);
		return true;
	}

	@Override
	public FeatureFlags getType() {
		return FeatureFlags.TEXTS;
	}

	@Override
	public int getCursorType() {
		return Cursor.TEXT_CURSOR;
	}

	@Override
	public boolean hasEndPoint() {
		// Empty text has no end point, and captureStyle keeps moving it with the mouse.
		return text.length() > 0;
	}

	@Override
	public boolean hitTest() {
		Rectangle2D box = getBox();
		Rectangle2D hitArea = style.getCursorArea();
		if (box == null || hitArea == null) {
			return false;
		}
		// The box is in image units, so it is mapped with the transform from the last draw, the
		// identity before any draw.
		return transform.createTransformedShape(box).intersects(hitArea);
	}

	@Override
	public void captureStyle() {
		strokeColor = style.getStrokeColor();
		fontSize = style.getFontSize();
		// The text follows the mouse only while nothing is typed; after the first character it
		// stays put.
		if (text.length() == 0 && style.canvas != null) {
			Point mouse = style.canvas.getMousePosition();
			if (mouse != null) {
				Point2D at = new Point2D.Double(mouse.getX(), mouse.getY());
				if (style.transform != null) {
					try {
						// Mouse position is in canvas pixels and the inverse brings it to image
						// coordinates. A non-invertible transform leaves the position unchanged.
						at = style.transform.inverseTransform(at, null);
					} catch (NoninvertibleTransformException e) {
						return;
					}
				}
				position = at;
			}
		}
	}

	@Override
	public void restoreStyle() {
		// A null stroke colour is not pushed back to the editor, but the font size always is.
		if (strokeColor != null) {
			style.setStrokeColor(strokeColor);
		}
		style.setFontSize(fontSize);
	}

	private Font font() {
		// Sizes of zero or below are clamped to 1 point.
		return new Font(Font.SANS_SERIF, Font.PLAIN, Math.max(1, fontSize));
	}

	private Rectangle2D getBox() {
		if (text.length() == 0) {
			return null;
		}
		Font font = font();
		double width = 0;
		// Limit -1 keeps trailing empty lines, so "ab\n" counts as 2 lines and the box grows as
		// soon as Enter is typed.
		String[] lines = text.toString().split("\n", -1);
		for (String line : lines) {
			width = Math.max(width, font.getStringBounds(line, FRC).getWidth());
		}
		// One line height times the line count plus padding: 3 lines of height 14 give 14*3+6 =
		// 48.
		double lineHeight = font.getLineMetrics(text.toString(), FRC).getHeight();
		return new Rectangle2D.Double(position.getX() - PADDING, position.getY() - PADDING,
				width + 2 * PADDING, lineHeight * lines.length + 2 * PADDING);
	}

	@Override
	public void draw(Graphics g, AffineTransform transform, boolean handles) {
		Rectangle2D box = getBox();
		if (box == null) {
			return;
		}
		// Remembered for hitTest.
		this.transform = transform;
		// A copy of the Graphics, so the transform and colours set here don't reach the caller. It
		// is disposed in finally.
		Graphics2D g2 = (Graphics2D) g.create();
		try {
			g2.transform(transform);
			g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			Font font = font();
			if (fillColor != null) {
				g2.setColor(fillColor);
				g2.fill(box);
			}
			g2.setFont(font);
			g2.setColor(strokeColor != null ? strokeColor : Color.BLACK);
			double lineHeight = font.getLineMetrics(text.toString(), FRC).getHeight();
			float ascent = font.getLineMetrics(text.toString(), FRC).getAscent();
			String[] lines = text.toString().split("\n", -1);
			for (int i = 0; i < lines.length; i++) {
				// Line i's baseline sits ascent plus i line heights below position, so the first
				// line's top is at position.
				g2.drawString(lines[i], (float) position.getX(), (float) (position.getY() + ascent + i * lineHeight));
			}
			if (handles) {
				Shape outline = box.getBounds2D();
				g2.setColor(Color.GRAY);
				g2.draw(outline);
			}
		} finally {
			g2.dispose();
		}
	}
}
