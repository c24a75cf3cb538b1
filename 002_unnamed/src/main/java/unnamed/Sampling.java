package unnamed;

import annotations.Nullable;

import java.util.List;

import org.jogamp.vecmath.Vector3f;

// direction sampling for shape placement: unit directions gathered in a list, and rings of them on a cone
public final class Sampling {

    // two unit directions closer than this (cosine of about half a degree) count as the same
    private static final double SAME_DIRECTION_COS = 0.99996;

    private Sampling() {
    }

    // adds the direction as a unit vector; when unique, a direction already in the list is not added again
    public static void add(Vector3fSink direction, List<Vector3fSink> directions, boolean unique) {
        // Null and zero-length directions cannot be normalised, so they are skipped.
        if (direction == null || direction.lengthSquared() == 0.0f) {
            return;
        }
        Vector3fSink unit = new Vector3fSink(direction);
        unit.normalize();
        if (unique) {
            for (Vector3fSink existing : directions) {
                // For unit vectors the dot product is the cosine of their angle. Opposite
                // directions therefore still count as distinct.
                if (existing.dot(unit) >= SAME_DIRECTION_COS) {
                    return;
                }
            }
        }
        directions.add(unit);
    }

    // count unit directions evenly spread on the cone around the axis (the z axis when none is given) whose
    // angle to the axis has the given cosine; with includeAxis the axis itself comes first
    public static Vector3fSink[] ring(int count, @Nullable Vector3fSink axis, double cosAngle, boolean includeAxis) {
        Vector3f w = axis == null || axis.lengthSquared() == 0.0f ? new Vector3f(0.0f, 0.0f, 1.0f) : new Vector3f(axis);
        w.normalize();
        // a unit vector across the axis: start from the world axis least aligned with it
        Vector3f helper = Math.abs(w.x) < 0.9f ? new Vector3f(1.0f, 0.0f, 0.0f) : new Vector3f(0.0f, 1.0f, 0.0f);
        Vector3f u = new Vector3f();
        u.cross(w, helper);
        // helper is never parallel to w, so this cross product is non-zero.
        u.normalize();
        Vector3f v = new Vector3f();
        // w and u are unit length and perpendicular, so v is already unit length.
        v.cross(w, u);

        // Clamped so the square root never sees a negative number. A cosine of 1 yields count
        // copies of the axis.
        double cos = Math.max(-1.0, Math.min(1.0, cosAngle));
        double sin = Math.sqrt(1.0 - cos * cos);
        // A negative count gives no ring directions.
        int n = Math.max(0, count);
        int offset = includeAxis ? 1 : 0;
        Vector3fSink[] result = new Vector3fSink[n + offset];
        if (includeAxis) {
            result[0] = new Vector3fSink(w);
        }
        for (int i = 0; i < n; i++) {
            // Evenly spaced: count 4 gives 0, 90, 180 and 270 degrees around the axis.
            double phi = 2.0 * Math.PI * i / n;
            double a = sin * Math.cos(phi);
            double b = sin * Math.sin(phi);
            Vector3fSink d = new Vector3fSink(
                    (float) (cos * w.x + a * u.x + b * v.x),
                    (float) (cos * w.y + a * u.y + b * v.y),
                    (float) (cos * w.z + a * u.z + b * v.z));
            // Renormalised to remove float rounding.
            d.normalize();
            result[i + offset] = d;
        }
        return result;
    }
}
