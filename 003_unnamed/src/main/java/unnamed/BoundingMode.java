package unnamed;

public enum BoundingMode {
    BOUNDING_BOX_INTERSECTS_FRUSTUM,
    EYE_BASED,
    HYBRID,
    PROJECT_BB_BERNARD
}
