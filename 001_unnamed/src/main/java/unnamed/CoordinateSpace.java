package unnamed;

public enum CoordinateSpace {
    SCENE, LOCAL
}
