package unnamed;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.font.TextAttribute;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;

import geometry.DoublePoint3;
import geometry.DoubleVector3;
import geometry.Point22;
import geometry.Point23;

import org.jogamp.vecmath.Tuple2d;

public final class ShapePainter {

	private ShapePainter() {
	}

	/** The image at url scaled to fit a size x size square; null when it cannot be read. */
	public static Icon createIcon(URL url, int size) {
		if (url == null) {
			return null;
		}
		BufferedImage image;
		try {
			image = ImageIO.read(url);
		} catch (IOException e) {
			Log.logger.debug(Log.stackTrace(e));
			return null;
		}
		if (image == null) {
			return null;
		}
		double scale = (double) size / Math.max(image.getWidth(), image.getHeight());
		int w = Math.max(1, (int) Math.round(image.getWidth() * scale));
		int h = Math.max(1, (int) Math.round(image.getHeight() * scale));
		return new ImageIcon(image.getScaledInstance(w, h, Image.SCALE_SMOOTH));
	}

	public static Icon scaleIcon(URL url, int size) {
		return createIcon(url, size);
	}

	/** Height of the text's visible outline in the given font, for centring it on a line. */
	public static float measureText(Graphics2D g, String text, Font font) {
		GlyphVector glyphs = font.createGlyphVector(g.getFontRenderContext(), text);
		return (float) glyphs.getVisualBounds().getHeight();
	}

	public static void paint(Graphics2D g, String text, Tuple2d at, Font font, boolean outlined, Color fill,
			Color outline, float outlineWidth, float outlineAlpha, AffineTransform transform) {
		drawText(g, text, at.x, at.y, font, outlined, fill, outline, outlineWidth, outlineAlpha, transform);
	}

	public static void drawText(Graphics2D g, String text, Tuple2d at, Font font, boolean outlined, Color fill,
			Color outline, float outlineWidth, float outlineAlpha, AffineTransform transform) {
		drawText(g, text, at.x, at.y, font, outlined, fill, outline, outlineWidth, outlineAlpha, transform);
	}

	public static void drawText(Graphics2D g, String text, Point2D at, Font font, boolean outlined, Color fill,
			Color outline, float outlineWidth, float outlineAlpha, AffineTransform transform) {
		drawText(g, text, at.getX(), at.getY(), font, outlined, fill, outline, outlineWidth, outlineAlpha, transform);
	}

	/**
	 * Draws text with its baseline starting at (x, y), in the graphics' space after the given
	 * transform. When outlined, a halo of the outline colour, outlineWidth wide and outlineAlpha
	 * opaque, is drawn around the glyphs first.
	 */
	private static void drawText(Graphics2D g, String text, double x, double y, Font font, boolean outlined,
			Color fill, Color outline, float outlineWidth, float outlineAlpha, AffineTransform transform) {
		if (text == null || text.isEmpty()) {
			return;
		}
		Graphics2D g2 = (Graphics2D) g.create();
		try {
			if (transform != null) {
				g2.transform(transform);
			}
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			GlyphVector glyphs = font.createGlyphVector(g2.getFontRenderContext(), text);
			Shape shape = glyphs.getOutline((float) x, (float) y);
			if (outlined && outline != null && outlineWidth > 0f) {
				g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, Math.max(0f, Math.min(1f, outlineAlpha))));
				g2.setColor(outline);
				g2.setStroke(new BasicStroke(outlineWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
				g2.draw(shape);
				g2.setComposite(AlphaComposite.SrcOver);
			}
			g2.setColor(fill);
			g2.fill(shape);
		} finally {
			g2.dispose();
		}
	}

	/** The image position under a screen position, the image being drawn through transform. */
	public static Point23 screenToImage(double x, double y, AffineTransform transform) {
		Point2D screen = new Point2D.Double(x, y);
		try {
			Point2D image = transform.inverseTransform(screen, null);
			return new Point23((float) image.getX(), (float) image.getY());
		} catch (NoninvertibleTransformException e) {
			return new Point23((float) x, (float) y);
		}
	}

	public static Point23 toImagePoint(Point23 screen, AffineTransform transform) {
		return screenToImage(screen.x, screen.y, transform);
	}

