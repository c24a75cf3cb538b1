package unnamed;

// Stops the timing held in one slot of a rolling timer.
class SlotHandle implements StopHandle {
    private final RollingTimer timer;
    private final int slot;
    private final long startNanos;

    SlotHandle(RollingTimer timer, int slot) {
        this.timer = timer;
        this.slot = slot;
        // Timing starts when the handle is made, not when it is first used.
        this.startNanos = System.nanoTime();
    }

    @Override
    public void stop() {
        long duration = System.nanoTime() - startNanos;
        // Writes under the lock on the durations array. A second stop overwrites the slot with a
        // longer duration.
        synchronized (timer.durations) {
            timer.durations[slot] = duration;
        }
    }
}
