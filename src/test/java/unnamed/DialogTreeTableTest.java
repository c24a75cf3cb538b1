package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class DialogTreeTableTest {

	// the dialog's "expand all" shows a row for every node of the tree
	@Test
	void expandedTableHasARowForEachNode() {
		ValueTreeNode root = new ValueTreeNode(), child = new ValueTreeNode();
		child.addChild(new ValueTreeNode());
		root.addChild(child);
		root.addChild(new ValueTreeNode());
		DialogTreeTable table = new DialogTreeTable(null, root);
		table.expandAll();
		// root, two children and one grandchild: the root itself takes a row too.
		assertEquals(4, table.getRowCount());
	}
}