	/** A line from a to b; a null stroke or composite keeps the graphics' own. */
	public static void drawLine(Graphics2D g, Tuple2d a, Tuple2d b, Color color, Stroke stroke, Composite composite) {
		Graphics2D g2 = (Graphics2D) g.create();
		try {
			if (stroke != null) {
				g2.setStroke(stroke);
			}
			if (composite != null) {
				g2.setComposite(composite);
			}
			g2.setColor(color);
			g2.draw(new Line2D.Double(a.x, a.y, b.x, b.y));
		} finally {
			g2.dispose();
		}
	}

	/** Fills and/or outlines a shape; a null stroke or composite keeps the graphics' own. */
	public static void paintShape(Graphics2D g, Shape shape, Color strokeColor, Stroke stroke, Color fillColor,
			boolean fill, boolean outline, Composite composite) {
		Graphics2D g2 = (Graphics2D) g.create();
		try {
			if (composite != null) {
				g2.setComposite(composite);
			}
			if (fill && fillColor != null) {
				g2.setColor(fillColor);
				g2.fill(shape);
			}
			if (outline && strokeColor != null) {
				if (stroke != null) {
					g2.setStroke(stroke);
				}
				g2.setColor(strokeColor);
				g2.draw(shape);
			}
		} finally {
			g2.dispose();
		}
	}

	/** A square handle of the given size (in pixels) centred on the screen position of a world point. */
	public static void drawHandle(DoublePoint3 at, int size, AppearanceOptions options, Graphics2D g, Color fill,
			Color outline, boolean filled, boolean outlined, Composite composite) {
		Point22 p = options.toScreen(at);
		if (p == null) {
			return;
		}
		Shape box = new Rectangle2D.Double(p.x - size / 2.0, p.y - size / 2.0, size, size);
		paintShape(g, box, outline, null, fill, filled, outlined, composite);
	}

	/** Whether a world point lies in front of an eye at the given position looking along direction. */
	public static boolean isVisible(DoublePoint3 point, DoublePoint3 eye, DoubleVector3 direction) {
		return (point.x - eye.x) * direction.x + (point.y - eye.y) * direction.y + (point.z - eye.z) * direction.z > 0.0;
	}

	/** A line between two world points, drawn on the screen; shorter than minLength (world units) it is left out. */
	public static void drawLine(DoublePoint3 a, DoublePoint3 b, double minLength, Color color, AppearanceOptions options,
			Graphics2D g) {
		drawLine(a, b, minLength, color, options, g, null);
	}

	public static void drawLine(DoublePoint3 a, DoublePoint3 b, double minLength, Color color, AppearanceOptions options,
			Graphics2D g, Composite composite) {
		if (a.distance(b) < minLength) {
			return;
		}
		Point22 pa = options.toScreen(a);
		Point22 pb = options.toScreen(b);
		if (pa == null || pb == null) {
			return;
		}
		drawLine(g, pa, pb, color, null, composite);
	}

	public static void drawMarker(DoublePoint3 at, int size, AppearanceOptions options, Graphics2D g, Color fill,
			Color outline, boolean filled, boolean outlined, Composite composite) {
		drawHandle(at, size, options, g, fill, outline, filled, outlined, composite);
	}

	/** A round marker of the given radius (pixels) at the screen position (x, y), outlined strokeWidth wide. */
	public static void drawMarker(double x, double y, int size, Graphics2D g, Color fill, Color outline, boolean filled,
			float strokeWidth, boolean outlined, Composite composite) {
		Shape dot = new Ellipse2D.Double(x - size, y - size, 2.0 * size, 2.0 * size);
		paintShape(g, dot, outline, new BasicStroke(strokeWidth), fill, filled, outlined, composite);
	}

	/** A line between two world points, with the arguments of drawSegment. */
	public static void drawLine(double x1, double y1, double z1, double x2, double y2, double z2, boolean startArrow,
			boolean endArrow, double arrowSize, boolean drawEnds, boolean drawLine, Color lineColor, Color endColor,
			Stroke endStroke, Stroke stroke, Composite endComposite, Composite composite, AppearanceOptions options,
			Graphics2D g) {
		drawSegment(x1, y1, z1, x2, y2, z2, startArrow, endArrow, arrowSize, drawEnds, drawLine, lineColor, endColor,
				endStroke, stroke, endComposite, composite, options, g);
	}

