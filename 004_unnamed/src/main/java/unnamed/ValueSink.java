package unnamed;

/**
 * Receives the values of a table row, column by column.
 */
@FunctionalInterface
public interface ValueSink {
    /**
     * Called once per column; the concrete Number subtype is the caller's choice.
     */
    void accept(String columnName, Number value);
}
