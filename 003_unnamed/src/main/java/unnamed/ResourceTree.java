package unnamed;

import geom.Point4;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.tree.TreePath;

public class ResourceTree extends BaseTree
	implements SceneModelListener, ValueListener, ActionListener {
	private EventCollection owner   = null;
	private boolean  expanded = false;
	private int      matchIndex;
	
	private static final String[] keys;
	private static final String keyName;

	public ResourceTree(EventCollection owner, EntryTreeModel model, String[] columnNames, Settings2 colWidths, boolean sort, int roleColWidth, Settings2 verbColWidth, Settings2 codeColWidth, ArrayList<Settings2> columns, Settings2 pathColWidth) {
		super(model, colWidths, sort, roleColWidth, verbColWidth, codeColWidth, columns, pathColWidth);
		final String[] stringResults = Event6.getStrings();
		
		matchIndex = -1;

		final String[] names = model.columnNames();
		if (names != null) {
			int i = 0;
			boolean v = stringResults == null;

			while (!(v ? i >= names.length : false)) {
				v = false;
				if (names[i].equals(keys[0])) {
					matchIndex = i;
				}
				++i;
				v = true;
			}
		}

		this.owner = owner;
	}

	public int getMatchIndex() { return matchIndex; }

	@Override
	public boolean isBusy() { return expanded; }

	@Override
	public void actionPerformed(ActionEvent e) {  }

	@Override
	public void onDisplayChanged(Attributes2 e) {
		if (isBusy()) return;
		repaint();
	}

	@Override
	public void onModelReloaded(Attributes2 e) {
		reload();
	}

	@Override
	public void mousePressed(MouseEvent e) {
		super.mousePressed(e);
		final String[] stringResults = Event6.getStrings();
		final Point4 pt = new Point4(e.getX(), e.getY());

		final int row = this.getSelectedRow();
		final int col = this.getSelectedColumn();

		switch (e.getButton()) {
			case MouseEvent.BUTTON1:
				if (stringResults != null) break;
				return;
			case MouseEvent.BUTTON3:
				break;
			default:
				return;
		}

		final TreePath path = this.getPathForRow(row);
		final DataTreeNode node = (DataTreeNode) (path.getLastPathComponent());
		final NodeValue obj = node.getNodeData();

		if (obj.getValue() instanceof EventView) {
			final EventView entry = (EventView) obj.getValue();
			final Event6 event = entry.getEvent();

			if (col == 1) {
				final Cell2 task = event.getTasks().get(0);
				if (task == null) return;
				new MouseContext(e.getComponent(), task, (int) pt.x, (int) pt.y).show();
				if (stringResults == null) return;
			}

			if (col == 2) {
				final CacheEntry item = event.getItems().get(0);
				if (item == null) return;
				new MouseContext(e.getComponent(), (ItemProvider) item.getSource(), (int) pt.x, (int) pt.y).show();
				if (stringResults == null) return;
			}

			if (col == 3) {
				final Cell2 task = event.getTasks().get(1);
				if (task == null) return;
				new MouseContext(e.getComponent(), task, (int) pt.x, (int) pt.y).show();
				if (stringResults == null) return;
			}

			if (col == 4) {
				final CacheEntry item = event.getItems().get(1);
				if (item != null) {
					new MouseContext(e.getComponent(), (ItemProvider) item.getSource(), (int) pt.x, (int) pt.y).show();
				}
			}
		}
	}
	
	static {
		// Decodes the packed string table.
		final String[] decoded = new String[2];
		int count = 0;
		final String packed = "";
		final int packedLength = "".length();
		char segmentLength = '\u000f';
		int offset = -1;
		while (true) {
			offset++;
			final char[] chars = packed.substring(offset, offset + segmentLength).toCharArray();
			int index = 0;
			do {
				final int key;
				switch (index % 7) {
					case 0:
						key = 102;
						break;
					case 1:
						key = 36;
						break;
					case 2:
						key = 79;
						break;
					case 3:
						key = 122;
						break;
					case 4:
						key = 34;
						break;
					case 5:
						key = 80;
						break;
					default:
						key = 1;
						break;
				}
				chars[index] = (char) (chars[index] ^ (25 ^ key));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((offset += segmentLength) >= packedLength) break;
			segmentLength = packed.charAt(offset);
		}
		keys = decoded;
		keyName = ResourceTree.keys[1];
	}

	@Override
	public void onLayerRemoved(Attributes2 e) {  }

	@Override
	public void onLayerChanged(Attributes2 e) {  }

	@Override
	public void onGroupChanged(Attributes2 e) {  }

	@Override
	public void onLayerAdded(Attributes2 e) {  }

	@Override
	public void onGroupAdded(Attributes2 e) {  }

	@Override
	public void onGroupRemoved(Attributes2 e) {  }

	@Override
	public void onSelectionChanged(Attributes2 e) {  }

	@Override
	public void onSelectionCleared(Attributes2 e) {  }

	@Override
	public void onConnectionAdded(Attributes2 e) {  }

	@Override
	public void onConnectionChanged(Attributes2 e) {  }

	@Override
	public void onItemReplaced(Attributes2 e) {
		reload();
	}

	@Override
	public void onConnectionRemoved(Attributes2 e) {  }

	@Override
	public void onItemChanged(Attributes2 e) {  }

	@Override
	public void onItemMoved(Attributes2 e) {  }

	@Override
	public void onHierarchyChanged(Attributes2 e) {
		reload();
	}

	@Override
	public void onItemRemoved(Attributes2 e) {
		reload();
	}

	@Override
	public void onItemAdded(Attributes2 e) {
		reload();
	}

	@Override
	public void onTaskStarted(Attributes2 e) {
		reload();
	}

	@Override
	public void onTaskFinished(Attributes2 e) {
		reload();
	}

	@Override
	public void onViewChanged(Attributes2 e) {  }

	@Override
	public void onViewReset(Attributes2 e) {  }

	@Override
	public void keyTyped(KeyEvent e) {  }

	@Override
	public void keyReleased(KeyEvent e) {  }

	@Override
	public void setBusy(boolean value) { this.expanded = value; }

	@Override
	protected Object createModel() {
		return owner.toTree();
	}
}
