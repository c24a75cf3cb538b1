package unnamed;

// whether the solver caches its fits, its tolerance and its smallest radius
public class SolverOptions {
    private boolean enabled;
    private double tolerance;
    private double minRadius;

    public SolverOptions(boolean enabled, double tolerance, double minRadius) {
        configure(enabled, tolerance, minRadius);
    }

    /**
     * Replaces all three values together; no range is checked.
     */
    public void configure(boolean enabled, double tolerance, double minRadius) {
        this.enabled = enabled;
        this.tolerance = tolerance;
        this.minRadius = minRadius;
    }
}
