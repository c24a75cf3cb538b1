package unnamed;

/**
 * Enum's own name() fulfils PropertyKey's name(), so each key is its constant name.
 */
public enum ViewProperty implements PropertyKey {
    CENTER,
    CENTER_X,
    CENTER_Y,
    CENTER_Z,
    AXISX,
    AXISY,
    AXISZ,
    AXISX_PRECEDENCE,
    AXISY_PRECEDENCE,
    AXISZ_PRECEDENCE,
    ROTATION
}
