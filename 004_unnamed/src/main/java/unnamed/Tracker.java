package unnamed;

public class Tracker {
    private static Tracker[] tracked;

    final Stats stats = new Stats(this);

    public static Tracker current() {
        // Null when nothing is tracked or the array is empty; otherwise the first tracker.
        return tracked == null || tracked.length == 0 ? null : tracked[0];
    }

    public static void track(Tracker[] trackers) {
        // The array is kept as given.
        tracked = trackers;
    }
}
