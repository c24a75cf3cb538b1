package unnamed;

import geometry.Point32;
import geometry.Vector3;

/**
 * A plain holder of public fields; nothing here checks that they agree with each other.
 */
public class Match {
    public Point32 center;
    public Point32 origin;
    public Point32 centroid;
    public double[] eigenvalues;
    public Vector3[] axes;
    public int minIndex;
    public int maxIndex;
    public int normalAxis;
    public int count;
    public BoundingBox bounds;
}
