package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.tree.TreePath;


public class ItemTree2 extends BaseTree implements ItemEventListener, FilterListener, ActionListener {

	private static final String title;

	private EventGroup owner;
	private boolean active;
	private int index;

	@Override
	public void setActive(boolean b) {
		active = b;
	}

	@Override
	public boolean isActive() {
		return active;
	}

	@Override
	public void setBusy(boolean busy) {
		setActive(busy);
	}

	@Override
	public boolean isBusy() {
		return isActive();
	}

	public int getIndex() {
		return index;
	}

	public ItemTree2(EventGroup model, ClashTreeModel columns, String[] cells, PropertyBag selCol, boolean expanded, int depth, PropertyBag border, PropertyBag offset, ArrayList<PropertyBag> rows, PropertyBag indent) {
		super(columns, selCol, expanded, depth, border, offset, rows, indent);
		int[] state = Schedule.getState();
		owner = null;
		active = false;
		index = -1;
		String[] cols = columns.getColumnNames();
		if (cols != null) {
			int i = 0;
			// with a state set, the first column is read before the bounds check
			if (state != null || i < cols.length) {
				do {
					if (cols[i].equals(lookupKeys[0]))
						index = i;
					i++;
				} while (i < cols.length);
			}
		}

		owner = model;
		if (Guard2.getCurrent() != null) {
			Schedule.setState(new int[4]);
		}
	}

	@Override
	public void onItemResumed(CalendarListener e) {
		reload();
	}

	@Override
	public void onItemReset(CalendarListener e) {
		if (isActive()) {
			return;
		}
		repaint();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
	}

	@Override
	public void onItemCreated(CalendarListener e) {
		reload();
	}

	@Override
	public void onItemDeleted(CalendarListener e) {
		reload();
	}

	@Override
	public void onItemChanged(CalendarListener e) {
		reload();
	}

	@Override
	public void onItemSelected(CalendarListener e) {
	}

	@Override
	public void onItemDeselected(CalendarListener e) {
		reload();
	}

	@Override
	public void onItemExpanded(CalendarListener e) {
		reload();
	}

	@Override
	public void onItemMoved(CalendarListener e) {
		reload();
	}

	@Override
	public void mousePressed(MouseEvent e) {
		super.mousePressed(e);
		int[] state = Schedule.getState();
		Point2 pt = new Point2(e.getX(), e.getY());
		int idx = rowAtPoint(e.getPoint());
		int column = getSelectedColumn();
		switch(e.getButton()) {
		case 1:
			if (state == null)
				return;
			break;
		case 3:
			break;
		default:
			return;
		}
		TreePath path = getPathForRow(idx);
		if (path == null)
			return;
		TableRow node = (TableRow) path.getLastPathComponent();
		DataSourceTransferable ctx = node.getData();
		if (ctx.getSource() instanceof ExpressionEvaluator) {
			Schedule result = ((ExpressionEvaluator) ctx.getSource()).getEngine();
			if (column == 1) {
				Entry entry = result.getEvents().get(0).getEntry();
				if (entry == null)
					return;
				(new ClickContext(e.getComponent(), entry, (int) pt.x, (int) pt.y)).show();
				if (state == null)
					return;
			}
			if (column == 2) {
				Entry entry = (Entry) result.getEvents().get(0);
				if (entry == null)
					return;
				(new ClickContext(e.getComponent(), entry, (int) pt.x, (int) pt.y)).show();
				if (state == null)
					return;
			}
			if (column == 3) {
				Entry entry = result.getEvents().get(1).getEntry();
				if (entry == null)
					return;
				(new ClickContext(e.getComponent(), entry, (int) pt.x, (int) pt.y)).show();
				if (state == null)
					return;
			}
			if (column == 4) {
				Entry entry = (Entry) result.getEvents().get(1);
				if (entry == null)
					return;
				(new ClickContext(e.getComponent(), entry, (int) pt.x, (int) pt.y)).show();
			}
		}
	}

	@Override
	public void onItemUpdated(CalendarListener e) {
		reload();
	}

	@Override
	public void onItemCollapsed(CalendarListener e) {
		reload();
	}

	@Override
	public void onItemLocked(CalendarListener e) {
		reload();
	}

	@Override
	public void onItemRenamed(CalendarListener e) {
		reload();
	}

	@Override
	public void onItemSaved(CalendarListener e) {
	}

	@Override
	public void onItemLoaded(CalendarListener e) {
	}

	@Override
	public void onItemClosed(CalendarListener e) {
	}

	@Override
	public void onItemUnlocked(CalendarListener e) {
		reload();
	}

	@Override
	public void onItemCopied(CalendarListener e) {
	}

	@Override
	public void onItemOpened(CalendarListener e) {
	}

	@Override
	public void onItemValidated(CalendarListener e) {
	}

	@Override
	public void onItemInvalidated(CalendarListener e) {
	}

	@Override
	public void onItemStarted(CalendarListener e) {
	}

	@Override
	public void onItemStopped(CalendarListener e) {
	}

	@Override
	public void onItemPaused(CalendarListener e) {
	}

	@Override
	public TreeNode3 createModel() {
		return owner.build();
	}

	private static final String[] lookupKeys;

	static {
		// decodes the masked lookup keys; every part after the first is preceded by its length
		String[] keys = new String[2];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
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
					mask = 0x3F;
					break;
				case 1:
					mask = 0x7B;
					break;
				case 2:
					mask = 0x33;
					break;
				case 3:
					mask = 0x74;
					break;
				case 4:
					mask = 0x66;
					break;
				case 5:
					mask = 0x39;
					break;
				default:
					mask = 0x2B;
				}
				chars[i] = (char) (chars[i] ^ (0x15 ^ mask));
				i++;
			} while (i < chars.length);
			keys[count++] = new String(chars).intern();
			pos += partLength;
			if (pos >= packedLength)
				break;
			partLength = packed.charAt(pos);
		}
		lookupKeys = keys;
		title = lookupKeys[1];
	}
}
