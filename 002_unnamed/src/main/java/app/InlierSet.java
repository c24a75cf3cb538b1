package app;

import java.util.Set;

// the poses that agree: their build indices and their mean distance from the consensus pose
public class InlierSet {
    public final double error;
    /**
     * The set passed in is held as it is; changes to it show here.
     */
    public final Set<Integer> inlierIds;

    public InlierSet(double error, Set<Integer> inlierIds) {
        this.error = error;
        this.inlierIds = inlierIds;
    }
}
