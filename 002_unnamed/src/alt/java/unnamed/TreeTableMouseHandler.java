package unnamed;

import geometry.Point2;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.tree.TreePath;

import org.jdesktop.swingx.JXTreeTable;

// handle mouse events in context table
class TreeTableMouseHandler implements MouseListener {


	final Project owner;

	private final JXTreeTable table;
	private final BaseSolid context;

	// create tree table handler
	TreeTableMouseHandler(
		Project owner,
		JXTreeTable table,
		BaseSolid context) {
		this.owner = owner;
		this.table = table;
		this.context= context;
	}

	// does nothing for mouse click
	@Override
	public void mouseClicked(MouseEvent e) {
	}

	// process mouse presses in tree table
	@Override
	public void mousePressed(MouseEvent e) {
		// get mouse location
		Point2 pos = new Point2(e.getX(), e.getY());
		// get row
		int row = table.getSelectedRow();
		int col = table.getSelectedColumn();
		// get item
		TreePath path = table.getPathForRow(row);
		if (path == null)
			return;

		// get tree map item
		TreeNode2 node = (TreeNode2) path.getLastPathComponent();

		BaseItem item = (BaseItem) node.getItem();



		// inspect button number
		switch (e.getButton()) {
			case MouseEvent.BUTTON1:
				// create changed ranges
				ArrayList<BaseItem> changeItems = new ArrayList<>();
				CalendarItem cal = null;
				int count = 0;

				// verify column
				if (col == 1) {
					// capture current value
					boolean val = (boolean) table.getValueAt(row, col);

					// update table with inverse value
					table.setValueAt(!val, row, col);
					// update node as well
					node.setChecked(!val);

					if (!val) {
						// add to changed items
						if (item.getKind()==ItemKind.ACTIVITY) {
							TimeBar bar = (TimeBar) item;
							cal = bar.attach(context, false);
							changeItems.add(bar);

						}else if (item.getKind()==ItemKind.BUSINESS) {
							for (int i = 0; i < node.getChildren().size(); i++) {
								TimeBar bar = (TimeBar) ((TreeNode2) node.getChildren().get(i)).getItem();
								cal = bar.attach(context, false);
								changeItems.add(bar);
								((TreeNode2) node.getChildren().get(i)).setChecked(!val);
							}
						}
					} else {
						// remove item
						if (item.getKind()==ItemKind.ACTIVITY) {
							TimeBar bar = (TimeBar) item;
							bar.detach(context,false);
							changeItems.add(bar);
						}else if (item.getKind()==ItemKind.BUSINESS) {
							for (int i = 0; i < node.getChildren().size(); i++) {
								TimeBar bar = (TimeBar) ((TreeNode2) node.getChildren().get(i)).getItem();
								bar.detach(context,false);
								changeItems.add(bar);
								((TreeNode2) node.getChildren().get(i)).setChecked(!val);
							}
						}
					}

					if (changeItems.size() > 0) {
						owner.updateItems(changeItems);
					}
				}

				break;
			case MouseEvent.BUTTON3:
				// show context menu at mouse location
				new MenuRequest(e.getComponent(), item, (int) pos.x, (int) pos.y).show();
				break;
		}
	}

	// does nothing for mouse release
	@Override
	public void mouseReleased(MouseEvent e) {
	}

	// does nothing for mouse enter
	@Override
	public void mouseEntered(MouseEvent e) {
	}

	// does nothing for mouse exit
	@Override
	public void mouseExited(MouseEvent e) {
	}

}
