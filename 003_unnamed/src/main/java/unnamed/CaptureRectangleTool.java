package unnamed;

import java.awt.Shape;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * A rectangle spanned between two opposite corners.
 */
public class CaptureRectangleTool extends CaptureShapeTool {

    public CaptureRectangleTool(ScreenCaptureDialog dialog) {
        super(dialog);
    }

    @Override
    public ToolType getToolType() {
        return ToolType.RECTANGLES;
    }

    @Override
    protected Shape createShape(Point2D from, Point2D to) {
        Rectangle2D rectangle = new Rectangle2D.Double();
        // setFrameFromDiagonal orders the corners, so a drag in any direction gives a non-negative
        // width and height.
        rectangle.setFrameFromDiagonal(from, to);
        return rectangle;
    }
}
