package unnamed;

import geometry2.DoublePoint3;

import java.util.List;

import org.jogamp.vecmath.Vector3d;

// snaps the view onto the clicked point: the camera looks at it along the axis nearest to its view direction, at the same distance
public class SnapTool extends ViewTool {

    public SnapTool(int iconSize, List<ButtonFactory> buttonFactories) {
        super(iconSize, buttonFactories);
    }

    @Override
    public Messages newKey() {
        return new Messages("snap");
    }

    @Override
    protected void apply(ViewCanvas canvas) {
        Vector3d dir = new Vector3d();
        Vector3d up = new Vector3d();
        canvas.getCamera(dir, null, up, null);
        // The largest component picks the axis, and ties go to x, then y. For example, dir (0.3,
        // -0.8, 0.5) gives axis (0, -1, 0).
        double ax = Math.abs(dir.x), ay = Math.abs(dir.y), az = Math.abs(dir.z);
        Vector3d axis = new Vector3d();
        if (ax >= ay && ax >= az) {
            axis.x = Math.signum(dir.x);
        } else if (ay >= az) {
            axis.y = Math.signum(dir.y);
        } else {
            axis.z = Math.signum(dir.z);
        }
        // A zero direction gives a zero axis, since signum(0) is 0, so the camera then looks down
        // -z.
        if (axis.lengthSquared() == 0.0) {
            axis.z = -1.0;
        }
        Vector3d snappedUp = new Vector3d(up);
        Vector3d side = new Vector3d();
        side.cross(axis, snappedUp);
        // An up vector nearly parallel to the axis gives a near-zero cross product, and that
        // cannot define a view frame.
        if (side.lengthSquared() < 1e-6) {
            // looking along the up axis: the up vector is taken from the axis the camera was turned to
            snappedUp.set(0.0, 0.0, axis.y > 0 ? 1.0 : -1.0);
            if (axis.y == 0.0) {
                snappedUp.set(0.0, 1.0, 0.0);
            }
        }
        DoublePoint3 target = getPoint(0);
        double distance = canvas.getViewDistance();
        DoublePoint3 eye = new DoublePoint3(target);
        // The eye is target - distance * axis, so the camera keeps its distance and looks along
        // the axis.
        eye.scaleAdd(-distance, axis, target);
        canvas.setCamera(eye, snappedUp, target, null, false, true);
    }
}
