package settings;

public enum IsolateMode {
    NONE, ISOLATE, EXCLUDE;

    public static IsolateMode parse(String text) {
        for (IsolateMode mode : values())
            if (mode.name().equalsIgnoreCase(text))
                return mode;
        return NONE;
    }
}
