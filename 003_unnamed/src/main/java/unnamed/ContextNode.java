package unnamed;

public class ContextNode {
}
