package unnamed;

import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;

/**
 * An ellipse inscribed in the rectangle spanned between two opposite corners.
 */
public class CaptureCircleTool extends CaptureShapeTool {

    public CaptureCircleTool(ScreenCaptureDialog dialog) {
        super(dialog);
    }

    @Override
    public ToolType getToolType() {
        return ToolType.CIRCLES;
    }

    @Override
    protected Shape createShape(Point2D from, Point2D to) {
        Ellipse2D ellipse = new Ellipse2D.Double();
        // setFrameFromDiagonal orders the corners, so a drag in any direction gives a non-negative
        // width and height.
        ellipse.setFrameFromDiagonal(from, to);
        return ellipse;
    }
}
