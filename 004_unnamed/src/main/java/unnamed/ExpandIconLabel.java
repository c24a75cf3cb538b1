package unnamed;

import javax.swing.ImageIcon;

public class ExpandIconLabel {
	public boolean visible;
	public boolean expanded;
	public boolean visibleState;
	public Object icon;
	public TreeNodeRenderer treeNodeRenderer;
	public ImageIcon imageIcon;

	public ExpandIconLabel(TreeNodeRenderer treeNodeRenderer, ImageIcon imageIcon) {
		this.treeNodeRenderer = treeNodeRenderer;
		this.imageIcon = imageIcon;
	}

	public void setExpanded(boolean flag) {
		this.expanded = flag;
	}

	public void setIcon(Object value) {
		this.icon = value;
	}

	public void setVisible(boolean flag) {
		this.visible = flag;
	}

	public void setVisibleState(boolean flag) {
		this.visibleState = flag;
	}
}
