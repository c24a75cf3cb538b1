package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.tree.TreePath;

public class ResourceTree2 extends BaseTree implements ModelListener2, FilterListener,
		ActionListener {
	private static final String key;
	private ModelEventBroadcaster model = null;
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
					mask = 103;
					break;
				case 1:
					mask = 115;
					break;
				case 2:
					mask = 21;
					break;
				case 3:
					mask = 28;
					break;
				case 4:
					mask = 80;
					break;
				case 5:
					mask = 120;
					break;
				default:
					mask = 96;
				}
				chars[pos] = (char) (chars[pos] ^ (49 ^ mask));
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
	public void setSelected(boolean flag) {
		this.selected = flag;
	}

	@Override
	public boolean isSelected() {
		return this.selected;
	}

	@Override
	public void setBusy(boolean flag) {
		setSelected(flag);
	}

	@Override
	public boolean isBusy() {
		return isSelected();
	}

	public int getColumnIndex() {
		return this.columnIndex;
	}

	public ResourceTree2(ModelEventBroadcaster menu, ClashTreeModel model, String[] aclData,
			PropertyBag acl, boolean check, int mode, PropertyBag owner,
			PropertyBag search, ArrayList<PropertyBag> activity, PropertyBag focus) {
		super(model, acl, check, mode, owner, search, activity, focus);
		boolean active = Route.isActive();
		this.model = null;
		this.selected = false;
		this.columnIndex = -1;
		String[] columnNames = model.getColumnNames();
		if (columnNames != null) {
			int index = 0;
			boolean checkBounds = !active;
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

		this.model = menu;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
	}

	@Override
	public void onUpdate(EventPayload event) {
		this.rebuild();
	}

	@Override
	public void onRefresh(EventPayload event) {
		if (this.isSelected()) {
			return;
		}

		this.repaint();
	}

	@Override
	public void onRemove(EventPayload event) {
		this.rebuild();
	}

	@Override
	public void onRename(EventPayload event) {
		this.rebuild();
	}

	@Override
	public void onMove(EventPayload event) {
		this.rebuild();
	}

	@Override
	public void mousePressed(MouseEvent e) {
		boolean active = Route.isActive();
		super.mousePressed(e);
		AppContext2.Point2 point = new AppContext2.Point2(e.getX(), e.getY());
		int row = this.getSelectedRow();
		this.getSelectedColumn();
		switch (e.getButton()) {
		case 1:
			if (active) {
				break;
			}

			return;
		case 3:
			break;
		default:
			return;
		}

		TreePath path = this.getPathForRow(row);
		if (path != null) {
			DataSourceTransferable data = ((TableRow) path.getLastPathComponent()).getData();
			if (data.getSource() instanceof TreeNode12) {
				Route route = ((TreeNode12) data.getSource()).getValue();
				if (route != null) {
					new ClickContext(e.getComponent(), route, (int) point.x, (int) point.y)
							.show();
				}
			}
		}
	}

	@Override
	public TreeNode3 createModel() {
		return this.model.buildTree();
	}
}
