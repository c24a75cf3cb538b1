/*
 * Shows tree rows in a table-style view and keeps it in step with tree-change events. Insert,
 * delete, move and replace events rebuild the model through reload, and a refresh only repaints.
 * The model comes from the owning TreeModelManager's snapshot. Callers can select the row for a
 * Track or RouteWriter and switch the frame to a fixed tab. Mouse presses register the row's
 * content and, for qualifying buttons, open a context menu chosen by the clicked column and the
 * row's source type.
 */
package unnamed;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.tree.TreePath;


public class MapTree extends BaseTree implements TreeChangeListener, FilterListener, ActionListener {

	/**
	 * Set once in the static block to the second decoded lookup key.
	 */
	private static final String title;

	/**
	 * Supplies the snapshot that createModel returns; assigned as the last step of the
	 * constructor.
	 */
	private TreeModelManager owner = null;
	/**
	 * Busy flag; while it is true, onRefresh skips its repaint. Starts false.
	 */
	private boolean active;
	/**
	 * Position of the last column whose name equals lookupKeys[2], or -1 when none matches or the
	 * model reports no column names.
	 */
	private int index;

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

	public MapTree(TreeModelManager menu, ClashTreeModel columns, String[] cells, PropertyBag selCol, boolean expanded, int depth, PropertyBag border, PropertyBag offset, ArrayList<PropertyBag> rows, PropertyBag indent) {
		super(columns, selCol, expanded, depth, border, offset, rows, indent);
		Guard2[] guards = Entry.getGuards();
		active = false;
		index = -1;
		String[] cols = columns.getColumnNames();
		if (cols != null) {
			int i = 0;
			// without guards, the first column is read before the bounds check
			if (guards == null || i < cols.length) {
				do {
					// The loop does not stop at a match, so a later match overwrites an earlier
					// one: for names {A, K, B, K} with K matching, index ends as 3.
					if (cols[i].equals(lookupKeys[2]))
						index = i;
					i++;
				} while (i < cols.length);
			}
		}
		owner = menu;
	}

	/**
	 * Walks the visible rows looking for one whose data source is the given entry by identity, as
	 * either a Track or a RouteWriter. It selects and expands that row, then switches the frame's
	 * tabs to the tab registered under lookupKeys[0].
	 */
	public void selectMapEntry(MainFrame frame, Entry entry) {
		Guard2[] guards = Entry.getGuards();
		if (entry == null || frame == null) {
			return;
		}
		int i = 0;
		// without guards, the first row is read before the bounds check and the search goes on after a match
		if (guards == null || i < getRowCount()) {
			do {
				TreePath pt1 = getPathForRow(i);
				TableRow pt2 = (TableRow) pt1.getLastPathComponent();
				DataSourceTransferable var = pt2.getData();
				check: {
					if (var.getSource() instanceof Track) {
						if ((Track) var.getSource() != entry)
							break check;
						setRowSelectionInterval(1, i);
						expandPath(pt1);
						if (guards != null)
							break;
					}
					if (var.getSource() instanceof RouteWriter && (RouteWriter) var.getSource() == entry) {
						setRowSelectionInterval(1, i);
						expandPath(pt1);
						if (guards != null)
							break;
					}
				}
				i++;
			} while (i < getRowCount());
		}
		HashMap hash = frame.getTabIndexes();
		// The tab map must hold an Integer under lookupKeys[0]; a missing key unboxes null and
		// throws.
		frame.getTabs().setSelectedIndex((Integer) hash.get(lookupKeys[0]));
	}

	@Override
	public void keyTyped(KeyEvent e) {
	}

	@Override
	public void actionPerformed(ActionEvent e) {
	}

	/**
	 * Structural changes rebuild the whole tree, while onRefresh below only repaints.
	 */
	@Override
	public void onReplace(EventArgs e) {
		reload();
	}

	@Override
	public void onRefresh(EventArgs e) {
		if (isBusy()) {
			return;
		}
		repaint();
	}

	@Override
	public void onInsert(EventArgs e) {
		reload();
	}

	@Override
	public void onDelete(EventArgs e) {
		reload();
	}

	@Override
	public void onMove(EventArgs e) {
		reload();
	}

