package unnamed;

public enum ToolResult {
    /**
     * The only result defined; there is no failure constant.
     */
    SUCCESS
}
