package unnamed;

public enum ReadMode {
    IGNORE;

    public static ReadMode fromCode(int code) {
        ReadMode[] all = values();
        // Negative or too large codes fall back to IGNORE rather than throwing.
        return code >= 0 && code < all.length ? all[code] : IGNORE;
    }
}
