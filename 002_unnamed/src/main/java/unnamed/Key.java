package unnamed;

public interface Key {
    TreeNode3 build(boolean lc);
}
