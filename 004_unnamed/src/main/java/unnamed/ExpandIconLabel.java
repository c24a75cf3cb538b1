package unnamed;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

// the first icon of a tree row: the icon named by the row's anchor key, or the renderer's default icon
public class ExpandIconLabel extends JLabel {
	public boolean expanded;
	public boolean visibleState;
	public TreeNodeRenderer treeNodeRenderer;
	public ImageIcon imageIcon;

	public ExpandIconLabel(TreeNodeRenderer treeNodeRenderer, ImageIcon imageIcon) {
		super(imageIcon);
		this.treeNodeRenderer = treeNodeRenderer;
		this.imageIcon = imageIcon;
	}

	public void setExpanded(boolean flag) {
		this.expanded = flag;
	}

	/**
	 * Takes an Icon as is, or looks up a name in IconLoader2.iconsByName. Null, or a name with no
	 * icon, falls back to the constructor's icon.
	 */
	public void setIcon(Object value) {
		Icon icon = value instanceof Icon i ? i : value == null ? null : IconLoader2.iconsByName.get(String.valueOf(value));
		super.setIcon(icon != null ? icon : imageIcon);
	}

	public void setVisibleState(boolean flag) {
		this.visibleState = flag;
	}
}
