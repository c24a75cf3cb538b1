package unnamed;

/**
 * The modes of encoding; UNDEFINED comes first, so its ordinal is 0.
 */
public enum EncodeMode {
    UNDEFINED, MULTI_SOURCE, LOCATORS, E57, PTS
}
