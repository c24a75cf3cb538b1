package unnamed;

// what a BusyColumnRenderer shows: the root of its tree
public interface ModelTreeSource {
	TreeNode3 getTreeNode();
}
