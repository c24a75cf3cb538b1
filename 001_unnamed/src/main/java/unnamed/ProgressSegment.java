package unnamed;

/**
 * A band of an overall progress, from one percentage to another, with the statistics of the work done in it.
 */
public class ProgressSegment {

    private final float start;
    private final float end;
    private final ProgressStats stats;

    public ProgressSegment(float start, float end) {
        // A band with no step count counts as one step.
        this(start, end, 1);
    }

    /**
     * @param steps the number of steps the band is expected to take
     */
    public ProgressSegment(float start, float end, int steps) {
        this.start = start;
        this.end = end;
        this.stats = new ProgressStats(steps);
    }

    public ProgressStats getStats() {
        return stats;
    }

    @Override
    public String toString() {
        // Start 20 and end 40 give "20.0-40.0% " followed by the stats text.
        return start + "-" + end + "% " + stats;
    }
}
