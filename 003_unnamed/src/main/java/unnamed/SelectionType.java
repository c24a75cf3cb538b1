package unnamed;

/**
 * the constants' ordinals follow this order, so a new constant added anywhere but the end shifts
 * them
 */
public enum SelectionType {
    UNDEFINED,
    FULL_LIST,
    SELECTION_CHANGED,
    MULTI_SELECTION,
    // one chosen row, by its index (Selection2.getIndex)
    SELECT_INDEX
}
