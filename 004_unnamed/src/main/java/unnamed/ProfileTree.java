package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.tree.TreePath;

public class ProfileTree extends BaseTree implements ItemEventListener, FilterListener,
		ActionListener {
	private static final String key;
	private ItemCollection model = null;
	private boolean selected = false;
	private int columnIndex = -1;
	private static final String[] labels;
	static {
		// labels are stored as XOR-encoded chunks, each chunk prefixed by its length
		String[] decoded = new String[3];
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
					mask = 87;
					break;
				case 1:
					mask = 80;
					break;
				case 2:
					mask = 30;
					break;
				case 3:
					mask = 44;
					break;
				case 4:
					mask = 19;
					break;
				case 5:
					mask = 52;
					break;
				default:
					mask = 78;
				}
				chars[pos] = (char) (chars[pos] ^ (9 ^ mask));
				pos++;
			} while (pos < chars.length);

			decoded[count++] = (new String(chars)).intern();
			if ((offset += chunkLength) >= packedLength) {
				break;
			}

			chunkLength = packed.charAt(offset);
		}

		labels = decoded;
		key = labels[0];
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

	public ProfileTree(ItemCollection providers, ClashTreeModel model, String[] aclData,
			PropertyBag acl, boolean check, int mode, PropertyBag owner,
			PropertyBag search, ArrayList<PropertyBag> activity, PropertyBag focus) {
		super(model, acl, check, mode, owner, search, activity, focus);
		int variant = ExportRecord.computeVariantCode();
		this.columnIndex = -1;
		String[] columnNames = model.getColumnNames();
		if (columnNames != null) {
			int index = 0;
			boolean checkBounds = variant == 0;
			while (true) {
				if (checkBounds) {
					if (index >= columnNames.length) {
						break;
					}

					checkBounds = false;
				} else {
					if (columnNames[index].equals(labels[1])) {
						this.columnIndex = index;
					}

					++index;
					checkBounds = true;
				}
			}
		}

		this.model = providers;
		if (Guard2.getCurrent() != null) {
			++variant;
			ExportRecord.setVariant(variant);
		}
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

	public void selectNode(MainFrame context, Labeled2 item) {
		int variant = ExportRecord.computeVariantCode();
		if (item != null && context != null) {
			int row = 0;
			boolean checkBounds = variant == 0;
			while (true) {
				if (!checkBounds) {
					TreePath path = this.getPathForRow(row);
					DataSourceTransferable data = ((TableRow) path.getLastPathComponent()).getData();
					if (data.getSource() instanceof TreeNode5
							&& ((TreeNode5) data.getSource()).getData().getOwner() == item) {
						this.setRowSelectionInterval(1, row);
						this.expandPath(path);
						if (variant == 0) {
							break;
						}
					}

					++row;
					checkBounds = true;
					continue;
				}

				if (row >= this.getRowCount()) {
					break;
				}

				checkBounds = false;
			}

			HashMap tabIndexes = context.getTabIndexes();
			context.getTabs().setSelectedIndex((Integer) tabIndexes.get(labels[2]));
			return;
		}
	}

	@Override
	public void mousePressed(MouseEvent e) {
		int variant = ExportRecord.computeVariantCode();
		super.mousePressed(e);
		AppContext2.Point2 point = new AppContext2.Point2(e.getX(), e.getY());
		int row = this.getSelectedRow();
		int column = this.getSelectedColumn();
		switch (e.getButton()) {
		case 1:
			if (variant != 0) {
				break;
			}

			return;
		case 3:
			break;
		default:
			return;
		}

		TreePath path = this.getPathForRow(row);
		if (path == null) {
			return;
		}

		DataSourceTransferable data = ((TableRow) path.getLastPathComponent()).getData();
		if (data.getSource() instanceof TreeNode5) {
			TreeNode5 node = (TreeNode5) data.getSource();
			if (column == 2) {
				Labeled2 owner = (Labeled2) node.getData().getOwner();
				if (owner != null) {
					new ClickContext(e.getComponent(), owner, (int) point.x, (int) point.y)
							.show();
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
