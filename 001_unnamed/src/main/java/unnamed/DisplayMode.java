package unnamed;

/**
 * Implements CheckItem, so these constants can serve as keys of settings editors
 * (EditorBase.getKey).
 */
public enum DisplayMode implements CheckItem {
    CENTER_PIVOT, CENTER_TRANSLATE, COLLAPSED, COLOR, DEFAULT, DISPLAY_ATTACHED_SITE_LOCAL_AREAS, DISPLAY_NEAREST_SITE_LOCAL_AREAS, DRAWN, DRAWN_IN_3D, DRAWN_IN_MAP, EULER_ANGLES_PIVOT, HYPERLINK, POS_MAX, POS_MIN, TRANSPARENCY;

    // the display-mode radio button (counted from 1) the mode is shown by; of these values only the default mode has one,
    // 0 for the others (GUESS)
    public int getIndex() {
        return this == DEFAULT ? 1 : 0;
    }
}
