package ui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.TexturePaint;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Objects;

import org.apache.logging.log4j.Level;

import annotations.NonNull;
import unnamed.CollectionUtils;
import unnamed.ComponentHost;
import unnamed.DrawMode;
import unnamed.IconLoader2;
import unnamed.Log;

public class CanvasPainter implements AutoCloseable {
    @NonNull
    private MainActionGuard target;
    /**
     * Stack of translations pushed for nested shapes.
     */
    private final Deque<AffineTransform> transformStack = new ArrayDeque<>();

    private Graphics2D graphics;
    private Paint savedPaint;
    private Paint fillPaint;
    private Paint activePaint;
    private Paint defaultPaint;
    private SecurityGuard labelStyle;

    private static final String[] strings;

    static {
        // decode the packed message strings
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = '\'';
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 15;
                        break;
                    case 1:
                        mask = 87;
                        break;
                    case 2:
                        mask = 51;
                        break;
                    case 3:
                        mask = 47;
                        break;
                    case 4:
                        mask = 105;
                        break;
                    case 5:
                        mask = 49;
                        break;
                    default:
                        mask = 88;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (119 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(pos);
        }
        strings = decoded;
    }

    AffineTransform currentTransform() {
        if (!CollectionUtils.isEmpty(transformStack)) {
            return transformStack.peek();
        }
        else {
            return identityTransform();
        }
    }

    AffineTransform currentInverseTransform() {
        AffineTransform transform = currentTransform();
        try {
            return transform.createInverse();
        } catch (NoninvertibleTransformException e) {
            Log.LOGGER.printf(Level.WARN, strings[1], new Object[0]);
        }
        return transform;
    }


    public CanvasPainter(Graphics2D graphics, @NonNull MainActionGuard target) {
        setGraphics(graphics);
        setTarget(target);
    }

    public final void setTarget(@NonNull MainActionGuard target) {
        Objects.requireNonNull(target, strings[0]);
        this.target = target;
    }

    public final void setGraphics(Graphics2D g2d) {
        restoreGraphics();
        if (g2d != null) {
            this.graphics = g2d;
            this.savedPaint = g2d.getPaint();
        }
    }

    public boolean hasGraphics() {
        return graphics != null;
    }


    public boolean drawRectangle(final int gapX, final int gapY, final int width, final int height) {
        return drawShape(IconLoader2.rectangle(gapX, gapY, width, height), true);
    }

    /**
     * Fills and outlines a shape and shows its label while it is hovered.
     *
     * @param shape      shape to draw
     * @param canonical if true the coordinates refer to the canonical positions relative to canvas and are then
     *                   adjusted to the current position within the canvas. If false, the coordinates refer to the
     *                   current cursor position in the canvas and are not adjusted
     * @return if the shape was hovered
     */
    public boolean drawShape(final Shape shape, final boolean canonical) {
        Shape temp = canonical ? currentTransform().createTransformedShape(shape) : shape;

        boolean hovered = isHovered(temp);
        fillShape(temp, hovered);
        drawOutline(temp, hovered);
        if (hovered) {
            drawLabel(temp);
            if (target instanceof ComponentHost) {
                ((ComponentHost<?>) target).setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            }
        }
        return hovered;
    }

    private void drawLabel(Shape shape) {
        if (labelStyle != null) {
            graphics.setFont(labelStyle.getStyle().getFont());
            Rectangle bounds = shape.getBounds();
            drawLabelBox(bounds);
            graphics.setColor(labelStyle.getColor(DrawMode.TEXT));
            graphics.drawString(labelStyle.getText(), bounds.x + bounds.width, bounds.height + bounds.y);
        }
    }

    private void drawLabelBox(Rectangle bounds) {
        FontMetrics fontMetrics = graphics.getFontMetrics();
        int x = bounds.x + bounds.width - 1;
        int y = bounds.y + bounds.height - fontMetrics.getHeight();
        int width = fontMetrics.stringWidth(labelStyle.getText()) + 2;

        int height = (int) (1.4 * fontMetrics.getHeight());
        int d = 10;
        graphics.setColor(labelStyle.getColor(DrawMode.BACKGROUND));
        graphics.fillRoundRect(x, y, width, height, d, d);
        graphics.setColor(labelStyle.getColor(DrawMode.FOREGROUND));

        Stroke thin = new BasicStroke(1);
        graphics.setStroke(thin);

        int offset = 1;
        graphics.drawRoundRect(x - offset, y - offset, width + offset, height + offset, d, d);
    }

    private void drawOutline(Shape shape, boolean hovered) {
        Stroke strokeOutline = getStroke(hovered);
        if (null != strokeOutline) {
            graphics.setColor(Color.black);
            graphics.setStroke(strokeOutline);
            graphics.draw(shape);
        }
    }

