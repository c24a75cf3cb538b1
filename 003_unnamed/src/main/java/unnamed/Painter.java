package unnamed;

import geom.Point3;
import geom.Point32;
import geom.Point4;
import geom.Vector3;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.net.URL;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public final class Painter {

    // the size of a selected handle, in pixels (GUESS: as the overlay tools' markers)
    private static final int MARKER_SIZE = 6;

    private Painter() {
    }

    public static Icon loadIcon(URL url, int size) {
        if (url == null) {
            return null;
        }
        ImageIcon icon = new ImageIcon(url);
        // Scaled to size by size whatever the image's aspect, so a non-square image is stretched.
        return new ImageIcon(icon.getImage().getScaledInstance(size, size, Image.SCALE_SMOOTH));
    }

    public static void drawLine(Graphics2D g, Point3 from, Point3 to, Color color, Stroke stroke, Composite composite) {
        // Draws on a copy of the graphics, so the caller's colour, stroke and composite stay as
        // they were. The finally block disposes the copy even if drawing throws.
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            g2.setColor(color);
            if (stroke != null) {
                g2.setStroke(stroke);
            }
            if (composite != null) {
                g2.setComposite(composite);
            }
            g2.draw(new Line2D.Double(from.x, from.y, to.x, to.y));
        } finally {
            g2.dispose();
        }
    }

    // the label shown at a point: the given one, else the point's coordinates (3 decimals; the tool config's display
    // frame is not applied: guess)
    // a vertex as a table shows it, as label writes a point (twin 004 ShapePainter.formatPoint; unit and format not read)
    public static String formatPoint(geom.Point33 point, Object unit, Object format) {
        // A null point gives an empty string. The label is null, so the coordinates are always
        // written.
        return point == null ? "" : label(new Point32(point), null, null);
    }

    public static String label(Point32 point, String label, Config config) {
        if (label != null) {
            return label;
        }
        // x, y and z are each formatted with 3 and 0 and joined by a comma and a space. The config
        // is not read.
        return CollectionUtils.format(point.x, 3, 0) + ", " + CollectionUtils.format(point.y, 3, 0) + ", "
                + CollectionUtils.format(point.z, 3, 0);
    }

    // whether a screen point lies in the area that starts at corner and has the given width (x) and height (y)
    public static boolean isInView(Point32 point, Point32 corner, Vector3 size) {
        // Points on the edges count as inside and a null point is outside. A negative size leaves
        // nothing inside.
        return point != null && point.x >= corner.x && point.x <= corner.x + size.x
                && point.y >= corner.y && point.y <= corner.y + size.y;
    }

    public static void line(Graphics2D g, Point3 from, Point3 to, Color color, Stroke stroke, Composite composite) {
        drawLine(g, from, to, color, stroke, composite);
    }

    public static void draw(Graphics2D g, Shape shape, Color lineColor, Stroke stroke, Color fillColor,
            boolean outline, boolean fill, Composite composite) {
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            if (composite != null) {
                g2.setComposite(composite);
            }
            // Fill before outline, so the outline stays on top.
            if (fill && fillColor != null) {
                g2.setColor(fillColor);
                g2.fill(shape);
            }
            if (outline && lineColor != null) {
                g2.setColor(lineColor);
                if (stroke != null) {
                    g2.setStroke(stroke);
                }
                g2.draw(shape);
            }
        } finally {
            g2.dispose();
        }
    }

    public static void fillArea(Graphics2D g, Point3 corner, double width, double height, FillStyle style,
            Paint fillPaint, Paint linePaint, Stroke fillStroke, Stroke lineStroke,
            Composite fillComposite, Composite lineComposite) {
        Rectangle2D rect = new Rectangle2D.Double(corner.x, corner.y, width, height);
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            if (fillPaint != null) {
                g2.setPaint(fillPaint);
                if (fillComposite != null) {
                    g2.setComposite(fillComposite);
                }
                g2.fill(rect);
            }
            // Only FILLED_AND_HEDGE draws the edge. When the line stroke is null, the fill stroke
            // is used.
            if (style == FillStyle.FILLED_AND_HEDGE && linePaint != null) {
                g2.setPaint(linePaint);
                Stroke stroke = lineStroke != null ? lineStroke : fillStroke;
                if (stroke != null) {
                    g2.setStroke(stroke);
                }
                // Without a line composite, the edge keeps the fill's composite, since both are
                // drawn on the same copy.
                if (lineComposite != null) {
                    g2.setComposite(lineComposite);
                }
                g2.draw(rect);
            }
        } finally {
            g2.dispose();
        }
    }

    public static void drawRect(Graphics2D g, Point3 corner, double width, double height, FillStyle style,
            Paint fillPaint, Paint linePaint, Stroke fillStroke, Stroke lineStroke,
            Composite fillComposite, Composite lineComposite) {
        fillArea(g, corner, width, height, style, fillPaint, linePaint, fillStroke, lineStroke, fillComposite,
                lineComposite);
    }

    // draws the box when asked to and tells whether the pointer lies inside it
    public static boolean drawBox(boolean paint, Point4 pointer, Graphics2D g, Point3 corner, double width,
            double height, FillStyle style, Paint fillPaint, Paint linePaint, Stroke fillStroke, Stroke lineStroke,
            Composite fillComposite, Composite lineComposite) {
        if (paint) {
            fillArea(g, corner, width, height, style, fillPaint, linePaint, fillStroke, lineStroke, fillComposite,
                    lineComposite);
        }
        // Without a pointer nothing can be hit, whether or not the box was painted.
        if (pointer == null) {
            return false;
        }
        // The box is mapped through the current transform, so the pointer is tested in device
        // coordinates.
        Shape box = g.getTransform().createTransformedShape(
                new Rectangle2D.Double(corner.x, corner.y, width, height));
        return box.contains(pointer.x, pointer.y);
    }

    // a vertex handle at the point, filled and outlined in the one colour; square with the last flag, else round (as
    // IconLoader2.drawPoint draws it; the view scale is not applied: the size is in pixels, guess)
    public static void drawVertex(Point32 point, int size, AppearanceProvider view, Graphics2D g, double viewScale,
            Color color, boolean filled, boolean outlined, Composite composite, boolean square) {
        IconLoader2.drawPoint(point, size, view, g, color, color, filled, outlined, composite, square);
    }

    // the selected handle at the point in the colour, outlined and blended as the style says; the mouse is not tested
    public static void drawMarker(Point32 point, Object mouse, HandleStyle style, Color color, AppearanceProvider view,
            Graphics2D g) {
        // The given colour fills the marker. The style's color2 gives the outline colour and
        // decides whether there is an outline.
        IconLoader2.drawMarker(point, MARKER_SIZE, view, g, color, style.color2, true, style.color2 != null,
                style.alphaComposite);
    }

    // the outline through the points, in the colour with the style's stroke; the mouse is not tested
    public static void paintOutline(List<? extends Point32> outline, Object mouse, HandleStyle style, Color color,
            AppearanceProvider view, Graphics2D g) {
        // Fewer than two points make no segment.
        if (outline == null || outline.size() < 2) {
            return;
        }
        for (int i = 1; i < outline.size(); i++) {
            // Each point is joined to the next. The last is not joined back to the first, so the
            // outline stays open.
            IconLoader2.drawLine(outline.get(i - 1), outline.get(i), MARKER_SIZE, color, view, g, style.basicStroke);
        }
    }

    public static float measureWidth(Graphics2D g, String text, Font font) {
        return (float) font.getStringBounds(text, g.getFontRenderContext()).getWidth();
    }

    public static float measureHeight(Graphics2D g, String text, Font font) {
        // The height of the logical bounds (ascent, descent and leading), not of the glyphs' ink.
        return (float) font.getStringBounds(text, g.getFontRenderContext()).getHeight();
    }

    public static float measureText(Graphics graphics, String text, Font font) {
        // Answers the text's height, exactly as measureHeight does.
        return measureHeight((Graphics2D) graphics, text, font);
    }

    public static void drawText(Graphics2D g, String text, Point3 position, Font font, boolean outline,
            Color textColor, Color outlineColor, float outlineWidth, float rotation, AffineTransform transform) {
        // Null or empty text draws nothing. TextLayout rejects an empty string.
        if (text == null || text.isEmpty()) {
            return;
        }
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            // The order matters: the extra transform first, then the move to the position, then
            // the rotation, so the text turns about its own start.
            if (transform != null) {
                g2.transform(transform);
            }
            g2.translate(position.x, position.y);
            if (rotation != 0.0f) {
                // The rotation is in degrees and turns clockwise on screen, since y points down.
                g2.rotate(Math.toRadians(rotation));
            }
            FontRenderContext frc = g2.getFontRenderContext();
            TextLayout layout = new TextLayout(text, font, frc);
            // The outline is stroked first and then filled over, so only the outer half of the
            // stroke shows and the glyphs keep their shape.
            if (outline) {
                Shape shape = layout.getOutline(null);
                g2.setColor(outlineColor);
                g2.setStroke(new java.awt.BasicStroke(outlineWidth));
                g2.draw(shape);
                g2.setColor(textColor);
                g2.fill(shape);
            } else {
                g2.setColor(textColor);
                // Drawn at 0,0 after the move, so the position is the start of the baseline.
                layout.draw(g2, 0f, 0f);
            }
        } finally {
            g2.dispose();
        }
    }
}
