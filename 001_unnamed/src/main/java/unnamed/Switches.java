package unnamed;

// Run-time switch; off unless set.
final class Switches {

    /**
     * No code in this class assigns it; volatile makes a change visible to every thread.
     */
    private static volatile boolean set;

    private Switches() {
    }

    static boolean enabled() {
        return set;
    }
}
