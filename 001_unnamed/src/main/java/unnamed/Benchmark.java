package unnamed;

public class Benchmark {
    /**
     * This is private and never assigned in this class, so mode() answers 0.
     */
    private static int mode;

    public static int mode() {
        return mode;
    }
}
