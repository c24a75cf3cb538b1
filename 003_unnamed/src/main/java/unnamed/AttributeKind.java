package unnamed;

// the pick-mode properties of a container node: isolate it, exclude it, or neither
public enum AttributeKind implements PropertyKey {
    /**
     * The constants' order fixes their ordinal values.
     */
    ISOLATE,
    EXCLUDE,
    IGNORE
}
