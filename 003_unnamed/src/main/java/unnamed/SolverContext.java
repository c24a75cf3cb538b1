/*
 * Holds a mutable set of public fields; the package-private constructor limits creation to this
 * package.
 */
package unnamed;

import geom.Point32;
import geom.Vector3;

public class SolverContext {
    public int index;
    public Transform listener = null;
    public int count;
    public Vector3[] items;
    public double[] coefficients;
    public Point32 source;

    SolverContext() {}
}