	@Override
	public void mousePressed(MouseEvent e) {
		Guard2[] guards = Entry.getGuards();
		// Point2 keeps the press location for placing the menus, and the AWT Point is used for the
		// row and column hit tests.
		Point2 pt = new Point2(e.getX(), e.getY());
		Point pt2 = new Point(e.getX(), e.getY());
		int idx = rowAtPoint(pt2);
		int column = columnAtPoint(pt2);
		TreePath path = getPathForRow(idx);
		if (path == null)
			return;
		TableRow node = (TableRow) path.getLastPathComponent();
		DataSourceTransferable ctx = node.getData();
		// Registration happens for every button, before the button filter below decides whether a
		// menu appears.
		if (ctx.getSource() instanceof RouteWriter) {
			Document2 region = ((RouteWriter) ctx.getSource()).getContent();
			if (region instanceof Item2) {
				AppContext3.getCurrent().register((Item2) region);
			}
		}
		// Button 3 always reaches the menu code, button 1 reaches it only when there are no
		// guards, and any other button returns here.
		switch(e.getButton()) {
		case 1:
			if (guards == null)
				break;
		case 2:
		default:
			return;
		case 3:
		}
		if (ctx.getSource() instanceof Track) {
			Track state = (Track) ctx.getSource();
			// Column 3 opens a menu for the track's provider, but only when that provider is a
			// MenuProvider2; otherwise the press is ignored.
			if (column == 3) {
				if (!(state.getProvider() instanceof MenuProvider2 menu))
					return;
				(new ClickContext(e.getComponent(), menu, (int) pt.x, (int) pt.y)).show();
				if (guards != null)
					return;
			}
			if (column != 0)
				return;
			(new ClickContext(e.getComponent(), state, (int) pt.x, (int) pt.y)).show();
			if (guards != null)
				return;
		}
		// For RouteWriter rows, column 0 opens a menu for the writer, column 1 for its content and
		// column 2 for its schedule; a null content or schedule shows nothing.
		if (ctx.getSource() instanceof RouteWriter) {
			RouteWriter region = (RouteWriter) ctx.getSource();
			if (column == 0) {
				(new ClickContext(e.getComponent(), region, (int) pt.x, (int) pt.y)).show();
				if (guards != null)
					return;
			}
			if (column == 1) {
				Document2 map = region.getContent();
				if (map == null)
					return;
				(new ClickContext(e.getComponent(), map, (int) pt.x, (int) pt.y)).show();
				if (guards != null)
					return;
			}
			if (column == 2) {
				Route p = region.getSchedule();
				if (p != null) {
					(new ClickContext(e.getComponent(), p, (int) pt.x, (int) pt.y)).show();
				}
			}
		}
	}

	@Override
	public void onChange(EventArgs e) {
	}

	/**
	 * Hands the tree the owner's snapshot, so owner must already be assigned when this is called.
	 */
	@Override
	public TreeNode3 createModel() {
		return owner.createSnapshot();
	}

	private static final String[] lookupKeys;

	static {
		// decodes the masked lookup keys; every part after the first is preceded by its length
		String[] keys = new String[3];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		// Length of the first part; each later part's length is read from the character just
		// before it.
		char partLength = 9;
		int pos = -1;
		while (true) {
			// Steps over the length character; on the first pass it only moves from -1 to 0.
			pos++;
			char[] chars = packed.substring(pos, pos + partLength).toCharArray();
			int i = 0;
			do {
				int mask;
				// The mask cycles with period 7 over the position within a part, so position 7
				// uses the same mask as position 0. Each mask is combined with 0x61 before the
				// XOR.
				switch(i % 7) {
				case 0:
					mask = 0x4C;
					break;
				case 1:
					mask = 0x3D;
					break;
				case 2:
					mask = 0x39;
					break;
				case 3:
					mask = 0x19;
					break;
				case 4:
					mask = 0x6B;
					break;
				case 5:
					mask = 0x4D;
					break;
				default:
					mask = 0x03;
				}
				chars[i] = (char) (chars[i] ^ (0x61 ^ mask));
				i++;
			} while (i < chars.length);
			keys[count++] = new String(chars).intern();
			pos += partLength;
			// Ends once the position reaches the end of the packed text; the array limits the
			// result to three parts.
			if (pos >= packedLength)
				break;
			partLength = packed.charAt(pos);
		}
		lookupKeys = keys;
		title = lookupKeys[1];
	}
}
