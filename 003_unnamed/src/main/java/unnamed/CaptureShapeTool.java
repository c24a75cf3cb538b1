package unnamed;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Point2D;

/**
 * A capture item spanned between two clicked points; the mouse drags its second point until it is placed.
 */
public abstract class CaptureShapeTool extends CaptureTool implements ClickableItem {

    protected Point2D start;
    protected Point2D end;
    private boolean placed;

    protected CaptureShapeTool(ScreenCaptureDialog dialog) {
        super(dialog);
    }

    protected abstract Shape createShape(Point2D from, Point2D to);

    @Override
    public void hover(Point2D point) {
        // Before the first click there is nothing to move, and once placed the second point stays
        // fixed.
        if (start != null && !placed) {
            end = point;
        }
    }

    // the first click places the first point, the second one completes the item
    @Override
    public void click(Point2D point) {
        // Clicks after placement are ignored.
        if (placed) {
            return;
        }
        if (start == null) {
            start = point;
            // The shape starts at zero size, until hover moves the second point.
            end = point;
            return;
        }
        end = point;
        placed = true;
    }

    @Override
    public boolean isComplete() {
        return placed;
    }

    @Override
    protected Shape getShape() {
        // The shape is null until the first click.
        return start == null ? null : createShape(start, end);
    }

    @Override
    protected void paintShape(Graphics2D g) {
        Shape shape = getShape();
        if (shape == null) {
            return;
        }
        // The fill is drawn first so that the outline stays on top; only tool types with a
        // secondary colour are filled.
        if (getToolType().hasSecondaryColor() && secondaryColor != null) {
            g.setColor(secondaryColor);
            g.fill(shape);
        }
        if (primaryColor != null) {
            g.setColor(primaryColor);
            // The stroke is at least 1 wide, even when the thickness is 0.
            g.setStroke(new BasicStroke(Math.max(1, thickness), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
            g.draw(shape);
        }
    }
}
