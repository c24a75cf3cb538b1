package unnamed;

public enum ConditionType {
    UNKNOWN, IF, ELSE_IF, ELSE;

    public static ConditionType parse(String text) {
        if (text == null)
            return UNKNOWN;
        // Example: " else if " becomes ELSE_IF; a double space between the words matches nothing
        // and gives UNKNOWN.
        String key = text.trim().toUpperCase().replace(' ', '_');
        for (ConditionType type : values())
            if (type.name().equals(key))
                return type;
        return UNKNOWN;
    }
}
