package unnamed;

// Run-time switch; off unless set.
final class PanelFlags {

    /**
     * volatile, so a read on any thread sees the latest write without locking.
     */
    private static volatile boolean set;

    private PanelFlags() {
    }

    static boolean isSet() {
        return set;
    }
}
