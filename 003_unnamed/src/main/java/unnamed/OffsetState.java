package unnamed;

public final class OffsetState {

    /**
     * Volatile, so a value set on one thread is seen at once by the others.
     */
    private static volatile int offset;

    private OffsetState() {
    }

    public static int getDefaultOffset() {
        return offset;
    }

    public static void setState(int value) {
        offset = value;
    }
}
