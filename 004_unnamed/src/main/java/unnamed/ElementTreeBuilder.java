package unnamed;

import ui.Element2;

// the tree of a scene root (ModelProject.buildMesh): one TreeNode3 per node of the element's TreeNode8 tree, named
// by the node (GUESS: its text form; the boolean is not read)
public class ElementTreeBuilder {
	private Element2 sceneRoot;

	public void setSceneRoot(Element2 sceneRoot) {
		this.sceneRoot = sceneRoot;
	}

	public TreeNode3 build(boolean flag) {
		TreeNode3 root = new TreeNode3();
		// Without a scene root or tree, the result is an empty root, never null.
		if (sceneRoot != null && sceneRoot.treeNode8 != null)
			fill(root, sceneRoot.treeNode8);
		return root;
	}

	private static void fill(TreeNode3 target, TreeNode8 source) {
		target.setName(String.valueOf(source));
		// A null child list ends the branch; each node is named before its children are added.
		if (source.getChildren() == null)
			return;
		for (TreeNode8 child : source.getChildren()) {
			TreeNode3 node = new TreeNode3();
			fill(node, child);
			target.addChild(node);
		}
	}
}
