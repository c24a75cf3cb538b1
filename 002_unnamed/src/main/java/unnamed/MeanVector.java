package unnamed;

import geometry.Vector3;

import java.util.List;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/**
 * Means of point clouds and of direction vectors.
 */
public final class MeanVector {

    private MeanVector() {
    }

    /** Unit vector along the sum of the given vectors; zero when there are none. */
    public static Vector3 compute(List<Vector3> vectors) {
        Vector3 mean = new Vector3();
        for (Vector3 v : vectors) {
            mean.add(v);
        }
        // Guards a zero sum, such as (1,0,0) plus (-1,0,0), which cannot be normalised; a zero
        // vector comes back.
        if (mean.length() > 0) {
            mean.normalize();
        }
        return mean;
    }

    /**
     * Centroid of the points whose mask entry is 1 (all points without a mask), written into out.
     *
     * @return number of points used
     */
    public static int computeMean(List<?> cloud, short[] mask, double[] out) {
        double[] tmp = new double[3];
        double sx = 0, sy = 0, sz = 0;
        int n = 0;
        for (int i = 0; i < cloud.size(); i++) {
            // Only mask value 1 counts. A mask given must be at least as long as the cloud.
            if (mask != null && mask[i] != 1) {
                continue;
            }
            // Points of any other type, and arrays shorter than 3, are skipped and not counted.
            if (!coordinates(cloud.get(i), tmp)) {
                continue;
            }
            sx += tmp[0];
            sy += tmp[1];
            sz += tmp[2];
            n++;
        }
        // With no usable point the centroid is the origin; the zero return tells this case apart.
        if (n == 0) {
            out[0] = out[1] = out[2] = 0;
        } else {
            out[0] = sx / n;
            out[1] = sy / n;
            out[2] = sz / n;
        }
        return n;
    }

    private static boolean coordinates(Object point, double[] out) {
        if (point instanceof Tuple3d t) {
            out[0] = t.x;
            out[1] = t.y;
            out[2] = t.z;
            return true;
        }
        if (point instanceof Tuple3f t) {
            out[0] = t.x;
            out[1] = t.y;
            out[2] = t.z;
            return true;
        }
        if (point instanceof double[] a && a.length >= 3) {
            out[0] = a[0];
            out[1] = a[1];
            out[2] = a[2];
            return true;
        }
        if (point instanceof float[] a && a.length >= 3) {
            out[0] = a[0];
            out[1] = a[1];
            out[2] = a[2];
            return true;
        }
        return false;
    }
}
