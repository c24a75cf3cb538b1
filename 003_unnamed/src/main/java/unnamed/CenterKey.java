package unnamed;

/**
 * Each constant is a PropertyKey; renaming one changes its name().
 */
public enum CenterKey implements PropertyKey {
    AUTOFIT_RATIO,
    AUTOFIT_RMS,
    CENTER,
    CENTER_X,
    CENTER_Y,
    CENTER_Z,
    DEVIATION_DEVIANTS,
    DEVIATION_OUTER_LIMIT,
    DEVIATION_UNDER_TOLERANCE,
    FIT_NUM_PTS,
    FIT_NUM_PTS_OUT,
    GROUP,
    PIVOTS_DRAWN
}
