/*
 * Captures the start time when created, and on close writes the elapsed nanoseconds into the
 * owner's durations slot at its index.
 */
package unnamed;

final class SampleHandle implements TimerHandle {
    final long startNanos;
    final int index;
    final SampleTimer owner;
    
    SampleHandle(SampleTimer owner, int index) {
        this.owner = owner;
        this.index = index;
        startNanos = System.nanoTime();
    }
    
    @Override
    public void close() {
        owner.durations[index] = System.nanoTime() - startNanos;
    }
}
