package unnamed;

public enum Level2 {
    INFO, WARN, ERROR
}
