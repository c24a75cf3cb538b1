package filters;

public enum IsolationMode {
    NONE,
    ISOLATE,
    EXCLUDE;

    public static IsolationMode fromString(String s) {
        if (s != null) {
            for (IsolationMode m : values()) {
                // Case and surrounding spaces are ignored. Null or unknown text gives NONE.
                if (m.name().equalsIgnoreCase(s.trim())) {
                    return m;
                }
            }
        }
        return NONE;
    }

    public String getLabel() {
        // For example, ISOLATE gives "Isolate".
        return name().charAt(0) + name().substring(1).toLowerCase();
    }
}
