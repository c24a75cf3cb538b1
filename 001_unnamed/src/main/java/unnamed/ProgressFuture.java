package unnamed;

import java.util.concurrent.CompletableFuture;

// a load that completes with whether it was previewed, and tells how far it has got (percent) meanwhile
public class ProgressFuture extends CompletableFuture<Boolean> {

    /**
     * Volatile, so a write from one thread is seen by others without locking.
     */
    private volatile float progress;

    public void setProgress(float progress) {
        this.progress = progress;
    }
}
