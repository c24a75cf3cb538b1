package unnamed;

import java.util.Objects;

// a lower and an upper bound, kept as given
public class Threshold {

    private double lower;
    private double upper;

    /**
     * No order is enforced, so lower may exceed upper.
     */
    public Threshold(double lower, double upper) {
        this.lower = lower;
        this.upper = upper;
    }

    public Threshold(Threshold other) {
        this(other.lower, other.upper);
    }

    public double getLower() {
        return lower;
    }

    public double getUpper() {
        return upper;
    }

    public void setLower(double lower) {
        this.lower = lower;
    }

    public void setUpper(double upper) {
        this.upper = upper;
    }

    /**
     * Copies both bounds, and a null other throws.
     */
    public void set(Threshold other) {
        this.lower = other.lower;
        this.upper = other.upper;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Threshold)) return false;
        Threshold other = (Threshold) o;
        // Double.compare treats NaN as equal to NaN and 0.0 as unlike -0.0, which agrees with the
        // boxed hashCode. The bounds are mutable, so changing them changes the hash of a key
        // already in a hash set.
        return Double.compare(lower, other.lower) == 0 && Double.compare(upper, other.upper) == 0;
    }

    @Override
    public int hashCode() {
        return Objects.hash(lower, upper);
    }
}
