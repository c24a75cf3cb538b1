package unnamed;

public class RenderDistances {
    private static int lodBias;
    private static int lodDistance;

    /**
     * far selects lodDistance and near selects lodBias; both are 0 until set.
     */
    public static int getDistance(boolean far) {
        return far ? lodDistance : lodBias;
    }

    public static void setDistance(boolean far, int distance) {
        if (far) {
            lodDistance = distance;
        } else {
            lodBias = distance;
        }
    }
}
