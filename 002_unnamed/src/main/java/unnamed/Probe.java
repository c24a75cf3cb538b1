package unnamed;

// Run-time probe slots; empty until something touches them.
public final class Probe {

    private static int[] slots;

    private Probe() {
    }

    public static int[] current() {
        return slots;
    }

    /**
     * Keeps the caller's array itself, so later changes to it show in current().
     */
    public static void touch(int[] values) {
        slots = values;
    }
}
