package unnamed;

import geometry2.DoublePoint3;
import geometry2.DoubleVector3;
import geometry2.Point3;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

/**
 * A ray from the view's eye through a screen point, with the direction through the previous point
 * when there was one.
 */
public class PickRay {
    public final DoublePoint3 origin;
    public final DoubleVector3 direction;
    public final DoubleVector3 previousDirection;

    public PickRay(AppearanceProvider view, Point3 previous, Point3 current, Object frame) {
        Point3d eye = new Point3d();
        // Only the eye point is kept; the two vectors computeRay fills are discarded.
        view.computeRay(new Vector3d(), eye, new Vector3d(), frame);
        this.origin = new DoublePoint3(eye);
        // Screen coordinates are rounded to whole pixels, e.g. 10.5 becomes 11.
        this.direction = view.getDirection((int) Math.round(current.x), (int) Math.round(current.y), frame);
        this.previousDirection = previous != null
                ? view.getDirection((int) Math.round(previous.x), (int) Math.round(previous.y), frame)
                : null;
    }

    // a second point of the ray, one direction length from its origin
    public DoublePoint3 getEnd() {
        DoublePoint3 end = new DoublePoint3(origin);
        end.add(direction);
        return end;
    }
}
