package unnamed;

import java.util.List;

import org.jogamp.vecmath.Vector3d;

// rotates the view about its up axis: the scene turns around the camera's center from the first clicked point to the second
public class RotateTool extends ViewTool {

    public RotateTool(int iconSize, List<ButtonFactory> buttonFactories) {
        super(iconSize, buttonFactories);
    }

    @Override
    protected int getClickCount() {
        return 2;
    }

    @Override
    public Messages newKey() {
        return new Messages("rotate");
    }

    @Override
    protected void apply(ViewCanvas canvas) {
        Vector3d up = new Vector3d();
        canvas.getCamera(null, null, up, null);
        // no up axis: nothing to turn about
        if (up.lengthSquared() == 0.0) {
            return;
        }
        up.normalize();
        Vector3d from = flatten(getPoint(0), canvas, up);
        Vector3d to = flatten(getPoint(1), canvas, up);
        // a point on the axis through the centre gives no direction
        if (from.lengthSquared() == 0.0 || to.lengthSquared() == 0.0) {
            return;
        }
        Vector3d cross = new Vector3d();
        cross.cross(from, to);
        // signed angle about up, in (-pi, pi]; e.g. from (1,0,0) to (0,1,0) with up (0,0,1) gives
        // pi/2
        double angle = Math.atan2(cross.dot(up), from.dot(to));
        // turning the camera the other way turns the scene from the first point to the second
        canvas.rotate(-angle, 0.0);
    }

    // the point's offset from the camera's center, without its part along the up axis
    private static Vector3d flatten(geometry2.DoublePoint3 point, ViewCanvas canvas, Vector3d up) {
        Vector3d offset = new Vector3d();
        offset.sub(point, canvas.getCenter());
        Vector3d along = new Vector3d(up);
        along.scale(offset.dot(up));
        offset.sub(along);
        return offset;
    }
}
