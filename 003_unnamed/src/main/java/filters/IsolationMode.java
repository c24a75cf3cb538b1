package filters;

public enum IsolationMode {
    NONE,
    ISOLATE,
    EXCLUDE;

    public static IsolationMode fromString(String s) {
        if (s != null) {
            for (IsolationMode m : values()) {
                if (m.name().equalsIgnoreCase(s.trim())) {
                    return m;
                }
            }
        }
        return NONE;
    }
}
