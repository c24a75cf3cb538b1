package unnamed;

public interface ToolContext {
}
