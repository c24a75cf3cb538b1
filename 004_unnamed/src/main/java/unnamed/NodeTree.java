/*
 * Shows node rows in a table-style view and keeps it in step with node events. Change, remove,
 * insert and update events rebuild the model through reload, and a selection event only repaints
 * unless the tree is busy. The model is built by the owning EventDispatchingModel. Callers can
 * select the row whose TreeBuilder holds a given RouteWriter, and open editor or detail windows
 * for a writer. Mouse presses register the row's content and may open a context menu for the row's
 * writer.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.tree.TreePath;


public class NodeTree extends BaseTree implements NodeChangeListener, FilterListener, ActionListener {

	private static final String title;

	/**
	 * Builds the view that createModel returns; assigned as the last step of the constructor.
	 */
	private EventDispatchingModel owner = null;
	/**
	 * Busy flag checked by onNodeSelected; starts false.
	 */
	private boolean active;
	/**
	 * Position of the last column named lookupKeys[0], or -1 when none matches or the model
	 * reports no column names.
	 */
	private int index ;

	@Override
	public void setBusy(boolean b) {
		active = b;
	}

	@Override
	public boolean isBusy() {
		return active;
	}

	public int getIndex() {
		return index;
	}

	public NodeTree(EventDispatchingModel model, ClashTreeModel columns, String[] cells, PropertyBag selCol, boolean expanded, int depth, PropertyBag border, PropertyBag offset, ArrayList<PropertyBag> rows, PropertyBag indent) {
		super(columns, selCol, expanded, depth, border, offset, rows, indent);
		int[] state = EventDispatchingModel.getFlags();
		active = false;
		index = -1;
		String[] cols = columns.getColumnNames();
		if (cols != null) {
			int i = 0;
			// without flags, the first column is read before the bounds check
			if (state == null || i < cols.length) {
				do {
					if (cols[i].equals(lookupKeys[0]))
						index = i;
					i++;
				} while (i < cols.length);
			}
		}

		owner = model;
	}

	/**
	 * Builds a TransformEditorPanel from the frame and the writer, then shows and packs it.
	 */
	public void showEditor(MainFrame frame, RouteWriter region) {
		TransformEditorPanel dlg = new TransformEditorPanel(frame, region);
		dlg.setVisible(true);
		dlg.pack();
		return;
	}

	/**
	 * Builds a ControlPanelFrame from the frame and the writer, then shows and packs it.
	 */
	public void showDetails(MainFrame frame, RouteWriter node) {
		ControlPanelFrame details = new ControlPanelFrame(frame, node);
		details.setVisible(true);
		details.pack();
		return;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
	}

	/**
	 * Structural node events rebuild the tree, while a selection event only repaints.
	 */
	@Override
	public void onNodeChanged(NodeEvent e) {
		reload();
	}

	@Override
	public void onNodeSelected(NodeEvent e) {
		if (isBusy()) {
			return;
		}
		repaint();
	}

	@Override
	public void onNodeRemoved(NodeEvent e) {
		reload();
	}

	@Override
	public void onNodeInserted(NodeEvent e) {
		reload();
	}

	@Override
	public void onNodeUpdated(NodeEvent e) {
		reload();
	}

	/**
	 * Matches rows whose source is a TreeBuilder whose task is itemIn, compared by identity, then
	 * selects and expands each match.
	 */
	public void selectNode(RouteWriter itemIn) {
		int[] state = EventDispatchingModel.getFlags();
		int i = 0;
		// without flags, the first row is read before the bounds check and the search goes on after a match
		if (state == null || i < getRowCount()) {
			do {
				TreePath pt1 = getPathForRow(i);
				TableRow pt2 = (TableRow) pt1.getLastPathComponent();
				DataSourceTransferable var = pt2.getData();
				if (var.getSource() instanceof TreeBuilder && ((TreeBuilder) var.getSource()).getTask() == itemIn) {
					setRowSelectionInterval(0, i);
					expandPath(pt1);
					if (state != null)
						return;
				}
				i++;
			} while (i < getRowCount());
		}
	}

	@Override
	public void mousePressed(MouseEvent e) {
		AppContext5 ctx = AppContext5.getInstance();
		// The base handling runs first, before this override reads the row under the pointer.
		super.mousePressed(e);
		Point2 pt = new Point2(e.getX(), e.getY());
		int idx = rowAtPoint(e.getPoint());
		int[] state = EventDispatchingModel.getFlags();
		int col = getSelectedColumn();
		TreePath path = getPathForRow(idx);
		if (path == null)
			return;
		TableRow node2 = (TableRow) path.getLastPathComponent();
		DataSourceTransferable ctx3 = node2.getData();
		RouteWriter region = null;
		// Only TreeBuilder rows yield a writer; for any other row region stays null and no menu is
		// shown.
		if (ctx3.getSource() instanceof TreeBuilder) {
			region = ((TreeBuilder) ctx3.getSource()).getTask();
			if (region.getContent() instanceof Item2) {
				AppContext3.getCurrent().register((Item2) region.getContent());
			}
		}
		// Button 1 returns when flags exist; without flags it replaces the Guard2 table with a new
		// four-slot array and goes on to the menu. Button 3 goes straight to the menu, and any
		// other button returns.
		switch(e.getButton()) {
		case 1:
			if (state != null)
				return;
			Guard2.setTable(new Guard2[4]);
			break;
		case 3:
			break;
		default:
			return;
		}
		if (region != null)
			(new ClickContext(e.getComponent(),region, (int)pt.x, (int)pt.y)).show();
	}

	@Override
	public TreeNode3 createModel() {
		// Hands the tree the view built by the owner.
		return owner.buildView();
	}

	private static final String[] lookupKeys;

	static {
		// decodes the masked lookup keys; every part after the first is preceded by its length
		String[] keys = new String[2];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		// Length of the first part; each later part's length is taken from the character just
		// before it.
		char partLength = 15;
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = packed.substring(pos, pos + partLength).toCharArray();
			int i = 0;
			do {
				int mask;
				switch(i % 7) {
				case 0:
					mask = 0x5E;
					break;
				case 1:
					mask = 0x5E;
					break;
				case 2:
					mask = 0x1F;
					break;
				case 3:
					mask = 0x3B;
					break;
				case 4:
					mask = 0x7B;
					break;
				case 5:
					mask = 0x5A;
					break;
				default:
					mask = 0x59;
				}
				// Each mask in the seven-step cycle is combined with 0x3C before the XOR.
				chars[i] = (char) (chars[i] ^ (0x3C ^ mask));
				i++;
			} while (i < chars.length);
			keys[count++] = new String(chars).intern();
			pos += partLength;
			if (pos >= packedLength)
				break;
			partLength = packed.charAt(pos);
		}
		lookupKeys = keys;
		// With two keys, the title is the last one and the column key is the first.
		title = lookupKeys[1];
	}
}
