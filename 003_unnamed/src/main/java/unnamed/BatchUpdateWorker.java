package unnamed;

/**
 * Declares nothing of its own, so it behaves exactly as BackgroundTask2.
 */
public class BatchUpdateWorker extends BackgroundTask2 {
}
