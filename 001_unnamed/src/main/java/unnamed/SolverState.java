/*
 * Mutable holder of public fields for package code; the package-private constructor leaves every
 * field null or zero.
 */
package unnamed;

import geometry2.DoublePoint3;
import geometry2.DoubleVector3;

public class SolverState {
        public BoundingBox listener = null;
        public DoublePoint3 model;
        public int count;
        public double[] terms;
        public DoubleVector3[] coefficients;
        public int status;

        SolverState() {
        }
}
