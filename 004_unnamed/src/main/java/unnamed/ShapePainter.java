package unnamed;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.TexturePaint;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;
import java.util.Locale;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;

import geometry.Point23;

import org.jogamp.vecmath.Point2d;
import org.jogamp.vecmath.Tuple2d;
import org.jogamp.vecmath.Tuple3d;

/**
 * Java2D drawing helpers. Each drawing method works on a copy of the graphics and disposes it, so
 * the caller's stroke, paint, composite and transform come back unchanged.
 */
public final class ShapePainter {

	private static String mode;

	private ShapePainter() {
	}

	public static String getMode() {
		return mode;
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
			// A read failure and an unreadable format both give null to the caller. Only the
			// failure is logged.
			Log.logger.debug(Log.stackTrace(e));
			return null;
		}
		if (image == null) {
			return null;
		}
		// The longer side is fitted to size. For example, 200x100 at size 32 gives scale 0.16 and
		// 32x16.
		double scale = (double) size / Math.max(image.getWidth(), image.getHeight());
		// At least one pixel, so a very thin image still gets a width and height.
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
		// These are the bounds of the ink, not ascent and descent, so the result depends on the
		// actual glyphs.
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
		// The transform, hints and composite set below stay on this copy.
		Graphics2D g2 = (Graphics2D) g.create();
		try {
			if (transform != null) {
				g2.transform(transform);
			}
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			GlyphVector glyphs = font.createGlyphVector(g2.getFontRenderContext(), text);
			// The one outline serves both the halo and the fill.
			Shape shape = glyphs.getOutline((float) x, (float) y);
			// The halo goes down first so the fill covers the stroke's inner half. Only about
			// outlineWidth / 2 shows around the glyphs.
			if (outlined && outline != null && outlineWidth > 0f) {
				// AlphaComposite rejects alpha outside [0, 1], hence the clamp.
				g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, Math.max(0f, Math.min(1f, outlineAlpha))));
				g2.setColor(outline);
				g2.setStroke(new BasicStroke(outlineWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
				g2.draw(shape);
				// Back to opaque source-over rather than to the caller's composite, so the fill is
				// not drawn at the halo's alpha.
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
			// A transform with no inverse, such as a zero scale, leaves the screen position as it
			// is.
			return new Point23((float) x, (float) y);
		}
	}

	// whether a screen point lies in the area that starts at corner and has the given width (x) and height (y)
	public static boolean isVisible(Tuple3d point, Tuple3d corner, Tuple3d size) {
		// Both edges count as inside and z is not read. A null point is never visible.
		return point != null && point.x >= corner.x && point.x <= corner.x + size.x
				&& point.y >= corner.y && point.y <= corner.y + size.y;
	}

	public static Point23 toImagePoint(Point23 screen, AffineTransform transform) {
		return screenToImage(screen.x, screen.y, transform);
	}

	// the point's coordinates as text, rounded to three decimals; context and units are the callers' display frame (none given: as stored)
	public static String describe(geometry.ModelNode point, Object context, Object units) {
		// Locale.ROOT keeps the decimal point a '.' in every locale. Context and units are not
		// read, and a null point gives an empty string.
		return point == null ? "" : String.format(Locale.ROOT, "%.3f %.3f %.3f", point.getFloatX(), point.getFloatY(), point.getFloatZ());
	}

	// a vertex as a table shows it: as describe writes it
	public static String formatPoint(geometry.ModelNode point, Object unit, Object format) {
		return describe(point, unit, format);
	}

