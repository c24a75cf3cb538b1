package unnamed;

// the two progress ratios of a pipeline run, read as shares, and the job they belong to
public class PercentageTracker extends ProgressTracker {

    public float getFirstRatio() {
        // The first ratio is the tracker's X ratio, and the second is its Y ratio.
        return getRatioX();
    }

    public float getSecondRatio() {
        return getRatioY();
    }

    public void track(String jobName) {
        setTitle(jobName);
    }
}
