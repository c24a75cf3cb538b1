package unnamed;

import java.awt.Shape;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;

/**
 * An arrow from its first point to its second one, the head at the second.
 */
public class CaptureArrowTool extends CaptureShapeTool {

    public CaptureArrowTool(ScreenCaptureDialog dialog) {
        super(dialog);
    }

    @Override
    public ToolType getToolType() {
        return ToolType.ARROWS;
    }

    @Override
    protected Shape createShape(Point2D from, Point2D to) {
        Path2D path = new Path2D.Double();
        path.moveTo(from.getX(), from.getY());
        path.lineTo(to.getX(), to.getY());
        double dx = to.getX() - from.getX();
        double dy = to.getY() - from.getY();
        double length = Math.hypot(dx, dy);
        // A zero-length line has no direction, so no head is drawn.
        if (length == 0) {
            return path;
        }
        // the head grows with the line's thickness
        double headLength = Math.min(length, 4 * Math.max(1, thickness));
        double headWidth = headLength / 2;
        double ux = dx / length;
        double uy = dy / length;
        double baseX = to.getX() - ux * headLength;
        double baseY = to.getY() - uy * headLength;
        // (-uy, ux) is perpendicular to the line; both barbs meet at the tip, so the head is an
        // open V.
        path.moveTo(baseX - uy * headWidth, baseY + ux * headWidth);
        path.lineTo(to.getX(), to.getY());
        path.lineTo(baseX + uy * headWidth, baseY - ux * headWidth);
        return path;
    }
}
