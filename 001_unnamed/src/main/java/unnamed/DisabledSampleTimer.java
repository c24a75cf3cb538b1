/*
 * Sample timer that records nothing: starting returns a handle whose close does no work, and stop
 * is empty.
 */
package unnamed;

class DisabledSampleTimer extends SampleTimer {
    DisabledSampleTimer(String name, int capacity) {
        super(name, capacity);
    }
    
    @Override
    public TimerHandle startSampling(long notCollected) {
        return stopAction;
    }
    
    @Override
    public void stop() {
    }
    
    @Override
    public TimerHandle startSynchronized(long notCollected) {
        return new NoOpHandle();
    }
}
