package unnamed;

import geom.Coefficient;
import geom.Point3;
import geom.Point32;
import geom.Transform;
import geom.Vector3;

import org.jogamp.vecmath.AxisAngle4d;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Vector3d;

// the handles an angle measurement shows around its plane: drawn, picked and applied by each kind of handle
public abstract class UnitContext {

    /**
     * Null until setMode is given an item.
     */
    private Plane plane;
    private TransformMode mode = TransformMode.DEFAULT;
    private Transform transform = new Transform();
    private double angle;

    public abstract Transform updateHandles(AngleMeasure am, AppearanceProvider options,
            Point3 nearPoint, Point3 farPoint,
            boolean visibleA, boolean visibleB, boolean visibleC);

    public abstract NamedEntry pickHandle(Plane plane, Config2 matrix, float scale,
            AppearanceProvider options,
            Point3 nearPoint, Point3 farPoint,
            boolean visibleA, boolean visibleB, boolean visibleC);

    public abstract void applyState(SceneItem reporter, Vector3 axis, double angle,
            AngleMeasure am);

    // the plane the handles stand on: that of the item they were last set on
    public Plane getPlane() {
        return plane;
    }

    // the transform of the last step the handles applied (identity before the first)
    public Transform getTransform() {
        return transform;
    }

    // the angle of the last step the handles applied; the same in every view
    public double getAngle(Object viewState) {
        return angle;
    }

    // sets the handles on the item for the kind of transform; the hover constraint is not kept (guess)
    public void setMode(Item2 item, TransformMode mode, PointerState constraint) {
        this.mode = mode;
        // A null item clears the plane, so later turns run about the world origin.
        this.plane = item != null ? item.getModel() : null;
    }

    // one step on the item: a turn by the amount (radians) about the direction through the plane's origin, or a move
    // by the amount along the direction; the angle measurement takes the step's transform
    public void apply(Item2 item, Coefficient direction, double amount, AngleMeasure am) {
        Matrix4d m = new Matrix4d();
        m.setIdentity();
        if (mode == TransformMode.ROTATE) {
            Point32 origin = plane != null ? plane.getOrigin() : null;
            // Without a plane or origin, the turn centre is (0, 0, 0).
            Vector3d center = origin != null ? new Vector3d(origin.x, origin.y, origin.z) : new Vector3d();
            Matrix4d turn = new Matrix4d();
            turn.set(new AxisAngle4d(direction, amount));
            Matrix4d back = new Matrix4d();
            back.setIdentity();
            Vector3d negated = new Vector3d(center);
            negated.negate();
            back.setTranslation(negated);
            // This builds m = T(center) · R · T(-center): points are shifted to the origin, turned
            // and shifted back, so the centre stays fixed. With centre (1,0,0), a quarter turn
            // about z takes (2,0,0) to (1,1,0).
            m.setTranslation(center);
            m.mul(turn);
            m.mul(back);
            // Only a turn updates the angle. A move keeps the previous one.
            angle = amount;
        } else if (mode == TransformMode.TRANSLATE) {
            Vector3d move = new Vector3d(direction);
            move.scale(amount);
            m.setTranslation(move);
        }
        // In any other mode the transform becomes identity and still replaces the previous one.
        transform = new Transform(m);
        if (am != null) {
            am.setPlane(transform);
        }
    }

    // moves the item's bounds by the transform (Item2 has no other placement to set, and no listeners to notify)
    public static void commit(Item2 item, Transform transform, boolean notify) {
        // A null item or transform leaves the item untouched.
        if (item == null || transform == null) {
            return;
        }
        // This is the package's own Transform, not the geom.Transform imported above.
        unnamed.Transform bounds = item.getTransform();
        if (bounds != null) {
            // The combined result is written back into the same object, so the item's bounds
            // change in place.
            bounds.set(bounds.combine(transform));
        }
    }
}
