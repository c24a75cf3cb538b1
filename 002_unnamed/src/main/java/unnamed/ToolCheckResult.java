package unnamed;

// whether a tool's check of the data it is started with passed
public enum ToolCheckResult {
    /**
     * A check either passes or fails; there is no partial result.
     */
    SUCCESS,
    FAILED
}
