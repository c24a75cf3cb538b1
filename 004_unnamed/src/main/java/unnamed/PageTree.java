package unnamed;

public class PageTree {

	private TreeNode3 root;
	/**
	 * Starts false; this class only stores the flag.
	 */
	private boolean autoLoad;

	public PageTree(TreeNode3 root) {
		this.root = root;
	}

	public TreeNode3 getRootNode() {
		return root;
	}

	/**
	 * Returns the same node as getRootNode.
	 */
	public TreeNode3 getViewModel() {
		return root;
	}

	// the tree shows the given root; null clears it
	public void setRoot(TreeNode3 root) {
		this.root = root;
	}

	public boolean isAutoLoad() {
		return autoLoad;
	}

	public void setAutoLoad(boolean autoLoad) {
		this.autoLoad = autoLoad;
	}
}
