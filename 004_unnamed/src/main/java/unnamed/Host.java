package unnamed;

public class Host {
	public TreeNode3 treeNode;

	public TreeNode3 getTreeNode() {
		return treeNode;
	}

	public String name() {
		return null;
	}
}
