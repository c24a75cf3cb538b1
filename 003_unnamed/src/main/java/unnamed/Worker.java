// stand-in for the octree-insert worker (an engine not rebuilt here): it takes the chunks off the manager's output queue and counts each as done, inserting nothing
package unnamed;

import java.util.concurrent.CountDownLatch;

class Worker implements Runnable {
    private final DownloadManager owner;
    private final CountDownLatch latch;

    // what the insertion did, for the manager's summary; the stand-in inserts nothing, so they stay 0
    long nodesVisited;
    long nodesFetched;
    long neighborFetches;
    int newNodes;
    int internalNodes;

    Worker(DownloadManager owner, CountDownLatch latch) {
        this.owner = owner;
        this.latch = latch;
    }

    // runs until every job and chunk the manager counted is done, or it failed
    @Override
    public void run() {
        try {
            // Both counters are read on every turn, so work counted meanwhile keeps the loop
            // going. A reported error stops it at once.
            while (!owner.hasError() && owner.completedCount.get() < owner.totalCount.get()) {
                Chunk chunk = owner.getOutputQueue().poll();
                if (chunk == null) {
                    // With an empty queue, the loop waits 10 ms before polling again rather than
                    // spinning.
                    Thread.sleep(10);
                    continue;
                }
                // Each chunk taken counts once toward completion.
                owner.updateCompletion();
            }
        } catch (InterruptedException e) {
            // This restores the interrupt flag so the thread's owner can still see it.
            Thread.currentThread().interrupt();
        } finally {
            // The latch is counted down on every exit, including interruption and exceptions, so a
            // thread awaiting it is never left waiting.
            latch.countDown();
        }
    }
}
