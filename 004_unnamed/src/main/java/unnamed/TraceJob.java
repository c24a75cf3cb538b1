package unnamed;

import java.util.List;

// the job that a trace run and its progress reports belong to: its name, the sources it samples and whether it was stopped
public class TraceJob {
    final String label;
    private final List sources;
    /**
     * volatile so a cancel from another thread is seen by the loop that checks it.
     */
    private volatile boolean cancelled;

    public TraceJob(String label, List sources) {
        this.label = label;
        this.sources = sources;
    }

    /**
     * Returned as given, possibly null; TraceContext.getSources puts an empty list in its place.
     */
    public List getSources() {
        return sources;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    // stops the job: its trace loops end at their next check
    public void cancel() {
        cancelled = true;
    }
}
