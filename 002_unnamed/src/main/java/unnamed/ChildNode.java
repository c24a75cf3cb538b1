package unnamed;

public class ChildNode {
}
