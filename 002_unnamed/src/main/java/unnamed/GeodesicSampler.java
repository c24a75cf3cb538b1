package unnamed;

import geometry.FloatPoint3;
import geometry.Point2;
import geometry.Point32;
import geometry.Vector3;

import java.util.ArrayList;
import java.util.List;

public final class GeodesicSampler {
    // the unit circle directions the fitters test; GUESS: one per degree, as PathTracer samples them
    public static final List<Point2> points = sample(360);

    private GeodesicSampler() {
    }

    // count directions evenly spaced on the unit circle of the xy plane, from the x axis on
    public static List<Point2> sample(int count) {
        List<Point2> directions = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            // The step is 360/count degrees; i stops before count so the first direction is not
            // repeated.
            double angle = 2.0 * Math.PI * i / count;
            // Every direction has z 0 and unit length.
            directions.add(new FloatPoint3((float) Math.cos(angle), (float) Math.sin(angle), 0f));
        }
        return directions;
    }

    // count points evenly spaced on the circle of the radius around the center, in the plane normal to the vector
    public static List<Point32> sampleCircle(Point32 center, Vector3 normal, double radius, int count) {
        // Normalized on a copy, so the caller's vector is left as it was.
        Vector3 n = new Vector3(normal);
        n.normalize();
        // The helper must not be parallel to n or the cross product is zero: the x axis unless n
        // lies close to it.
        Vector3 helper = Math.abs(n.x) < 0.9 ? new Vector3(1, 0, 0) : new Vector3(0, 1, 0);
        Vector3 u = new Vector3();
        u.cross(n, helper);
        u.normalize();
        Vector3 v = new Vector3();
        // n and u are unit and perpendicular, so v is unit too; u and v span the circle's plane.
        v.cross(n, u);
        List<Point32> points = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            double angle = 2.0 * Math.PI * i / count;
            double c = radius * Math.cos(angle);
            double s = radius * Math.sin(angle);
            points.add(new Point32(center.x + c * u.x + s * v.x,
                                   center.y + c * u.y + s * v.y,
                                   center.z + c * u.z + s * v.z));
        }
        return points;
    }
}
