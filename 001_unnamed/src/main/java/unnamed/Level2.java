package unnamed;

public enum Level2 {
    INFO(MessageLevel.INFO), WARN(MessageLevel.WARNING), ERROR(MessageLevel.ERROR);

    private final MessageLevel level;

    Level2(MessageLevel level) {
        this.level = level;
    }

    /** The label the logs and reports file a message under: that of the matching message level. */
    public String getLabel() {
        // getLabel and value return the same text, taken from the matching message level.
        return level.value();
    }

    public String value() {
        return level.value();
    }

    // the code a report files the level under: its place (INFO 0, WARN 1, ERROR 2), as Owner's reporter reads it
    public int getCode() {
        return ordinal();
    }
}
