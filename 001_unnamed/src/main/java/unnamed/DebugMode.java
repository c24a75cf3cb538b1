package unnamed;

public abstract class DebugMode {
    private static volatile boolean snapping;

    public static void update(boolean snap) {
        snapping = snap;
    }
}
