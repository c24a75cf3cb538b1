package unnamed;

/**
 * UNKNOWN and ALL are listed alongside the concrete kinds, so a switch over this enum meets them
 * too.
 */
public enum ViewType {
    UNKNOWN,
    ALL,
    VIEW3D,
    TOP_VIEW,
    POV,
    GROUP_BROWSER,
    EXPLORE
}
