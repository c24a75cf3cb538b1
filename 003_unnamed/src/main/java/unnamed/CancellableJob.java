package unnamed;

// a long job that can be called off; it logs its progress into its store
public class CancellableJob {
    public final MultiValueStore log;
    /**
     * Volatile, so a cancel() from another thread is seen by the thread running the job.
     */
    private volatile boolean cancelled;

    public CancellableJob(MultiValueStore log) {
        this.log = log;
    }

    public void cancel() {
        cancelled = true;
    }

    /**
     * Static so that a null job can be passed; it counts as not cancelled.
     */
    public static boolean isCancelled(CancellableJob job) {
        return job != null && job.cancelled;
    }
}
