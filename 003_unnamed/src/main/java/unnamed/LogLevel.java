package unnamed;

import org.apache.logging.log4j.Level;

public enum LogLevel {
    INFO(Level.INFO),
    WARN(Level.WARN),
    ERROR(Level.ERROR);

    private final Level level;

    LogLevel(Level level) {
        this.level = level;
    }

    public Level getLevel() {
        return level;
    }

    public String getLabel() {
        // The label is log4j's name, for example "WARN", while key() gives "warn".
        return level.name();
    }

    public String getCode() {
        return key();
    }

    public String key() {
        return name().toLowerCase();
    }
}
