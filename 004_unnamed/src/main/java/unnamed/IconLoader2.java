package unnamed;

import java.awt.Image;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Scanner;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;

import geom.Point3;
import geometry2.Vector2;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.font.TextAttribute;
import java.awt.geom.AffineTransform;
import java.net.URL;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.TexturePaint;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextLayout;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple2d;
import org.jogamp.vecmath.Tuple2f;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;
public class IconLoader2 {
    public static final Map<String, Icon> iconsByName;
    public static final List<Icon> icons;
    private static final String[] resourcePaths;

    static {
        String[] decoded = new String[5];
        int count = 0;
        String raw = "";
        int rawLength = "".length();
        char lenChar = '\r';
        int offset = -1;
        int xorMask = 48;
        boolean secondBlock = false;
        while (true) {
            ++offset;
            char[] chars = raw.substring(offset, offset + lenChar).toCharArray();
            int length = chars.length;
            int j = 0;
            // chunks of at most one char are decoded once before the bounds check
            boolean checkBounds = length > 1;
            while (!checkBounds || j < length) {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 25;
                        break;
                    case 1:
                        mask = 62;
                        break;
                    case 2:
                        mask = 103;
                        break;
                    case 3:
                        mask = 1;
                        break;
                    case 4:
                        mask = 46;
                        break;
                    case 5:
                        mask = 105;
                        break;
                    default:
                        mask = 45;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (xorMask ^ mask));
                j++;
                checkBounds = true;
            }
            decoded[count++] = new String(chars).intern();
            if ((offset += lenChar) < rawLength) {
                lenChar = raw.charAt(offset);
                continue;
            }
            if (secondBlock) {
                break;
            }
            raw = "";
            rawLength = "".length();
            lenChar = '\u000b';
            offset = -1;
            xorMask = 13;
            secondBlock = true;
        }
        resourcePaths = decoded;
        icons = loadIconList();
        iconsByName = loadIconMap();
    }

    /**
     * Loads the icons listed in a resource file.
     */
    private static List<Icon> loadIconList() {
        List<Icon> loaded = new ArrayList<>();
        try {
            Scanner scanner = new Scanner(openResource(resourcePaths[1]));
            while (scanner.hasNext()) {
                String filename = scanner.next();
                InputStream input = openResource(resourcePaths[2] + filename);
                loaded.add(new ImageIcon(ImageIO.read(input)));
                input.close();
            }
            scanner.close();
        } catch (IOException ex) {
            Log.logger.error(ex);
        }
        return Collections.unmodifiableList(loaded);
    }

    /**
     * Loads the icons named in a properties resource, keyed by property name.
     */
    private static Map<String, Icon> loadIconMap() {
        Map<String, Icon> loaded = new HashMap<>();
        try {
            Properties iconProps = new Properties();
            InputStream propInput = openResource(resourcePaths[4]);
            iconProps.load(propInput);
            propInput.close();
            for (Map.Entry<Object, Object> pair : iconProps.entrySet()) {
                String path = String.valueOf(pair.getValue());
                InputStream imageInput = openResource(resourcePaths[0] + path);
                loaded.put(pair.getKey().toString(), new ImageIcon(ImageIO.read(imageInput)));
                imageInput.close();
            }
        } catch (IOException ex) {
            Log.logger.error(ex);
        }
        return Collections.unmodifiableMap(loaded);
    }

    /**
     * Opens a class path resource, failing if it does not exist.
     */
    // the point's coordinates (metres) in the current length unit, each with the unit's symbol (GUESS: 3 decimals)
    public static String format(org.jogamp.vecmath.Point3f point, GameSettings settings, Camera camera) {
        LengthUnit unit = LengthUnit.current();
        StringBuilder text = new StringBuilder();
        for (float v : new float[] { point.x, point.y, point.z }) {
            if (text.length() > 0)
                text.append(", ");
            text.append(unit.format(LengthUnit.convert(v, LengthUnit.METRE, unit), 3));
        }
        return text.toString();
    }

    // a point's label: its coordinates in the current length unit, as format gives them (GUESS: the folder keeps no unit of its own)
    public static String label(org.jogamp.vecmath.Tuple3d point, GameSettings settings, FolderItem folder) {
        return format(new org.jogamp.vecmath.Point3f(point), settings, null);
    }

    // a point's label as a view shows it: its coordinates in the current length unit, as format gives them
    public static String labelFor(org.jogamp.vecmath.Tuple3d point, GameSettings settings, Camera camera) {
        return format(new org.jogamp.vecmath.Point3f(point), settings, camera);
    }

    public static InputStream openResource(String path) throws IOException {
        InputStream stream = IconLoader2.class.getResourceAsStream(path);
        if (stream == null) {
            throw new FileNotFoundException(resourcePaths[3] + path);
        }
        return stream;
    }

    /**
     * Returns the image of an ImageIcon, or null for other icons.
     */
    public static Image toImage(Icon icon) {
        return (icon instanceof ImageIcon)
                ? ((ImageIcon) icon).getImage()
                : null;
    }

    public static String[] entries;
    public static Vector2 apply(Vector2 point, AffineTransform transform) {
        java.awt.geom.Point2D result = transform.transform(new java.awt.geom.Point2D.Double(point.getXValue(), point.getYValue()), null);
        return new geometry2.DoubleVector2(result.getX(), result.getY());
    }
    public static Vector2 toImage(double x, double y, AffineTransform transform) {
        try {
            java.awt.geom.Point2D result = transform.inverseTransform(new java.awt.geom.Point2D.Double(x, y), null);
            return new geometry2.DoubleVector2(result.getX(), result.getY());
        } catch (java.awt.geom.NoninvertibleTransformException ex) {
            return new geometry2.DoubleVector2(x, y);
        }
    }
    public static void drawArc(Tuple3d origin, Tuple3d start, Tuple3d end, float angle, Color color, AppearanceProvider view, Graphics2D g) {
        Point2D o = toScreen(view, origin);
        Point2D s = toScreen(view, start);
        Point2D e = toScreen(view, end);
        if (o == null || s == null || e == null)
            return;
        double radius = Math.min(o.distance(s), o.distance(e));
        if (radius <= 0)
            return;
        double startDeg = Math.toDegrees(Math.atan2(-(s.getY() - o.getY()), s.getX() - o.getX()));
        double endDeg = Math.toDegrees(Math.atan2(-(e.getY() - o.getY()), e.getX() - o.getX()));
        double extent = endDeg - startDeg;
        while (extent > 180)
            extent -= 360;
        while (extent < -180)
            extent += 360;
        Arc2D arc = new Arc2D.Double(o.getX() - radius, o.getY() - radius, 2 * radius, 2 * radius, startDeg, extent, Arc2D.OPEN);
        stroke(g, arc, color, null, null);
    }
    public static void draw(Point2D center, double radius, double angle, Color color, AppearanceProvider view, Graphics2D g) {
        if (center == null)
            return;
        Arc2D arc = new Arc2D.Double(center.getX() - radius, center.getY() - radius, 2 * radius, 2 * radius, 90, -Math.toDegrees(angle), Arc2D.PIE);
        stroke(g, arc, color, null, null);
    }
    public static void drawLabel(Tuple3d position, String text, boolean boxed, boolean framed, Color background, Color foreground, int dx, int dy, int padding, Map<TextAttribute, ?> attributes, AppearanceProvider view, Graphics2D g, boolean centered) {
        Point2D p = toScreen(view, position);
        if (p != null)
            drawLabel(p.getX(), p.getY(), text, boxed, framed, background, foreground, dx, dy, padding, attributes, g, centered);
    }
    public static void drawLabel(double x, double y, String text, boolean boxed, boolean framed, Color background, Color foreground, int dx, int dy, int padding, Map<TextAttribute, ?> attributes, Graphics2D g, boolean centered) {
        if (text == null || text.isEmpty())
            return;
        Font oldFont = g.getFont();
        Paint oldPaint = g.getPaint();
        Font font = attributes != null ? oldFont.deriveFont(attributes) : oldFont;
        g.setFont(font);
        Rectangle2D bounds = g.getFontMetrics(font).getStringBounds(text, g);
        double tx = x + dx - (centered ? bounds.getWidth() / 2 : 0);
        double ty = y + dy + (centered ? bounds.getHeight() / 2 - g.getFontMetrics(font).getDescent() : 0);
        Rectangle2D box = new Rectangle2D.Double(tx - padding, ty + bounds.getY() - padding, bounds.getWidth() + 2 * padding, bounds.getHeight() + 2 * padding);
        if (boxed && background != null) {
            g.setPaint(background);
            g.fill(box);
        }
        if (framed) {
            g.setPaint(foreground != null ? foreground : oldPaint);
            g.draw(box);
        }
        g.setPaint(foreground != null ? foreground : oldPaint);
        g.drawString(text, (float) tx, (float) ty);
        g.setPaint(oldPaint);
        g.setFont(oldFont);
    }
    public static void drawText(Tuple3d position, String text, boolean boxed, boolean framed, Color background, Color foreground, int dx, int dy, int padding, Map<TextAttribute, ?> attributes, AppearanceProvider view, Graphics2D g, boolean centered) {
        drawLabel(position, text, boxed, framed, background, foreground, dx, dy, padding, attributes, view, g, centered);
    }
    public static void draw(Tuple3d position, String text, boolean boxed, boolean framed, Color background, Color foreground, int dx, int dy, int padding, Map<TextAttribute, ?> attributes, AppearanceProvider view, Graphics2D g, boolean centered) {
        drawLabel(position, text, boxed, framed, background, foreground, dx, dy, padding, attributes, view, g, centered);
    }
    public static void drawLine(Tuple3d from, Tuple3d to, double size, Color color, AppearanceProvider view, Graphics2D g, Stroke stroke) {
        Point2D a = toScreen(view, from);
        if (a == null)
            return;
        if (to == null) {
            stroke(g, new Ellipse2D.Double(a.getX() - size / 2, a.getY() - size / 2, size, size), color, stroke, null);
            return;
        }
        Point2D b = toScreen(view, to);
        if (b != null)
            stroke(g, new Line2D.Double(a, b), color, stroke, null);
    }
    public static void drawLine(Tuple3d from, Tuple3d to, double size, Color color, AppearanceProvider view, Graphics2D g) {
        drawLine(from, to, size, color, view, g, null);
    }
    // a line (or, without an end, a ring) between float points, as between double ones
    public static void drawLine(Tuple3f from, Tuple3f to, double size, Color color, AppearanceProvider view, Graphics2D g) {
        drawLine(from == null ? null : new Point3d(from), to == null ? null : new Point3d(to), size, color, view, g, null);
    }
    public static void line(Tuple3d from, Tuple3d to, double size, Color color, AppearanceProvider view, Graphics2D g) {
        drawLine(from, to, size, color, view, g, null);
    }
    public static void drawEdge(Tuple3d from, Tuple3d to, double size, Color color, AppearanceProvider view, Graphics2D g) {
        drawLine(from, to, size, color, view, g, null);
    }
    public static void marker(Tuple3d point, Tuple3d to, double size, Color color, AppearanceProvider view, Graphics2D g) {
        drawLine(point, to, size, color, view, g, null);
    }
    public static void drawLine(double x1, double y1, double z1, double x2, double y2, double z2, boolean flag, boolean flag2, double d7, boolean flag3, boolean flag4, Color color, Color color2, Object value, Stroke stroke, Object value3, Composite composite, AppearanceProvider view, Graphics2D g) {
        Point2D a = toScreen(view, new Point3d(x1, y1, z1));
        Point2D b = toScreen(view, new Point3d(x2, y2, z2));
        if (a != null && b != null)
            stroke(g, new Line2D.Double(a, b), color != null ? color : color2, stroke, composite);
    }
    public static void drawSegment(double x1, double y1, double z1, double x2, double y2, double z2, boolean flag, boolean flag2, double d7, boolean flag3, boolean flag4, Color color, Color color2, Object value, Stroke stroke, Object value3, Composite composite, AppearanceProvider view, Graphics2D g) {
        drawLine(x1, y1, z1, x2, y2, z2, flag, flag2, d7, flag3, flag4, color, color2, value, stroke, value3, composite, view, g);
    }
    public static void draw(double x1, double y1, double z1, double x2, double y2, double z2, boolean flag, boolean flag2, double d7, boolean flag3, boolean flag4, Color color, Color color2, Object value, Stroke stroke, Object value3, Composite composite, AppearanceProvider view, Graphics2D g) {
        drawLine(x1, y1, z1, x2, y2, z2, flag, flag2, d7, flag3, flag4, color, color2, value, stroke, value3, composite, view, g);
    }
    public static void drawLine(Graphics2D g, Tuple2d from, Tuple2d to, Color color, Stroke stroke, Composite composite) {
        FillStyle.drawLine(g, new geometry2.Point3(from), new geometry2.Point3(to), color, stroke, composite);
    }
    public static void line(Graphics2D g, Tuple2d from, Tuple2d to, Color color, Stroke stroke, Composite composite) {
        drawLine(g, from, to, color, stroke, composite);
    }
    public static void drawText(Graphics2D g, String text, Tuple2d at, Font font, boolean shadow, Color color, Color shadowColor, float alignment, float offset, AffineTransform transform) {
        FillStyle.drawText(g, text, new geometry2.Point3(at), font, shadow, color, shadowColor, (int) alignment, offset, transform);
    }
    public static void text(Graphics2D g, String text, Tuple2d at, Font font, boolean shadow, Color color, Color shadowColor, float alignment, float offset, AffineTransform transform) {
        drawText(g, text, at, font, shadow, color, shadowColor, alignment, offset, transform);
    }
    public static void drawText(Graphics2D g, String text, Tuple2d at, float width, Map<TextAttribute, ?> attributes) {
        if (text == null || text.isEmpty() || at == null)
            return;
        AttributedString styled = new AttributedString(text, attributes);
        AttributedCharacterIterator it = styled.getIterator();
        LineBreakMeasurer measurer = new LineBreakMeasurer(it, g.getFontRenderContext());
        float y = (float) at.y;
        float wrap = width > 0 ? width : Float.MAX_VALUE;
        while (measurer.getPosition() < it.getEndIndex()) {
            TextLayout layout = measurer.nextLayout(wrap);
            y += layout.getAscent();
            layout.draw(g, (float) at.x, y);
            y += layout.getDescent() + layout.getLeading();
        }
    }
    public static void drawRect(Graphics2D g, Tuple2d origin, int width, int height, FillMode mode, Paint fill, Color edgeColor, Stroke stroke, Stroke edgeStroke, Composite fillComposite, Composite edgeComposite) {
        FillStyle.drawFill(g, new geometry2.Point3(origin), width, height, mode, fill, edgeColor, stroke, edgeStroke, fillComposite, edgeComposite);
    }
    public static void drawRectangle(Graphics2D g, Tuple2d origin, int width, int height, FillMode mode, Paint fill, Color edgeColor, Stroke stroke, Stroke edgeStroke, Composite fillComposite, Composite edgeComposite) {
        drawRect(g, origin, width, height, mode, fill, edgeColor, stroke, edgeStroke, fillComposite, edgeComposite);
    }
    public static void drawRectangle(Graphics2D g, Tuple2d origin, int width, int height, FillStyle style, Paint fill, Color edgeColor, Stroke stroke, Stroke edgeStroke, Composite fillComposite, Composite edgeComposite) {
        drawRect(g, origin, width, height, toMode(style), fill, edgeColor, stroke, edgeStroke, fillComposite, edgeComposite);
    }
    public static boolean rect(boolean draw, Tuple2f pointer, Graphics2D g, Tuple2d origin, int width, int height, FillMode mode, Paint fill, Color edgeColor, Stroke stroke, Stroke edgeStroke, Composite fillComposite, Composite edgeComposite) {
        if (draw)
            drawRect(g, origin, width, height, mode, fill, edgeColor, stroke, edgeStroke, fillComposite, edgeComposite);
        return pointer != null && contains(origin, width, height, pointer.x, pointer.y);
    }
    public static boolean texturedRect(boolean draw, Tuple2f pointer, Graphics2D g, Tuple2d origin, int width, int height, FillMode mode, Color edgeColor, TexturePaint texture, Stroke stroke, Stroke edgeStroke, Composite fillComposite, Composite edgeComposite) {
        return rect(draw, pointer, g, origin, width, height, mode, texture, edgeColor, stroke, edgeStroke, fillComposite, edgeComposite);
    }
    public static boolean drawBox(boolean draw, Tuple2d pointer, Graphics2D g, Tuple2d origin, int width, int height, FillStyle style, Paint fill, Color edgeColor, Stroke stroke, Stroke edgeStroke, Composite fillComposite, Composite edgeComposite) {
        if (draw)
            drawRect(g, origin, width, height, toMode(style), fill, edgeColor, stroke, edgeStroke, fillComposite, edgeComposite);
        return pointer != null && contains(origin, width, height, pointer.x, pointer.y);
    }
    public static boolean drawPatternBox(boolean draw, Tuple2d pointer, Graphics2D g, Tuple2d origin, int width, int height, FillStyle style, Color edgeColor, TexturePaint texture, Stroke stroke, Stroke edgeStroke, Composite fillComposite, Composite edgeComposite) {
        return drawBox(draw, pointer, g, origin, width, height, style, texture, edgeColor, stroke, edgeStroke, fillComposite, edgeComposite);
    }
    public static boolean fillBox(boolean draw, Tuple2d pointer, Graphics2D g, Tuple2d origin, int width, int height, FillStyle style, Paint fill, Color edgeColor, Stroke stroke, Stroke edgeStroke, Composite fillComposite, Composite edgeComposite) {
        return drawBox(draw, pointer, g, origin, width, height, style, fill, edgeColor, stroke, edgeStroke, fillComposite, edgeComposite);
    }
    public static Rectangle2D rectangle(int x, int y, int width, int height) {
        return new Rectangle2D.Double(x, y, width, height);
    }
    public static boolean drawMarker(boolean draw, geometry.PointPair mouse, Graphics2D g, geometry.PointPair center, HandleStyle style, float radius, AffineTransform transform) {
        Point2D c = new Point2D.Float(center.x, center.y);
        if (transform != null)
            c = transform.transform(c, null);
        if (draw) {
            Stroke oldStroke = g.getStroke();
            if (style.basicStroke != null)
                g.setStroke(style.basicStroke);
            paintMarker(g, new Ellipse2D.Double(c.getX() - radius, c.getY() - radius, 2 * radius, 2 * radius), style.color, style.color2, style.color != null, style.color2 != null, style.alphaComposite);
            g.setStroke(oldStroke);
        }
        return mouse != null && c.distance(mouse.x, mouse.y) <= radius;
    }
    public static void drawMarker(Tuple3d point, int size, AppearanceProvider view, Graphics2D g, Color fill, Color outline, boolean filled, boolean outlined, Composite composite) {
        Point2D p = toScreen(view, point);
        if (p != null)
            paintMarker(g, new Ellipse2D.Double(p.getX() - size / 2.0, p.getY() - size / 2.0, size, size), fill, outline, filled, outlined, composite);
    }
    // the selected point as a ring in the selection colour (GUESS: the group's other items are not drawn; a fixed 10 px ring)
    public static void drawSelection(Point32 point, Object unused, app.patch.SelectionGroup group, Color color, AppearanceProvider view, Graphics2D g) {
        if (point != null)
            drawMarker(point, 10, view, g, null, color, false, true, null);
    }
    public static void drawPoint(double x, double y, double z, int size, AppearanceProvider view, Graphics2D g, Color fill, Color outline, boolean filled, boolean outlined, Composite composite) {
        drawMarker(new Point3d(x, y, z), size, view, g, fill, outline, filled, outlined, composite);
    }
    // the last flag draws the square vertex handle instead of the round one (GUESS)
    public static void drawPoint(geometry.Point32 point, int size, AppearanceProvider view, Graphics2D g, Color fill, Color outline, boolean filled, boolean outlined, Composite composite, boolean square) {
        Point3d p = new Point3d(point.getXValue(), point.getYValue(), point.getZValue());
        if (square)
            drawVertex(p, size, view, g, fill, outline, filled, outlined, composite);
        else
            drawMarker(p, size, view, g, fill, outline, filled, outlined, composite);
    }
    public static void circle(Tuple3d point, int size, AppearanceProvider view, Graphics2D g, Color fill, Color outline, boolean filled, boolean outlined, Composite composite) {
        drawMarker(point, size, view, g, fill, outline, filled, outlined, composite);
    }
    public static void draw(Tuple3d point, int size, AppearanceProvider view, Graphics2D g, Color fill, Color outline, boolean filled, boolean outlined, Composite composite) {
        drawMarker(point, size, view, g, fill, outline, filled, outlined, composite);
    }
    public static void drawVertex(Tuple3d point, int size, AppearanceProvider view, Graphics2D g, Color fill, Color outline, boolean filled, boolean outlined, Composite composite) {
        Point2D p = toScreen(view, point);
        if (p != null)
            paintMarker(g, new Rectangle2D.Double(p.getX() - size / 2.0, p.getY() - size / 2.0, size, size), fill, outline, filled, outlined, composite);
    }
    public static void drawIcon(Point2D at, int size, AppearanceProvider view, Graphics2D g, Color fill, Color outline, boolean filled, boolean outlined, Composite composite) {
        if (at != null)
            paintMarker(g, new Rectangle2D.Double(at.getX() - size / 2.0, at.getY() - size / 2.0, size, size), fill, outline, filled, outlined, composite);
    }
    public static boolean isVisible(Tuple3d point, Tuple3d direction, Tuple3d eye) {
        return (point.x - eye.x) * direction.x + (point.y - eye.y) * direction.y + (point.z - eye.z) * direction.z > 0;
    }
    public static BufferedImage renderText(String text, int size, int thickness, Color fill, Color outline) {
        Font font = new Font(Font.SANS_SERIF, Font.BOLD, Math.max(size, 1));
        FontRenderContext frc = new FontRenderContext(null, true, true);
        GlyphVector glyphs = font.createGlyphVector(frc, text == null || text.isEmpty() ? " " : text);
        Shape shape = glyphs.getOutline();
        Rectangle2D bounds = shape.getBounds2D();
        int margin = Math.max(thickness, 0) + 1;
        BufferedImage image = new BufferedImage((int) Math.ceil(bounds.getWidth()) + 2 * margin,
                (int) Math.ceil(bounds.getHeight()) + 2 * margin, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.translate(margin - bounds.getX(), margin - bounds.getY());
        if (outline != null && thickness > 0) {
            g.setPaint(outline);
            g.setStroke(new BasicStroke(2f * thickness, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
            g.draw(shape);
        }
        if (fill != null) {
            g.setPaint(fill);
            g.fill(shape);
        }
        g.dispose();
        return image;
    }
    private static Point2D toScreen(AppearanceProvider view, Tuple3d point) {
        if (view == null || point == null)
            return null;
        Tuple3d p = view.project(point);
        return p == null ? null : new Point2D.Double(p.x, p.y);
    }
    private static boolean contains(Tuple2d origin, int width, int height, double x, double y) {
        return x >= origin.x && x < origin.x + width && y >= origin.y && y < origin.y + height;
    }
    private static FillMode toMode(FillStyle style) {
        return style == FillStyle.FILLED_AND_HEDGE ? FillMode.FILLED_AND_HEDGE : FillMode.FILLED;
    }
    private static void paintMarker(Graphics2D g, Shape shape, Color fill, Color outline, boolean filled, boolean outlined, Composite composite) {
        Composite oldComposite = g.getComposite();
        Paint oldPaint = g.getPaint();
        if (composite != null)
            g.setComposite(composite);
        if (filled && fill != null) {
            g.setPaint(fill);
            g.fill(shape);
        }
        if (outlined && outline != null) {
            g.setPaint(outline);
            g.draw(shape);
        }
        g.setPaint(oldPaint);
        g.setComposite(oldComposite);
    }
    private static void stroke(Graphics2D g, Shape shape, Color color, Stroke stroke, Composite composite) {
        Composite oldComposite = g.getComposite();
        Paint oldPaint = g.getPaint();
        Stroke oldStroke = g.getStroke();
        if (composite != null)
            g.setComposite(composite);
        if (stroke != null)
            g.setStroke(stroke);
        if (color != null)
            g.setPaint(color);
        g.draw(shape);
        g.setStroke(oldStroke);
        g.setPaint(oldPaint);
        g.setComposite(oldComposite);
    }
    public static String[] getEntries() { return entries; }
    public static float getTextHeight(Graphics2D g, String text, Font font) {
        return font.getLineMetrics(text, g.getFontRenderContext()).getHeight();
    }
    public static ImageIcon loadIcon(URL url, int size) {
        try {
            Image image = ImageIO.read(url);
            return new ImageIcon(image.getScaledInstance(size, size, Image.SCALE_SMOOTH));
        } catch (IOException ex) {
            Log.logger.error(ex);
            return new ImageIcon();
        }
    }

    public static ImageIcon load(URL url, int size) {
        return loadIcon(url, size);
    }

    public static void fillShape(Graphics2D g, Point3 origin, int width, int height, FillStyle fillStyle, RenderStyle style) {
        Composite oldComposite = g.getComposite();
        Paint oldPaint = g.getPaint();
        Stroke oldStroke = g.getStroke();
        if (style.getComposite() != null) {
            g.setComposite(style.getComposite());
        }
        int x = (int) Math.round(origin.x);
        int y = (int) Math.round(origin.y);
        if (style.getFillPaint() != null) {
            g.setPaint(style.getFillPaint());
            g.fillRect(x, y, width, height);
        }
        if (fillStyle == FillStyle.FILLED_AND_HEDGE && style.getStrokePaint() != null) {
            g.setPaint(style.getStrokePaint());
            if (style.getStroke() != null) {
                g.setStroke(style.getStroke());
            }
            g.drawRect(x, y, width - 1, height - 1);
        }
        g.setStroke(oldStroke);
        g.setPaint(oldPaint);
        g.setComposite(oldComposite);
    }
    public static float textWidth(Graphics2D g, String text, Font font) {
        return (float) font.getStringBounds(text, g.getFontRenderContext()).getWidth();
    }
    public static float textHeight(Graphics2D g, String text, Font font) {
        return (float) font.getStringBounds(text, g.getFontRenderContext()).getHeight();
    }
}
