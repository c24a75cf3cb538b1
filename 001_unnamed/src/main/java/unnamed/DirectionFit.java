package unnamed;

import geometry2.DoubleVector3;

import java.util.List;

import org.jogamp.vecmath.Tuple3d;

/**
 * The mean of a set of directions and how far they spread around it:
 * spread is 1 - |mean|, 0 when all directions agree and up to 1 when they cancel out.
 */
public class DirectionFit {
    public final DoubleVector3 direction = new DoubleVector3();
    public double spread = 1.0;

    public static DirectionFit fit(List<? extends Tuple3d> directions, int minCount, boolean normalize) {
        DirectionFit result = new DirectionFit();
        int count = 0;
        double x = 0, y = 0, z = 0;
        for (Tuple3d d : directions) {
            // Without normalize every vector counts at its own length, so long vectors weigh more.
            double length = normalize ? Math.sqrt(d.x * d.x + d.y * d.y + d.z * d.z) : 1.0;
            // Zero vectors are skipped only when normalizing.
            if (length == 0)
                continue;
            x += d.x / length;
            y += d.y / length;
            z += d.z / length;
            count++;
        }
        // With fewer usable vectors than minCount, and always with none, direction stays zero and
        // spread stays 1.
        if (count < Math.max(1, minCount))
            return result;
        x /= count;
        y /= count;
        z /= count;
        double mean = Math.sqrt(x * x + y * y + z * z);
        // For (1,0,0) and (0,1,0) the mean is (0.5,0.5,0), its length about 0.707, and the spread
        // about 0.293.
        result.spread = 1.0 - Math.min(1.0, mean);
        // Opposite directions cancel to a zero mean, leaving the direction zero.
        if (mean > 0)
            result.direction.set(x / mean, y / mean, z / mean);
        return result;
    }
}