	/** A round point of the given diameter (in pixels) on the screen position of a world point; the
	 *  fill is a colour, or else the foreground colour is used. */
	public static void drawPoint(DoublePoint3 at, int size, AppearanceOptions options, Graphics2D g, Object fill,
			Color outline, boolean filled, boolean outlined, Composite composite) {
		Point22 p = options.toScreen(at);
		if (p == null) {
			return;
		}
		Color fillColor = fill instanceof Color ? (Color) fill : outline;
		Shape dot = new Ellipse2D.Double(p.x - size / 2.0, p.y - size / 2.0, size, size);
		paintShape(g, dot, outline, null, fillColor, filled, outlined, composite);
	}

	/**
	 * A segment between two world points, drawn on the screen. With startArrow or endArrow, an arrow head
	 * arrowSize pixels long (12 when not given) ends the segment there; drawEnds and drawLine say whether the small
	 * end marks and the line itself are drawn. A null stroke or composite keeps the graphics' own.
	 */
	public static void drawSegment(double x1, double y1, double z1, double x2, double y2, double z2, boolean startArrow,
			boolean endArrow, double arrowSize, boolean drawEnds, boolean drawLine, Color lineColor, Color endColor,
			Stroke endStroke, Stroke stroke, Composite endComposite, Composite composite, AppearanceOptions options,
			Graphics2D g) {
		Point22 a = options.toScreen(new DoublePoint3(x1, y1, z1));
		Point22 b = options.toScreen(new DoublePoint3(x2, y2, z2));
		if (a == null || b == null) {
			return;
		}
		if (drawLine) {
			drawLine(g, a, b, lineColor, stroke, composite);
		}
		double head = arrowSize > 0 ? arrowSize : 12.0;
		if (startArrow) {
			drawArrowHead(g, b, a, head, endColor, endStroke != null ? endStroke : stroke, endComposite);
		}
		if (endArrow) {
			drawArrowHead(g, a, b, head, endColor, endStroke != null ? endStroke : stroke, endComposite);
		}
		if (drawEnds && !startArrow && !endArrow) {
			Color c = endColor != null ? endColor : lineColor;
			paintShape(g, new Ellipse2D.Double(a.x - 2, a.y - 2, 4, 4), c, null, c, true, false, endComposite);
			paintShape(g, new Ellipse2D.Double(b.x - 2, b.y - 2, 4, 4), c, null, c, true, false, endComposite);
		}
	}

	// two strokes of length size from tip, 25 degrees either side of the line from tail to tip
	private static void drawArrowHead(Graphics2D g, Point22 tail, Point22 tip, double size, Color color, Stroke stroke,
			Composite composite) {
		double angle = Math.atan2(tip.y - tail.y, tip.x - tail.x);
		double spread = Math.toRadians(25.0);
		for (double side : new double[] { -spread, spread }) {
			Point22 end = new Point22(tip.x - size * Math.cos(angle + side), tip.y - size * Math.sin(angle + side));
			drawLine(g, tip, end, color, stroke, composite);
		}
	}

	/** A pie arc on the screen around centre, radius pixels wide, running counter-clockwise from the
	 *  positive x axis through extent radians. */
	public static void drawArc(Point2D center, double radius, double extent, Color color, AppearanceOptions options,
			Graphics2D g) {
		Shape arc = new Arc2D.Double(center.getX() - radius, center.getY() - radius, 2 * radius, 2 * radius, 0.0,
				Math.toDegrees(extent), Arc2D.PIE);
		paintShape(g, arc, color, null, color, false, true, null);
	}

