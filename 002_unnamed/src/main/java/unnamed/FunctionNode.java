package unnamed;

public class FunctionNode {
}
