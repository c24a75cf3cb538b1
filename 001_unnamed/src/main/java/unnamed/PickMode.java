package unnamed;

/**
 * How a pick finds its target: by the exact geometry or by the pixel under the cursor.
 */
public enum PickMode {
    /**
     * Declaration order fixes ordinal() and the order of values().
     */
    PICK_PRECISE,
    PIXEL_SELECT
}
