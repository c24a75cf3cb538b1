package unnamed;

import java.util.List;

public class ClashTreeModel {
	public String[] columnNames;
	public TreeNode3 structureRoot;
	public ModelNode modelNode;
	public String[] strings;
	public TreeNode3 treeNode3;
	public List<String> list;
	public List<String> list2;

	public ClashTreeModel(ModelNode modelNode, String[] strings) {
		this.modelNode = modelNode;
		this.strings = strings;
	}

	public ClashTreeModel(TreeNode3 treeNode3, List<String> list, List<String> list2) {
		this.treeNode3 = treeNode3;
		this.list = list;
		this.list2 = list2;
	}

	public ClashTreeModel(TreeNode3 treeNode3, String[] strings) {
		this.treeNode3 = treeNode3;
		this.strings = strings;
	}

	public void addTreeModelListener(ClashTreeListener clashTreeListener) {
	}

	public TableRow findRow(Builder builder, Object value) {
		return null;
	}

	public TableRow findRow(Candidate candidate, Object value) {
		return null;
	}

	public TableRow findRow(ChangeEvent4 changeEvent4, Object value) {
		return null;
	}

	public TableRow findRow(LocationTarget locationTarget, Object value) {
		return null;
	}

	public String[] getColumnNames() {
		return columnNames;
	}

	public TreeNode3 getStructureRoot() {
		return structureRoot;
	}

	public Object updateCandidate(Candidate candidate) {
		return null;
	}
}
