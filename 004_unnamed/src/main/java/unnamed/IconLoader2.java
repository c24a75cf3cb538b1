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
import geometry.DoublePoint3;
import geometry.DoubleVector3;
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
import java.util.Hashtable;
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
    public static void drawArc(DoublePoint3 doublePoint3, DoublePoint3 doublePoint32, DoublePoint3 doublePoint33, float f, Color color, AppearanceProvider appearanceProvider, Graphics2D graphics2D) {}
    public static void drawLabel(DoublePoint3 doublePoint3, String text, boolean flag, boolean flag2, Color color, Color color2, int n, int n2, int n3, Object value, AppearanceProvider appearanceProvider, Graphics2D graphics2D, boolean flag3) {}
    public static void drawLabel(double d, double d2, String text, boolean flag, boolean flag2, Color color, Color color2, int n, int n2, int n3, Hashtable<TextAttribute,Object> hashtable, Graphics2D graphics2D, boolean flag3) {}
    public static void drawLine(DoublePoint3 doublePoint3, DoublePoint3 doublePoint32, double d, Color color, AppearanceProvider appearanceProvider, Graphics2D graphics2D) {}
    public static void drawLine(Graphics2D graphics2D, Point3 point3, Point3 point32, Color color, BasicStroke basicStroke, Object value) {}
    public static void drawLine(Graphics2D graphics2D, Point3 point3, Point3 point32, Color color, Stroke stroke, Composite composite) {}
    public static void drawLine(double d, double d2, double d3, double d4, double d5, double d6, boolean flag, boolean flag2, double d7, boolean flag3, boolean flag4, Color color, Color color2, Object value, Object value2, Object value3, Object value4, AppearanceProvider appearanceProvider, Graphics2D graphics2D) {}
    public static Object drawSegment(double d, double d2, double d3, double d4, double d5, double d6, boolean flag, boolean flag2, double d7, boolean flag3, boolean flag4, Color color, Color color2, Object value, BasicStroke basicStroke, Object value2, Object value3, AppearanceProvider appearanceProvider, Graphics2D graphics2D) { return null; }
    public static Object drawText(DoublePoint3 doublePoint3, String text, boolean flag, boolean flag2, Object value, Object value2, int n, int n2, int n3, Object value3, AppearanceProvider appearanceProvider, Graphics2D graphics2D, boolean flag3) { return null; }
    public static Object drawText(Graphics2D graphics2D, String text, Point3 point3, Font font, boolean flag, Color color, Color color2, int n, float f, AffineTransform affineTransform) { return null; }
    public static String[] getEntries() { return entries; }
    public static float getTextHeight(Graphics2D g, String text, Font font) {
        return (float) font.getLineMetrics(text, g.getFontRenderContext()).getHeight();
    }
    public static boolean isVisible(Vector3 vector3, Vector3 vector32, DoubleVector3 doubleVector3) { return false; }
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
    public static Object renderText(String text, int n, int n2, Color color, Color color2) { return null; }
    public static float textWidth(Graphics2D g, String text, Font font) {
        return (float) font.getStringBounds(text, g.getFontRenderContext()).getWidth();
    }
    public static float textHeight(Graphics2D g, String text, Font font) {
        return (float) font.getStringBounds(text, g.getFontRenderContext()).getHeight();
    }
}
