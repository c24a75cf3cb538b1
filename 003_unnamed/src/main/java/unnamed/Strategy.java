package unnamed;

public enum Strategy {
    DEFAULT,
    ANY,
    DEPTH_FIRST,
    LEVEL_BY_LEVEL,
    BOUNDING_BOX_INTERSECTS_FRUSTUM
}
