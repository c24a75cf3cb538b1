package unnamed;

public enum LogLevel {
    ERROR,
    INFO,
    WARN
}
