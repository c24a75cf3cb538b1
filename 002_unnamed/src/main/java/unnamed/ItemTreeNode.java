package unnamed;

public class ItemTreeNode {
}
