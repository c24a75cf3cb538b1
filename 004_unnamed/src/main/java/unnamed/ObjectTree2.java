package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

public class ObjectTree2 extends BaseTree implements ItemEventListener, FilterListener,
		ActionListener {
	private static final String key;
	private GroupCollection2 model = null;

	private boolean selected = false;
	private int columnIndex = -1;
	private static final String[] labels;
	static {
		// labels are stored as XOR-encoded chunks, each chunk prefixed by its length
		String[] decoded = new String[2];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u000f';
		int offset = -1;
		while (true) {
			offset++;
			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
				case 0:
					mask = 74;
					break;
				case 1:
					mask = 109;
					break;
				case 2:
					mask = 75;
					break;
				case 3:
					mask = 19;
					break;
				case 4:
					mask = 43;
					break;
				case 5:
					mask = 7;
					break;
				default:
					mask = 111;
				}
				chars[pos] = (char) (chars[pos] ^ (75 ^ mask));
				pos++;
			} while (pos < chars.length);

			decoded[count++] = (new String(chars)).intern();
			if ((offset += chunkLength) >= packedLength) {
				break;
			}

			chunkLength = packed.charAt(offset);
		}

		labels = decoded;
		key = labels[1];
	}

	@Override
	public void setBusy(boolean flag) {
		this.selected = flag;
	}

	@Override
	public boolean isBusy() {
		return this.selected;
	}

	public int getColumnIndex() {
		return this.columnIndex;
	}

	public ObjectTree2(GroupCollection2 resources, ClashTreeModel model,
			String[] aclData, PropertyBag acl, boolean check, int mode,
			PropertyBag owner, PropertyBag search, ArrayList<PropertyBag> activity,
			PropertyBag focus) {
		super(model, acl, check, mode, owner, search, activity, focus);
		Guard2[] traps = OverlapGroup.getTrap();
		String[] columnNames = model.getColumnNames();
		if (columnNames != null) {
			int index = 0;
			boolean checkBounds = traps != null;
			while (true) {
				if (checkBounds) {
					if (index >= columnNames.length) {
						break;
					}

					checkBounds = false;
				} else {
					if (columnNames[index].equals(labels[0])) {
						this.columnIndex = index;
					}

					++index;
					checkBounds = true;
				}
			}
		}

		this.model = resources;
	}

	@Override
	public void onItemResumed(CalendarListener event) {
		this.rebuild();
	}

	@Override
	public void onItemReset(CalendarListener event) {
		if (this.isBusy()) {
			return;
		}

		this.repaint();
	}

	@Override
	public void keyReleased(KeyEvent e) {
	}

	@Override
	public void keyTyped(KeyEvent e) {
	}

	@Override
	public void actionPerformed(ActionEvent e) {
	}

	@Override
	public void onItemCreated(CalendarListener event) {
		this.rebuild();
	}

	@Override
	public void onItemDeleted(CalendarListener event) {
		this.rebuild();
	}

	@Override
	public void onItemSelected(CalendarListener event) {
	}

	@Override
	public void onItemDeselected(CalendarListener event) {
		this.rebuild();
	}

	@Override
	public void onItemExpanded(CalendarListener event) {
		this.rebuild();
	}

	@Override
	public void onItemMoved(CalendarListener event) {
		this.rebuild();
	}

	@Override
	public void mousePressed(MouseEvent e) {
		super.mousePressed(e);
		Guard2[] traps = OverlapGroup.getTrap();
		AppContext2.Point2 point = new AppContext2.Point2(e.getX(), e.getY());
		int row = this.getSelectedRow();
		int column = this.getSelectedColumn();
		switch (e.getButton()) {
		case 1:
			if (traps == null) {
				break;
			}

			return;
		case 3:
			break;
		default:
			return;
		}

		javax.swing.tree.TreePath path = this.getPathForRow(row);
		if (path == null) {
			return;
		}

		DataSourceTransferable data = ((TableRow) path.getLastPathComponent()).getData();
		if (data.getSource() instanceof GroupItem2) {
			OverlapGroup group = ((GroupItem2) data.getSource()).getGroup();
			if (column == 1) {
				ScheduledTask task = group.getEvents().get(0);
				if (task == null) {
					return;
				}

				new ClickContext(e.getComponent(), task, (int) point.x, (int) point.y).show();
				if (traps != null) {
					return;
				}
			}

			if (column == 2) {
				Attendee attendee = group.getItems().get(0);
				if (attendee == null) {
					return;
				}

				new ClickContext(e.getComponent(), attendee.getTarget(), (int) point.x,
						(int) point.y).show();
				if (traps != null) {
					return;
				}
			}

			if (column == 3) {
				ScheduledTask task = group.getEvents().get(1);
				if (task == null) {
					return;
				}

				new ClickContext(e.getComponent(), task, (int) point.x, (int) point.y).show();
				if (traps != null) {
					return;
				}
			}

			if (column == 4) {
				Attendee attendee = group.getItems().get(1);
				if (attendee != null) {
					new ClickContext(e.getComponent(), attendee.getTarget(), (int) point.x,
							(int) point.y).show();
				}
			}
		}
	}

	@Override
	public void onItemUpdated(CalendarListener event) {
		this.rebuild();
	}

	@Override
	public void onItemCollapsed(CalendarListener event) {
	}

	@Override
	public void onItemLocked(CalendarListener event) {
	}

	@Override
	public void onItemRenamed(CalendarListener event) {
	}

	@Override
	public void onItemSaved(CalendarListener event) {
	}

	@Override
	public void onItemLoaded(CalendarListener event) {
	}

	@Override
	public void onItemClosed(CalendarListener event) {
	}

	@Override
	public void onItemUnlocked(CalendarListener event) {
	}

	@Override
	public void onItemCopied(CalendarListener event) {
	}

	@Override
	public void onItemOpened(CalendarListener event) {
	}

	@Override
	public void onItemValidated(CalendarListener event) {
	}

	@Override
	public void onItemInvalidated(CalendarListener event) {
	}

	@Override
	public void onItemStarted(CalendarListener event) {
	}

	@Override
	public void onItemStopped(CalendarListener event) {
	}

	@Override
	public void onItemPaused(CalendarListener event) {
	}

	@Override
	public TreeNode3 createModel() {
		return this.model.buildTree();
	}
}
