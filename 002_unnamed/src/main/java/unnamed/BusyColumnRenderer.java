package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.event.TreeSelectionEvent;

public class BusyColumnRenderer extends DraggableTreeTable implements TableListener, FilterListener,
		ActionListener, SelectionEventListener {

@Override
public void setFrozen(boolean frozen) {
	this.busy = frozen;
}
@Override
public boolean isFrozen() {
	return busy;
}
private static final String resourceKey;
private ModelTreeSource modelSource = null;
private boolean busy = false;
private int columnIndex = -1;

/**
 * @return the columnIndex
 */
public int getColumnIndex() {
	return columnIndex;
}
	public BusyColumnRenderer(ModelTreeSource modelSource, FilteredTreeTableModel treeModel, SettingsStore settings,
			boolean allowEdit, int dragDropPolicy, SettingsStore cache, SettingsStore flyoutActions,
			List<SettingsStore> parentContext, SettingsStore options) {
		super(treeModel, settings, allowEdit, dragDropPolicy, cache, flyoutActions, parentContext,
				options);

		String[] keys=treeModel.getColumnKeys();
		if (keys != null)
			for (int i = 0; i < keys.length; i++) {
				String key=keys[i];
				if (key.equals(resourceKeys[1])) {
					columnIndex=i;
				}
			}
		this.modelSource = modelSource;
		int ci=getColumnIndex();
		if (ci != -1) {
			TreeProgressRenderer cr = new TreeProgressRenderer(this);
			try {
				this.getColumnModel().getColumn(ci).setCellRenderer(cr);
			} catch (Exception e) {
				Logging.LOG.debug(Logging.describe(e));
			}
		}
	}

	@Override
	protected TreeNode3 createSource() {
		TreeNode3 n = modelSource.getTreeNode();
		return n;
	}
	@Override
	public void valueChanged(TreeSelectionEvent e) {
		if(isFrozen()) return;
		TreeElement n = getSelectedNode();
		if (n instanceof SolidMenuItems) {
			SolidMenuItems t = (SolidMenuItems) n;
			BaseSolid an = t.getItem();
			setFrozen(true);
				final SelectionManager manager = SelectionManager.getInstance();
				manager.select(an);
			setFrozen(false);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {

	}

	@Override
	public void onNodesInserted(TableEvent p) {
		reload();
	}

	@Override
	public void onNodesRemoved(TableEvent p) {
			reload();
	}

	@Override
	public void onNodeChanged(TableEvent p) {
		if(isFrozen()) return;
		repaint();
	}
	@Override
	public void onNodesUpdated(TableEvent p) {
		if(isFrozen()) return;
		repaint();
	}
	@Override
	public void onStructureChanged(TableEvent p) {
			reload();
	}

	@Override
	public void keyPressed(KeyEvent e) {
	}

	@Override
	public void keyReleased(KeyEvent e) {

	}

	@Override
	public void keyTyped(KeyEvent e) {

	}

	@Override
	public void onModelEvent(ModelEvent ee) {
		SelectionEventType eventType = ee.getType();
		switch (eventType) {
		case SELECTION_CHANGED:
			StructureTreeTable.publishSelection(ee, this, null, null);
			break;
		}
	}

	private static final String[] resourceKeys;
	static {
		String[] strings = new String[2];
		unpack("", '\u000f', 111, strings, 0);
		resourceKeys = strings;
		resourceKey = resourceKeys[0];
	}

	// segments lie back to back, each one after the first preceded by its length
	private static int unpack(String packed, int firstLength, int seed, String[] out, int count) {
		int length = firstLength;
		int pos = 0;
		while (true) {
			out[count++] = decode(packed.substring(pos, pos + length).toCharArray(), seed);
			pos += length;
			if (pos >= packed.length()) {
				return count;
			}
			length = packed.charAt(pos);
			pos++;
		}
	}

	// strings are stored XOR-masked with a rotating seven-step key
	private static String decode(char[] chars, int seed) {
		int i = 0;
		do {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 19;
				break;
			case 1:
				mask = 83;
				break;
			case 2:
				mask = 37;
				break;
			case 3:
				mask = 118;
				break;
			case 4:
				mask = 52;
				break;
			case 5:
				mask = 102;
				break;
			default:
				mask = 20;
				break;
			}
			chars[i] = (char) (chars[i] ^ (seed ^ mask));
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}
}
