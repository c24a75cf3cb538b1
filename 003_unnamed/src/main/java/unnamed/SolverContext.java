package unnamed;

import model.Coefficient;
import model.Point32;

public class SolverContext {
    public int index;
    public Transform listener = null;
    public int count;
    public Coefficient[] items;
    public double[] coefficients;
    public Point32 source;

    SolverContext() {}
}
