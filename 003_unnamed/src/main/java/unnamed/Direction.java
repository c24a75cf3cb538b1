package unnamed;

public enum Direction implements PropertyKey {
    NONE,
    X,
    Y,
    Z,
    DIRX,
    DIRY,
    DIRZ,
    THETA,
    PHI,
    PSI,
    PIXELX,
    PIXELY,
    POINT3,
    ANGLE3,
    DIR3,
    FRONT,
    BACK,
    LEFT,
    RIGHT,
    UP,
    DOWN,
    LEFT_45,
    RIGHT_45
}
