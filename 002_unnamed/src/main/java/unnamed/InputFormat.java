package unnamed;

public enum InputFormat {
    UNDEFINED, E57, PTS, LOCATORS, MULTI_SOURCE;

    public static InputFormat fromCode(int code) {
        InputFormat[] all = values();
        // Codes follow the order of the constants, so reordering them changes what stored codes
        // mean. A code out of range gives UNDEFINED.
        return code >= 0 && code < all.length ? all[code] : UNDEFINED;
    }
}
