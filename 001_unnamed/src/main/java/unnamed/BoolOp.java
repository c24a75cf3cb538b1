package unnamed;

public enum BoolOp {
    UNION,
    INTERSECTION
}
