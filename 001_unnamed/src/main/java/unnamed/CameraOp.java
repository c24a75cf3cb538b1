package unnamed;

/**
 * NOP leaves the camera as it is.
 */
public enum CameraOp {
    NOP,
    LOOKAT
}
