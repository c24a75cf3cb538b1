package unnamed;

public interface Host {
	TreeNode3 getTreeNode();

	String name();
}