    private Stroke getStroke(boolean hovered) {
        if (!hovered) {
            return null;
        }
        if (target.isPressed()) {
            return null;
        } else {
            return null;
        }
    }

    private void fillShape(Shape shape, boolean hovered) {
        Paint temp = getFillPaint(hovered);
        if (temp != null) {
            graphics.setPaint(temp);


            Icon2 img = resolveTexture(temp);
            if (img != null) {
                Rectangle bounds = shape.getBounds();
                TexturePaint texture = new TexturePaint(img.getBufferedImage(), bounds);

                graphics.drawImage(texture.getImage(), bounds.x, bounds.y, null);
            } else {
                // fill with paint. Might also be transparent for invisible items
                graphics.fill(shape);
            }
        }
    }

    private Icon2 resolveTexture(@NonNull Paint paint) {
        if (paint instanceof Icon2) {
            return (Icon2) paint;
        }
        if (paint instanceof ActionGuard) {
            ActionGuard p = (ActionGuard) paint;
            return resolveTexture(p.getCurrentPaint());
        }
        return null;
    }

    /**
     * Determine if the given shape is hovered by the mouse pointer, by calculating
     * if the cursor point lies within the shape.
     *
     * @param shape shape in current transform already
     * @return true if the shape is hovered.
     */
    public boolean isHovered(Shape shape) {
        Point2D mousePosition = target.getPointerPosition();
        return mousePosition != null && shape.contains(mousePosition);
    }

    private Paint getFillPaint(boolean hovered) {
        if (!hovered) {
            return defaultPaint;
        }
        if (target.isPressed()) {
            return activePaint;
        } else {
            return fillPaint;
        }
    }

    @Override
    public void close() {
        restoreGraphics();
        this.target = null;
    }

    private void restoreGraphics() {
        if (graphics == null) {
            return;
        }
        graphics.setPaint(savedPaint);

        AffineTransform tx = identityTransform();
        graphics.setTransform(tx);

        graphics = null;
    }

    private AffineTransform identityTransform() {
        AffineTransform tx = new AffineTransform();
        tx.setToIdentity();
        return tx;
    }

    public void setPaints(Paint defaultPaint, Paint p2, Paint p3) {
        this.fillPaint = p2;
        this.activePaint = p3;
        this.defaultPaint = defaultPaint;

    }

    private void setLabel(SecurityGuard l) {
        labelStyle = l;
    }

    public void setSolidPaint(Color color) {
        setPaints(color, color, color);
    }

    /**
     * Pushes a translation onto the transform stack, valid for the shape.
     * Returns the affine transform for further modification
     *
     * @param rect shape whose bounds give the translation
     * @return affine transform for further modification
     */
    public AffineTransform pushTranslation(Shape rect) {
        AffineTransform parent = currentTransform();

        Rectangle bounds = rect.getBounds();

        final AffineTransform translateInstance = AffineTransform.getTranslateInstance(
                parent.getTranslateX() + bounds.getX(), parent.getTranslateY() + bounds.getY());
        this.transformStack.push(translateInstance);
        return translateInstance;
    }

    public void pop() {
        this.transformStack.pop();
    }

    /**
     * Draws a visible component at the bounds it computes for the given canvas size.
     *
     * @param component the component to draw
     * @param canvas    size of the drawing canvas
     * @see #drawComponentAt(Control, Shape, boolean)
     */
    protected void drawComponent(Control component, Dimension canvas) {
        if (component.isVisible()) {
            Shape shape = component.computeBounds(canvas);
            drawComponentAt(component, shape, true);
        }
    }

    /**
     * Draws a visible component at the given shape, using the component's paints and label.
     *
     * @param component the component whose paints and label are used
     * @param at        the shape to draw
     * @param focused   if true the shape is adjusted to the current transform before drawing
     * @see #drawShape(Shape, boolean)
     */
    void drawComponentAt(Control component, Shape at, boolean focused) {
        if (component.isVisible()) {
            setPaints(component.getDefaultPaint(), component.getActivePaint(), component.getHoverPaint());
            SecurityGuard labelStyle = component.getLabel();
            setLabel(labelStyle);

            drawShape(at, focused);
        }
    }

    /**
     * Returns the size of the drawing target.
     *
     * @return the current size of the target
     */
    public Dimension getCanvasSize() {
        return this.target.getSize();
    }

    /**
     * Computes the absolute shape of the given component based on the current transform
     * and drawing canvas size, adjusting the bounds for correct position handling.
     *
     * @param component in relative positions, not adapted to transform
     * @return shape at the absolute location
     */
    public Shape getComponentShape(Control component) {

        Rectangle2D area = component.computeBounds(getCanvasSize());
        return currentTransform().createTransformedShape(area);
    }
}
