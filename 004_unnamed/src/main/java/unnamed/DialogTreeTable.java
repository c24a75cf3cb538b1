package unnamed;

public class DialogTreeTable {
	public TreeTableDialog treeTableDialog;
	public RootNode rootNode;
	public DialogTreeTable(TreeTableDialog treeTableDialog, RootNode rootNode) {
		this.treeTableDialog = treeTableDialog;
		this.rootNode = rootNode;
	}
}
