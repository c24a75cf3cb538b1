package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

// the tree column of a tree table: a node whose text is one of the starred names gets the marker after it; each cell is
// as wide as the given width and as high as the table's rows
class TreeCellRenderer2 extends DefaultTreeCellRenderer {
	private static final long serialVersionUID = 1L;

	private final List<String> starred;
	private final String marker;
	private final int width;
	private final int rowHeight;

	TreeCellRenderer2(List<String> starred, String marker, int width, int rowHeight) {
		this.starred = starred;
		this.marker = marker;
		this.width = width;
		this.rowHeight = rowHeight;
	}

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
			boolean leaf, int row, boolean hasFocus) {
		// The super call sets the text, icon and colours for this row's state, so the marker must
		// be added after it or it would be overwritten.
		super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
		String text = String.valueOf(value);
		// A null list or a null marker leaves every text as it is.
		if (starred != null && starred.contains(text) && marker != null) {
			setText(text + marker);
		}
		// The size is fixed whatever the text, so a long name does not widen the cell.
		setPreferredSize(new Dimension(width, rowHeight));
		return this;
	}
}
