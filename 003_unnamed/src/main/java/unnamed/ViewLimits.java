package unnamed;

public final class ViewLimits {

    // the most points a view draws
    public static int pointLimit = 10 * 1000 * 1000;

    private ViewLimits() {
    }
}
