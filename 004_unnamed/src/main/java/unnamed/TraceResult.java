package unnamed;

import java.util.List;

// the slices that one tracing step found along a plane: the sections traced, how far the step reached
// (its valid slice index of the slice count) and the distance the trace goes on by
public class TraceResult {

    /**
     * The list is kept as it was passed, so later changes the caller makes show here.
     */
    public final List items;
    private final Projection projection;
    private final double step;
    private final int count;
    private final int index;

    /**
     * Only projection, step, count, index and items are kept.
     */
    public TraceResult(Projection projection, double start, double step, double sliceSize, int count, int index,
                       List items) {
        this.projection = projection;
        this.step = step;
        this.count = count;
        this.index = index;
        this.items = items;
    }

    public Projection getProjection() {
        return projection;
    }

    public double getStep() {
        return step;
    }

    public int getCount() {
        return count;
    }

    public int getIndex() {
        return index;
    }
}