	/**
	 * The arc of an angle on the screen: centred on the vertex, from the direction of first to that of
	 * second, with the radius of the nearer of the two; all three are screen positions (x, y).
	 * The angle (radians) is only used for its direction when the two screen directions coincide.
	 */
	public static void drawArc(Object vertex, Object first, Object second, float angle, Color color,
			AppearanceOptions options, Graphics2D g) {
		double[] v = VectorMath.xyz(vertex), a = VectorMath.xyz(first), b = VectorMath.xyz(second);
		double ra = Math.hypot(a[0] - v[0], a[1] - v[1]);
		double rb = Math.hypot(b[0] - v[0], b[1] - v[1]);
		double radius = Math.min(ra, rb);
		if (radius <= 0.0) {
			return;
		}
		// screen y grows downwards, Arc2D angles grow counter-clockwise
		double start = Math.toDegrees(Math.atan2(-(a[1] - v[1]), a[0] - v[0]));
		double end = Math.toDegrees(Math.atan2(-(b[1] - v[1]), b[0] - v[0]));
		double extent = end - start;
		while (extent > 180.0) {
			extent -= 360.0;
		}
		while (extent < -180.0) {
			extent += 360.0;
		}
		if (extent == 0.0) {
			extent = Math.toDegrees(angle);
		}
		Shape arc = new Arc2D.Double(v[0] - radius, v[1] - radius, 2 * radius, 2 * radius, start, extent, Arc2D.OPEN);
		paintShape(g, arc, color, null, color, false, true, null);
	}

	/**
	 * A text label at the screen position of a world point; see the screen form for the other arguments.
	 * The text and box styles are colours; without them the label is black on white.
	 */
	public static void drawLabel(Object at, String text, boolean boxed, boolean centered, Object textStyle,
			Object boxStyle, int dx, int dy, int padding, Map<TextAttribute, ?> fontAttributes,
			AppearanceOptions options, Graphics2D g, boolean antialiased) {
		Point22 p = options.toScreen(new DoublePoint3(VectorMath.xyz(at)));
		if (p == null) {
			return;
		}
		drawLabel(p.x, p.y, text, boxed, centered, textStyle instanceof Color ? (Color) textStyle : Color.BLACK,
				boxStyle instanceof Color ? (Color) boxStyle : Color.WHITE, dx, dy, padding, fontAttributes, g,
				antialiased);
	}

	/**
	 * A text label at the screen position (x, y) moved by (dx, dy): centred on it or starting there, on a
	 * box of the background colour padding pixels wider than the text when boxed. Without font attributes
	 * the graphics' font is used.
	 */
	public static void drawLabel(double x, double y, String text, boolean boxed, boolean centered, Color foreground,
			Color background, int dx, int dy, int padding, Map<TextAttribute, ?> fontAttributes, Graphics2D g,
			boolean antialiased) {
		if (text == null || text.isEmpty()) {
			return;
		}
		Graphics2D g2 = (Graphics2D) g.create();
		try {
			if (fontAttributes != null) {
				g2.setFont(g2.getFont().deriveFont(fontAttributes));
			}
			if (antialiased) {
				g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			}
			Rectangle2D bounds = g2.getFontMetrics().getStringBounds(text, g2);
			double left = x + dx - (centered ? bounds.getWidth() / 2.0 : 0.0);
			double baseline = y + dy + (centered ? g2.getFontMetrics().getAscent() / 2.0 : 0.0);
			if (boxed && background != null) {
				g2.setColor(background);
				g2.fill(new Rectangle2D.Double(left - padding, baseline - g2.getFontMetrics().getAscent() - padding,
						bounds.getWidth() + 2 * padding, g2.getFontMetrics().getHeight() + 2 * padding));
			}
			g2.setColor(foreground != null ? foreground : Color.BLACK);
			g2.drawString(text, (float) left, (float) baseline);
		} finally {
			g2.dispose();
		}
	}

	/** A point's coordinates as text, "x, y, z" with three decimals. */
	public static String describe(Object point, Object context, Object key) {
		double[] p = VectorMath.xyz(point);
		return CollectionUtils.formatNumber(p[0], 3) + ", " + CollectionUtils.formatNumber(p[1], 3) + ", "
				+ CollectionUtils.formatNumber(p[2], 3);
	}

	public static String labelFor(Object point, Object context, Object key) {
		return describe(point, context, key);
	}
}
