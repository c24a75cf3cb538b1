package unnamed;

import java.util.DoubleSummaryStatistics;

// Timer handed out when timing is off: records nothing.
class NoopRollingTimer extends RollingTimer {
    /**
     * One shared handle whose stop does nothing, so every caller can be handed the same instance.
     */
    private static final StopHandle NOTHING = () -> { };

    NoopRollingTimer(String name, int capacity) {
        super(name, capacity);
    }

    @Override
    public StopHandle begin(long stamp) {
        return NOTHING;
    }

    @Override
    public StopHandle startSyncedAt(long stamp) {
        return NOTHING;
    }

    @Override
    public void stop() {
    }

    @Override
    public DoubleSummaryStatistics summarize() {
        // A new empty statistics object on each call, with count 0.
        return new DoubleSummaryStatistics();
    }
}
