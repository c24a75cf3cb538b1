package unnamed;

/**
 * Item3.getValue looks these up by name(), so renaming a constant changes the attribute read.
 */
public enum InputAttribute implements PropertyKey {
    INFILENAME,
    LOC_ID,
    LOC_STATUS,
    UHD_SOURCE
}
