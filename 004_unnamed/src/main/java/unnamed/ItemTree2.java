package unnamed;

public class ItemTree2 {
	public TreeNode3 buildTree() {
		return null;
	}
}
