package unnamed;

public final class GeometryConstants {
    // GUESS: the shortest distance the level-of-detail tests divide by (keeps a node at the eye from dividing by 0)
    public static double minLength = 1e-6;

    private GeometryConstants() {
    }
}
