package unnamed;

import geometry.DoubleVector3;
import geometry.DoubleVector4;

/**
 * Rotations given as an axis and an angle in radians.
 */
public final class RotationMath {

    private RotationMath() {
    }

    /**
     * @return the rotation that turns the direction {@code from} into the direction {@code to}, as the unit
     *         axis in x, y, z and the angle in w; null when a direction has no length or both are parallel
     */
    public static DoubleVector4 rotationBetween(DoubleVector3 from, DoubleVector3 to) {
        double la = Math.sqrt(from.x * from.x + from.y * from.y + from.z * from.z);
        double lb = Math.sqrt(to.x * to.x + to.y * to.y + to.z * to.z);
        // A direction of zero length has no heading, so no rotation can be defined.
        if (la == 0.0D || lb == 0.0D) {
            return null;
        }
        double cx = from.y * to.z - from.z * to.y;
        double cy = from.z * to.x - from.x * to.z;
        double cz = from.x * to.y - from.y * to.x;
        double lc = Math.sqrt(cx * cx + cy * cy + cz * cz);
        // Equal or opposite directions have a zero cross product and so no single axis; both
        // return null, the 180-degree case included.
        if (lc == 0.0D) {
            return null;
        }
        double cos = (from.x * to.x + from.y * to.y + from.z * to.z) / (la * lb);
        // Rounding can push the cosine a little outside [-1, 1], where acos gives NaN; clamping
        // keeps the angle in [0, π]. Example: (1,0,0) to (0,1,0) gives axis (0,0,1) and angle π/2.
        double angle = Math.acos(Math.max(-1.0D, Math.min(1.0D, cos)));
        return new DoubleVector4(cx / lc, cy / lc, cz / lc, angle);
    }

    /**
     * @return {@code v} rotated by {@code angle} radians around {@code axis} (Rodrigues' formula)
     */
    public static DoubleVector3 rotate(DoubleVector3 v, DoubleVector3 axis, double angle) {
        double l = Math.sqrt(axis.x * axis.x + axis.y * axis.y + axis.z * axis.z);
        // A zero axis means no turn; a new vector is returned, so the result is never v itself.
        if (l == 0.0D) {
            return new DoubleVector3(v.x, v.y, v.z);
        }
        // The axis is scaled to unit length here, so callers may pass any nonzero length.
        double kx = axis.x / l;
        double ky = axis.y / l;
        double kz = axis.z / l;
        double cos = Math.cos(angle);
        double sin = Math.sin(angle);
        double dot = kx * v.x + ky * v.y + kz * v.z;
        double crossX = ky * v.z - kz * v.y;
        double crossY = kz * v.x - kx * v.z;
        double crossZ = kx * v.y - ky * v.x;
        return new DoubleVector3(
                v.x * cos + crossX * sin + kx * dot * (1.0D - cos),
                v.y * cos + crossY * sin + ky * dot * (1.0D - cos),
                v.z * cos + crossZ * sin + kz * dot * (1.0D - cos));
    }
}
