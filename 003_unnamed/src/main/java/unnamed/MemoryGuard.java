package unnamed;

public final class MemoryGuard {

    // share of the maximum heap that must stay available
    private static final double MIN_FREE_SHARE = 0.05;

    private MemoryGuard() {
    }

    // collects garbage when memory runs low; when it stays low, fails if asked to
    public static void check(Boolean failWhenLow) {
        if (!isLow()) {
            return;
        }
        System.gc();
        // A null flag is taken as false, so it never throws.
        if (isLow() && Boolean.TRUE.equals(failWhenLow)) {
            throw new OutOfMemoryError("available heap below " + (int) (MIN_FREE_SHARE * 100) + "%");
        }
    }

    private static boolean isLow() {
        Runtime runtime = Runtime.getRuntime();
        // Available space counts heap not yet reserved; with a 1000 MB maximum, less than 50 MB
        // available is low.
        long available = runtime.maxMemory() - (runtime.totalMemory() - runtime.freeMemory());
        return available < runtime.maxMemory() * MIN_FREE_SHARE;
    }
}
