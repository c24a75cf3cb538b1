package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

/**
 * An item of the capture dialog: placed with its tool, then kept as a finished shape in image coordinates.
 */
public abstract class CaptureTool implements CanvasItem {

    protected final ScreenCaptureDialog dialog;
    protected Color primaryColor;
    protected Color secondaryColor;
    protected int thickness;

    protected CaptureTool(ScreenCaptureDialog dialog) {
        this.dialog = dialog;
        // The style is copied from the dialog when the item is created; later control changes
        // reach it only through refresh().
        this.primaryColor = dialog.getPrimaryColor();
        this.secondaryColor = dialog.getSecondaryColor();
        this.thickness = dialog.getThickness();
    }

    // outline in image coordinates, or null while nothing is drawn yet
    protected abstract Shape getShape();

    // paints the item on a graphics already set to image coordinates
    protected abstract void paintShape(Graphics2D g);

    @Override
    public boolean isActive() {
        // An item counts as active exactly when it is complete.
        return isComplete();
    }

    // whether the mouse is over the item
    @Override
    public boolean isHovered() {
        Shape shape = getShape();
        // The brush bounds are in screen coordinates, so the shape is moved there first; with no
        // transform, both are taken as the same.
        Rectangle2D brush = dialog.getBrushBounds();
        if (shape == null || brush == null) {
            return false;
        }
        Shape onScreen = dialog.transform != null ? dialog.transform.createTransformedShape(shape) : shape;
        return onScreen.intersects(brush);
    }

    // shows the item's style in the dialog controls
    @Override
    public void activate() {
        if (primaryColor != null) {
            // Null colours are skipped, so the dialog keeps the ones it had.
            dialog.setPrimaryColor(primaryColor);
        }
        if (secondaryColor != null) {
            dialog.setSecondaryColor(secondaryColor);
        }
        dialog.setThickness(thickness);
    }

    // takes the style currently set in the dialog controls
    @Override
    public void refresh() {
        primaryColor = dialog.getPrimaryColor();
        secondaryColor = dialog.getSecondaryColor();
        thickness = dialog.getThickness();
    }

    @Override
    public int getCursorType() {
        return Cursor.CROSSHAIR_CURSOR;
    }

    @Override
    public void draw(Graphics g, AffineTransform transform, boolean editMode) {
        // Working on a copy keeps the transform, hints and stroke from leaking to the caller; the
        // finally disposes it even if painting throws.
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            if (transform != null) {
                g2.transform(transform);
            }
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            paintShape(g2);
            Shape shape = getShape();
            if (editMode && shape != null) {
                g2.setColor(Color.GRAY);
                // In edit mode the bounding box is drawn dashed, 4 on and 4 off, in grey.
                g2.setStroke(new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[] { 4f, 4f }, 0f));
                g2.draw(shape.getBounds2D());
            }
        } finally {
            g2.dispose();
        }
    }
}
