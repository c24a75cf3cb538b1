package app.patch;

/**
 * ModeEntry answers NONE when there is no project.
 */
public enum CurveMode {
    NONE, AS_IS, LINEAR, SPLINE
}
