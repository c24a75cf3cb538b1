package unnamed;

import geom.Point4;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.tree.TreePath;

public class ComponentTree extends BaseTree
	implements SceneModelListener, ValueListener, ActionListener {
	private ModuleData owner    = null;
	private boolean  expanded = false;
	private int      matchIndex;
	
	private static final String[] keys;
	private static final String keyName;

	public ComponentTree(ModuleData owner, EntryTreeModel model, String[] columnLabels, Settings2 colIndex, boolean sort, int textIndent, Settings2 unused1, Settings2 unused2, ArrayList<Settings2> others, Settings2 unused3) {
		super(model, colIndex, sort, textIndent, unused1, unused2, others, unused3);
		int v = TaskRecord.getVersion();
		
		matchIndex = -1;

		final String[] names = model.columnNames();
		if (names != null) {
			int i = 0;
			int tmr = (int) (v == 0 ? 1 : 0);

			while (!(tmr != 0 ? i >= names.length : false)) {
				tmr = (int) 0;
				if (names[i].equals(keys[1])) {
					matchIndex = i;
				}
				++i;
				tmr = (int) 1;
			}
		}

		this.owner = owner;
		
		if (!(Checks.isEnabled())) TaskRecord.setVersion(++v);
	}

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
	public boolean isBusy() { return expanded; }

	@Override
	public void setBusy(boolean value) { this.expanded = value; }

	@Override
	public void mousePressed(MouseEvent e) {
		int v = TaskRecord.getVersion();
		
		super.mousePressed(e);
		final Point4 pt = new Point4(e.getX(), e.getY());

		final int row = this.rowAtPoint(e.getPoint());
		final int col = this.getSelectedColumn();

		switch (e.getButton()) {
			case MouseEvent.BUTTON1:
				if (v != 0) break;
				return;
			case MouseEvent.BUTTON3:
				break;
			default:
				return;
		}

		final TreePath path = this.getPathForRow(row);
		if (path == null) return;
		final DataTreeNode node = (DataTreeNode) (path.getLastPathComponent());
		final NodeValue obj = node.getNodeData();

		if (obj.getValue() instanceof TreeNode10) {
			final TreeNode10 entry = (TreeNode10) obj.getValue();

			if (col == 2) {
				final ComponentRef item = entry.getItem().getSource();
				if (item != null) {
					new MouseContext(e.getComponent(), item, (int) pt.x, (int) pt.y).show();
				}
			}
		}
	}

	@Override
	public void onItemMoved(Attributes2 e) {  }

	@Override
	public void onHierarchyChanged(Attributes2 e) {
		reload();
	}

	@Override
	public void onItemChanged(Attributes2 e) {  }

	@Override
	public void onConnectionRemoved(Attributes2 e) {  }

	@Override
	public void onConnectionAdded(Attributes2 e) {  }

	@Override
	public void onSelectionChanged(Attributes2 e) {  }

	@Override
	public void onConnectionChanged(Attributes2 e) {  }

	@Override
	public void onGroupAdded(Attributes2 e) {  }

	@Override
	public void onSelectionCleared(Attributes2 e) {  }

	@Override
	public void onGroupChanged(Attributes2 e) {  }

	@Override
	public void onLayerAdded(Attributes2 e) {  }

	@Override
	public void onGroupRemoved(Attributes2 e) {  }

	@Override
	public void onItemReplaced(Attributes2 e) {
		reload();
	}

	@Override
	public void onItemAdded(Attributes2 e) {
		reload();
	}

	@Override
	public void onTaskFinished(Attributes2 e) {
		reload();
	}

	@Override
	public void onViewChanged(Attributes2 e) {  }

	@Override
	public void onLayerChanged(Attributes2 e) {  }

	@Override
	public void onViewReset(Attributes2 e) {  }

	@Override
	public void onLayerRemoved(Attributes2 e) {  }

	@Override
	public void onTaskStarted(Attributes2 e) {
		reload();
	}

	@Override
	public void keyTyped(KeyEvent e) {  }

	@Override
	public void keyReleased(KeyEvent e) {  }

	public int getMatchIndex() { return matchIndex; }

	// the name of the column that shows progress; the other trees look for it too
	static String getProgressColumn() { return keys[1]; }

	@Override
	public void onItemRemoved(Attributes2 e) {
		reload();
	}
	
	static {
		// Decodes the packed string table.
		final String[] decoded = new String[3];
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
						key = 7;
						break;
					case 1:
						key = 12;
						break;
					case 2:
						key = 11;
						break;
					case 3:
						key = 61;
						break;
					case 4:
						key = 104;
						break;
					case 5:
						key = 126;
						break;
					default:
						key = 28;
						break;
				}
				chars[index] = (char) (chars[index] ^ (19 ^ key));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((offset += segmentLength) >= packedLength) break;
			segmentLength = packed.charAt(offset);
		}
		keys = decoded;
		keyName = ComponentTree.keys[0];
	}

	/**
	 * Selects the rows up to the node holding the given item and switches the window's tab.
	 */
	public void selectNodeFor(MainWindow4 window, ComponentRef item) {
		int v = TaskRecord.getVersion();
		
		if (item == null || window == null) return;
		
		int i = 0;
		int tmr = (int) (v == 0 ? 1 : 0);

		while (!(tmr != 0 ? i >= getRowCount() : false)) {
			tmr = (int) 0;
			final TreePath path = getPathForRow(i);
			final DataTreeNode node = (DataTreeNode) path.getLastPathComponent();
			final NodeValue obj = node.getNodeData();

			if (obj.getValue() instanceof TreeNode10
			&& ((TreeNode10) obj.getValue()).getItem().getSource() == item) {
				setRowSelectionInterval(0, i);
				expandPath(path);
				if ((v == 0)) break;
			}

			++i;
			tmr = (int) 1;
		}

		HashMap<String, Integer> keys = window.getTabIndexes();
		window.getTabs().setSelectedIndex(keys.get(ComponentTree.keys[2]));
	}

	@Override
	protected Object createModel() {
		return owner.getRoot();
	}

	// GUESS: the rows holding the entry's own entries selected, and the window on this tree's tab
	public void addSelection(MainWindow4 window, MultiSelection entry) {
		if (entry == null || window == null) return;
		clearSelection();
		for (int i = 0; i < getRowCount(); i++) {
			final Object value = ((DataTreeNode) getPathForRow(i).getLastPathComponent()).getNodeData().getValue();
			if (entry.getChildren().contains(value)) addRowSelectionInterval(i, i);
		}
		final javax.swing.JTabbedPane tabs = window.getTabs();
		for (int i = 0; i < tabs.getTabCount(); i++) {
			if (javax.swing.SwingUtilities.isDescendingFrom(this, tabs.getComponentAt(i))) tabs.setSelectedIndex(i);
		}
	}
}
