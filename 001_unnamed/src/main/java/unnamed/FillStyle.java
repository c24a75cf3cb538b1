package unnamed;

import geometry2.Point3;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

import javax.swing.SwingConstants;

public enum FillStyle {
    FILLED,
    FILLED_AND_HEDGE;

    // draws a line in the given colour, stroke and composite; null keeps the graphics' own
    public static void drawLine(Graphics2D g, Point3 from, Point3 to, Color color, Stroke stroke, Composite composite) {
        // Only x and y are drawn; z is ignored.
        draw(g, new Line2D.Double(from.x, from.y, to.x, to.y), color, stroke, composite);
    }

    // fills a rectangle; FILLED_AND_HEDGE also draws its edge in the edge colour
    public static void drawFill(Graphics2D g, Point3 origin, int width, int height, FillMode mode, Paint fill,
            Color edgeColor, Stroke stroke, Stroke edgeStroke, Composite fillComposite, Composite edgeComposite) {
        Rectangle2D rect = new Rectangle2D.Double(origin.x, origin.y, width, height);
        // A null fill skips filling; paint and composite are put back afterwards so later drawing
        // is unaffected.
        if (fill != null) {
            Paint oldPaint = g.getPaint();
            Composite oldComposite = g.getComposite();
            g.setPaint(fill);
            if (fillComposite != null)
                g.setComposite(fillComposite);
            g.fill(rect);
            g.setPaint(oldPaint);
            g.setComposite(oldComposite);
        }
        // The edge is drawn only with an edge colour, using edgeStroke or, without one, stroke.
        if (mode == FillMode.FILLED_AND_HEDGE && edgeColor != null)
            draw(g, rect, edgeColor, edgeStroke != null ? edgeStroke : stroke, edgeComposite);
    }

    // draws the text with its baseline at the point, shifted by the offset; CENTER and RIGHT align it on the point
    public static void drawText(Graphics2D g, String text, Point3 at, Font font, boolean shadow, Color color,
            Color shadowColor, int alignment, float offset, AffineTransform transform) {
        if (text == null || text.isEmpty())
            return;
        Font oldFont = g.getFont();
        Paint oldPaint = g.getPaint();
        // Font, paint and transform are saved before any is changed so all three can be put back
        // at the end.
        AffineTransform oldTransform = g.getTransform();
        if (font != null)
            g.setFont(font);
        if (transform != null)
            g.transform(transform);
        float x = (float) at.x;
        // A positive offset moves the text down, as y grows downward on screen.
        float y = (float) at.y + offset;
        // The width is measured with the font already set, e.g. text 40 wide centred at x = 100
        // starts at 80.
        if (alignment == SwingConstants.CENTER)
            x -= measureWidth(g, text, g.getFont()) / 2f;
        else if (alignment == SwingConstants.RIGHT)
            x -= measureWidth(g, text, g.getFont());
        if (shadow && shadowColor != null) {
            g.setPaint(shadowColor);
            // The shadow is drawn one unit right and down, and before the text so the text lies on
            // top.
            g.drawString(text, x + 1f, y + 1f);
        }
        if (color != null)
            g.setPaint(color);
        g.drawString(text, x, y);
        g.setTransform(oldTransform);
        g.setPaint(oldPaint);
        g.setFont(oldFont);
    }

    public static float measureWidth(Graphics2D g, String text, Font font) {
        // Measured with the graphics' render context, so the result follows its transform and
        // hints.
        return (float) g.getFontMetrics(font).getStringBounds(text, g).getWidth();
    }

    public static float measureHeight(Graphics2D g, String text, Font font) {
        return (float) g.getFontMetrics(font).getStringBounds(text, g).getHeight();
    }

    /**
     * Paint, stroke and composite are saved and put back after drawing; null arguments keep the
     * current ones.
     */
    private static void draw(Graphics2D g, Shape shape, Color color, Stroke stroke, Composite composite) {
        Paint oldPaint = g.getPaint();
        Stroke oldStroke = g.getStroke();
        Composite oldComposite = g.getComposite();
        if (color != null)
            g.setPaint(color);
        if (stroke != null)
            g.setStroke(stroke);
        if (composite != null)
            g.setComposite(composite);
        g.draw(shape);
        g.setPaint(oldPaint);
        g.setStroke(oldStroke);
        g.setComposite(oldComposite);
    }
}
