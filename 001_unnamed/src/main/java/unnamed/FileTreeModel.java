package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jdesktop.swingx.treetable.DefaultTreeTableModel;

public class FileTreeModel extends DefaultTreeTableModel {

	private final List<String> keys;

	public FileTreeModel(DataSource root, String[] columns) {
		// Null columns give a model with no columns; with no keys, each column is looked up by its
		// title.
		this(root, columns == null ? new ArrayList<String>() : Arrays.asList(columns), null);
	}

	public FileTreeModel(DataSource root, List<String> columns, List<String> keys) {
		super(root, columns == null ? new ArrayList<String>() : columns);
		this.keys = keys;
	}

	public String[] getColumnNames() {
		String[] names = new String[getColumnCount()];
		for (int i = 0; i < names.length; i++)
			names[i] = getColumnName(i);
		return names;
	}

	// the first column shows the node itself, the others the property its key names
	@Override
	public Object getValueAt(Object node, int column) {
		// Only nodes holding a ModelTransferable give values; other nodes show empty cells.
		if (!(node instanceof DataSource) || !(((DataSource) node).getUserObject() instanceof ModelTransferable model))
			return null;
		Buildable content = model.getContent();
		// Column 0 shows the content itself; without content every column is null.
		if (column == 0 || content == null)
			return content;
		// Keys, when given and long enough, name each column's property; otherwise the column's
		// title is the key.
		String key = keys != null && column < keys.size() ? keys.get(column) : getColumnName(column);
		return Lookup.resolve(key, content);
	}

	@Override
	public boolean isCellEditable(Object node, int column) {
		return false;
	}

	// the nodes of the tree by the content they hold
	public NodeMap getNodeMap() {
		// Each call makes a new map, and each lookup searches the tree again.
		return new NodeMap();
	}

	// the node that holds the given content, searched from start (from the root when start is null); null when none does
	public DataSource findNode(Object content, DataSource start) {
		Object from = start != null ? start : getRoot();
		if (!(from instanceof DataSource node))
			return null;
		ModelTransferable model = node.getTransferable();
		// Content matches by identity, not by equals.
		if (model != null && model.getContent() == content)
			return node;
		// Children are searched depth first in order; the first match wins.
		for (int i = 0; i < node.getChildCount(); i++) {
			if (node.getChildAt(i) instanceof DataSource child) {
				DataSource found = findNode(content, child);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	public class NodeMap {
		public DataSource lookup(Object content) {
			return findNode(content, null);
		}
	}
}