	// the label of a world point shown beside it: its coordinates, rounded to three decimals
	public static String labelFor(Tuple3d point, Object frame, Object selection) {
		// Frame and selection are not read.
		return point == null ? "" : String.format(Locale.ROOT, "%.3f %.3f %.3f", point.x, point.y, point.z);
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

	/**
	 * An arrow from start to end, its head (pointLength long, pointWidth wide) at the end, or at the start when
	 * reversed: the shaft in the line stroke, the head filled and outlined in the outline stroke. Nothing is drawn
	 * when it is not visible.
	 */
	public static void paintArrow(Graphics2D g, Tuple2d start, Tuple2d end, double pointWidth, double pointLength,
			boolean reversed, boolean visible, Color strokeColor, Color fillColor, Stroke outlineStroke,
			BasicStroke lineStroke, Composite composite, Composite headComposite) {
		if (!visible) {
			return;
		}
		Tuple2d tip = reversed ? start : end;
		Tuple2d tail = reversed ? end : start;
		double dx = tip.x - tail.x;
		double dy = tip.y - tail.y;
		double length = Math.hypot(dx, dy);
		if (length == 0) {
			return;
		}
		double ux = dx / length;
		double uy = dy / length;
		// The head is never longer than the arrow itself. For example, tail (0,0), tip (10,0) and
		// pointLength 4 put the base at (6,0), and the shaft stops there.
		double head = Math.min(pointLength, length);
		double baseX = tip.x - ux * head;
		double baseY = tip.y - uy * head;
		drawLine(g, new Point2d(tail.x, tail.y), new Point2d(baseX, baseY), strokeColor, lineStroke, composite);
		double half = pointWidth / 2;
		Path2D.Double triangle = new Path2D.Double();
		triangle.moveTo(tip.x, tip.y);
		// The corners lie at right angles to the shaft, half the width each side. A pointWidth of
		// 6 gives (6,3) and (6,-3) in the example above.
		triangle.lineTo(baseX - uy * half, baseY + ux * half);
		triangle.lineTo(baseX + uy * half, baseY - ux * half);
		triangle.closePath();
		// With no head composite, the head uses the shaft's composite.
		paintShape(g, triangle, strokeColor, outlineStroke, fillColor, true, true,
				headComposite != null ? headComposite : composite);
	}

	/** Fills and/or outlines a shape; a null stroke or composite keeps the graphics' own. */
	public static void paintShape(Graphics2D g, Shape shape, Color strokeColor, Stroke stroke, Color fillColor,
			boolean fill, boolean outline, Composite composite) {
		Graphics2D g2 = (Graphics2D) g.create();
		try {
			if (composite != null) {
				g2.setComposite(composite);
			}
			// The fill comes before the outline, so the outline is drawn on top of it.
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

	/** A round marker of the given radius at the screen point (x, y), outlined with a stroke of the given width. */
	public static void drawMarker(double x, double y, int radius, Graphics2D g, Color fillColor, Color strokeColor,
			boolean fill, float strokeWidth, boolean outline, Composite composite) {
		// The bounding square is 2 * radius wide and centred on (x, y).
		Shape marker = new Ellipse2D.Double(x - radius, y - radius, 2 * radius, 2 * radius);
		paintShape(g, marker, strokeColor, new BasicStroke(strokeWidth), fillColor, fill, outline, composite);
	}

	/**
	 * A round handle of the given radius at transform(center), filled in the style's first colour and
	 * outlined in its second; tells whether the mouse lies on it.
	 */
	public static boolean paintHandle(boolean draw, Point2D mouse, Graphics2D g, Point2D center, HandleStyle style,
			float radius, AffineTransform transform) {
		// The hit test is in screen pixels after the transform and includes the rim. It runs even
		// when nothing is drawn.
		Point2D c = transform != null ? transform.transform(center, null) : center;
		if (draw) {
			Shape handle = new Ellipse2D.Double(c.getX() - radius, c.getY() - radius, 2 * radius, 2 * radius);
			paintShape(g, handle, style.color2, style.basicStroke, style.color, true, true, style.alphaComposite);
		}
		return mouse != null && c.distance(mouse) <= radius;
	}

	/** A bar of the chart: drawn when draw is set; tells whether the mouse point lies on it. */
	public static boolean drawShape(boolean draw, Point23 pointer, Graphics2D g, Tuple2d origin, int width, int height,
			FillStyle style, Color fill, Color edgeColor, Stroke stroke, Stroke edgeStroke, Composite fillComposite,
			Composite edgeComposite) {
		return drawRect(draw, pointer, g, origin.x, origin.y, width, height, style, fill, edgeColor, stroke, edgeStroke,
				fillComposite, edgeComposite);
	}

	public static boolean drawBox(boolean draw, Point23 pointer, Graphics2D g, Point2D origin, int width, int height,
			FillStyle style, Paint fill, Color edgeColor, Stroke stroke, Stroke edgeStroke, Composite fillComposite,
			Composite edgeComposite) {
		return drawRect(draw, pointer, g, origin.getX(), origin.getY(), width, height, style, fill, edgeColor, stroke,
				edgeStroke, fillComposite, edgeComposite);
	}

	/** A box filled with a pattern (a hatch) instead of a colour. */
	public static boolean drawPatternBox(boolean draw, Point23 pointer, Graphics2D g, Point2D origin, int width,
			int height, FillStyle style, Color edgeColor, TexturePaint pattern, Stroke stroke, Stroke edgeStroke,
			Composite fillComposite, Composite edgeComposite) {
		return drawRect(draw, pointer, g, origin.getX(), origin.getY(), width, height, style, pattern, edgeColor, stroke,
				edgeStroke, fillComposite, edgeComposite);
	}

	// the rectangle is filled; FILLED_AND_HEDGE also draws its edge, with the edge stroke when there is one
	private static boolean drawRect(boolean draw, Point23 pointer, Graphics2D g, double x, double y, int width,
			int height, FillStyle style, Paint fill, Color edgeColor, Stroke stroke, Stroke edgeStroke,
			Composite fillComposite, Composite edgeComposite) {
		// Built even when not drawing, because the hit test below needs it.
		Rectangle2D rect = new Rectangle2D.Double(x, y, width, height);
		if (draw) {
			Graphics2D g2 = (Graphics2D) g.create();
			try {
				if (fill != null) {
					if (fillComposite != null) {
						g2.setComposite(fillComposite);
					}
					g2.setPaint(fill);
					g2.fill(rect);
				}
				if (style == FillStyle.FILLED_AND_HEDGE && edgeColor != null) {
					// With no edge composite, the edge uses the caller's composite, not the fill
					// composite set above.
					g2.setComposite(edgeComposite != null ? edgeComposite : g.getComposite());
					Stroke edge = edgeStroke != null ? edgeStroke : stroke;
					if (edge != null) {
						g2.setStroke(edge);
					}
					g2.setColor(edgeColor);
					g2.draw(rect);
				}
			} finally {
				g2.dispose();
			}
		}
		// Under Java2D insideness rules the left and top edges count as on the bar, the right and
		// bottom edges do not.
		return pointer != null && rect.contains(pointer.x, pointer.y);
	}
}
