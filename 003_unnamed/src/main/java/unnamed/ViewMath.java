package unnamed;

import geometry.Point32;
import geometry.Transform;
import geometry.Vector3;

// the view of a camera at a point: its direction, the world's up axis, and the transform into the camera's frame (looking down -z)
public final class ViewMath {

    private ViewMath() {
    }

    // the world's up axis, the reference a camera keeps level with
    public static Vector3 origin() {
        return new Vector3(0.0, 0.0, 1.0);
    }

    // the unit direction from one point towards another
    public static Vector3 direction(Point32 from, Point32 to) {
        Vector3 dir = new Vector3(to.x - from.x, to.y - from.y, to.z - from.z);
        // When from equals to, the zero vector comes back unnormalized, because normalizing it
        // would divide by zero.
        if (dir.lengthSquared() > 0.0) {
            dir.normalize();
        }
        return dir;
    }

    // world to camera: the camera at eye looks along direction, with up as near its y axis as the direction allows
    public static Transform lookAt(Point32 eye, Vector3 up, Vector3 direction) {
        Vector3 f = new Vector3(direction);
        f.normalize();
        Vector3 s = new Vector3();
        s.cross(f, up);
        // When direction is parallel to up, the side vector vanishes. The x axis is used instead,
        // or the y axis when the direction lies mostly along x.
        if (s.lengthSquared() < 1e-12) {
            s.cross(f, Math.abs(f.x) < 0.9 ? new Vector3(1.0, 0.0, 0.0) : new Vector3(0.0, 1.0, 0.0));
        }
        s.normalize();
        Vector3 u = new Vector3();
        u.cross(s, f);
        Transform view = new Transform();
        view.setIdentity();
        // The rows are s, u and -f, each with the translation -row·eye, so eye maps to the origin.
        // For example, eye (0,0,5), direction (0,1,0) and up (0,0,1) send point (0,3,5) to
        // (0,0,-3), in front of the camera.
        view.setRow(0, s.x, s.y, s.z, -(s.x * eye.x + s.y * eye.y + s.z * eye.z));
        view.setRow(1, u.x, u.y, u.z, -(u.x * eye.x + u.y * eye.y + u.z * eye.z));
        view.setRow(2, -f.x, -f.y, -f.z, f.x * eye.x + f.y * eye.y + f.z * eye.z);
        view.setRow(3, 0.0, 0.0, 0.0, 1.0);
        return view;
    }
}
