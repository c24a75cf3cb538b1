package unnamed;

public enum DebugSink {
    INSTANCE
}
