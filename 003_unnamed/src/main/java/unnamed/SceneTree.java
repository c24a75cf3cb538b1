package unnamed;

import geom.Point4;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

public class SceneTree extends BaseTree
	implements TreeNodeListener, ValueListener, ActionListener {
	private PageData owner   = null;
	private boolean  expanded = false;
	private int      matchIndex;

	private static final String[] keys;
	private static final String keyName;

	public SceneTree(PageData in, EntryTreeModel model, String[] names, Settings2 params, boolean doSorting, int initialWidthWeight, Settings2 unused1, Settings2 unused2, ArrayList<Settings2> others, Settings2 unused3) {
		super(model, params, doSorting, initialWidthWeight, unused1, unused2, others, unused3);
		int[] tmr = PageData.loadFlags();
		
		matchIndex = -1;

		String[] columnNames = model.columnNames();
		if (columnNames != null) {
			int i = 0;
			int v = (tmr != null ? 1 : 0);
			while (!(v != 0 ? i >= columnNames.length : false)) {
				v = 0;
				if (columnNames[i].equals(keys[0])) {
					matchIndex = i;
				}
				++i;
				v = 1;
			}
		}

		owner = in;
		if ((Checks.isFlagged())) {
			PageData.storeFlags(new int[4]);
		}
	}

	public SceneTree(PageData in, EntryTreeModel model, TreeCellRenderer renderer, int initialWidthWeight) {
		super(model, renderer, initialWidthWeight);
		int[] tmr = PageData.loadFlags();
		
		matchIndex = -1;

		String[] columnNames = model.columnNames();
		if (columnNames != null) {
			int i = 0;
			int v = (tmr != null ? 1 : 0);
			while (!(v != 0 ? i >= columnNames.length : false)) {
				v = 0;
				if (columnNames[i].equals(keys[1])) {
					matchIndex = i;
				}
				++i;
				v = 1;
			}
		}

		owner = in;
	}

	@Override
	public boolean isBusy() { return expanded; }

	/**
	 * Sets whether this tree is busy.
	 */
	@Override
	public void setBusy(boolean value) { this.expanded = value; }

	public int getMatchIndex() { return matchIndex; }

	@Override
	public void actionPerformed(ActionEvent e) {  }

	@Override
	public void onRepaintRequest(NodeEvent e) {
		if (isBusy()) return;
		repaint();
	}

	@Override
	public void onStructureChanged(NodeEvent e) {
		reload();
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
	public void onNodeChanged(NodeEvent e) {
		reload();
	}

	/**
	 * Selects the row of the node holding the given content and switches the window's tab.
	 */
	public void selectNodeFor(MainWindow4 window, Content page) {
		int[] tmr = PageData.loadFlags();
		
		if (page == null || window == null) return;
		
		int i = 0;
		int v = (tmr != null ? 1 : 0);

		while (!(v != 0 ? i >= getRowCount() : false)) {
			v = 0;
			final TreePath path = getPathForRow(i);
			final DataTreeNode node = (DataTreeNode) path.getLastPathComponent();
			final NodeValue obj = node.getNodeData();

			if (obj.getValue() instanceof SceneEntry
			&& ((SceneEntry) obj.getValue()).getContent() == page) {
				setRowSelectionInterval(0, i);
				expandPath(path);
				if (tmr != null) break;
			}

			++i;
			v = 1;
		}

		
		HashMap<String, Integer> keys = window.getTabIndexes();
		window.getTabs().setSelectedIndex(keys.get(SceneTree.keys[2]));
	}

	@Override
	public void mousePressed(MouseEvent e) {
		super.mousePressed(e);
		int[] tmr = PageData.loadFlags();
		final Point4 pt = new Point4(e.getX(), e.getY());

		final int row = this.getSelectedRow();
		this.getSelectedColumn();

		final TreePath path = this.getPathForRow(row);
		if (path == null) return;

		final DataTreeNode node = (DataTreeNode) (path.getLastPathComponent());
		final NodeValue obj = node.getNodeData();

		Content page = null;
		if (obj.getValue() instanceof SceneEntry) {
			final SceneEntry entry = (SceneEntry) obj.getValue();
			page = entry.getContent();
			
			if (page instanceof Item2)
				Session2.current().record((Item2) page);
		}

		switch (e.getButton()) {
			case MouseEvent.BUTTON1:
				if (tmr == null) break;
				return;
			case MouseEvent.BUTTON3:
				break;
			default:
				return;
		}

		if (page != null) {
			new MouseContext(e.getComponent(), page, (int) pt.x, (int) pt.y).show();
		}
	}

	@Override
	protected Object createModel() {
		return owner.getRootNode();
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
						key = 126;
						break;
					case 1:
						key = 56;
						break;
					case 2:
						key = 27;
						break;
					case 3:
						key = 53;
						break;
					case 4:
						key = 39;
						break;
					case 5:
						key = 59;
						break;
					default:
						key = 25;
						break;
				}
				chars[index] = (char) (chars[index] ^ (95 ^ key));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((offset += segmentLength) >= packedLength) break;
			segmentLength = packed.charAt(offset);
		}
		keys = decoded;
		keyName = SceneTree.keys[0];
	}
}
