package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.TreeSelectionEvent;

public class BusyTreeRenderer extends DraggableTreeTable implements ControllerListener, FilterListener,
		ActionListener, SelectionEventListener {

	@Override
	public void setFrozen(boolean frozen) {
		this.busy = frozen;
	}
	@Override
	public boolean isFrozen() {
		return busy;
	}
	private static final String headerText;
	private ViewerManager treeController = null;
	private boolean busy = false;

	public BusyTreeRenderer(final ViewerManager treeController, FilteredTreeTableModel treeModel, SettingsStore settings, boolean allowEdit,
			int dragDropPolicy, SettingsStore cache, SettingsStore flyoutActions,
			List<SettingsStore> parentContext, SettingsStore options) {
		super(treeModel, settings, allowEdit, dragDropPolicy, cache,
				flyoutActions, parentContext, options);
		this.treeController = treeController;
		this.treeController.addListener(this);
	}

	@Override
	protected TreeNode3 createSource() {
		return treeController.createTree();
	}
	@Override
	public void valueChanged(TreeSelectionEvent e) {
		TreeElement n = getSelectedNode();
		if (n instanceof NodeItem) {
			NodeItem t = (NodeItem) n;
			ResourceHandle an = t.getHandle();
			setFrozen(true);
				if (an.getOwner() != null) {
					final SelectionManager manager = SelectionManager.getInstance();
					manager.select(an.getOwner());
				}
			setFrozen(false);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Logging.LOG.debug(messages[0]);
	}


	@Override
	public void onModelEvent(ModelEvent eventType) {
		SelectionEventType eventType2 = eventType.getType();
		if(eventType2==SelectionEventType.SELECTION_CHANGED){
			Collection<?> solids=eventType.getSolids();
			Collection<?> documents=eventType.getDocuments();
			ArrayList<NodeItem> found = new ArrayList<NodeItem>();
			if (!CollectionHelper.isEmpty(documents)) {
				for (Iterator<?> it = documents.iterator(); it.hasNext();) {
					Document3 prj = (Document3) it.next();
					NodeItem it2 = treeController.findItemForDocument(prj);
					if(it2!= null) {
						found.add(it2);
					}
				}
			}
			if (!CollectionHelper.isEmpty(solids)) {
				for (Iterator<?> it = solids.iterator(); it.hasNext();) {
					BaseSolid item = (BaseSolid) it.next();
					NodeItem it2 = treeController.findViewer(item);
					if(it2!= null) {
						found.add(it2);
					}
				}
			}
			selectItems(found, null);
		}
	}

	private static final String[] messages;
	static {
		String[] strings = new String[4];
		int count = unpack("", '\u001f', 45, strings, 0);
		unpack("", '\u000f', 58, strings, count);
		messages = strings;
		headerText = messages[2];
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
				mask = 63;
				break;
			case 1:
				mask = 99;
				break;
			case 2:
				mask = 78;
				break;
			case 3:
				mask = 90;
				break;
			case 4:
				mask = 27;
				break;
			case 5:
				mask = 123;
				break;
			default:
				mask = 69;
				break;
			}
			chars[i] = (char) (chars[i] ^ (seed ^ mask));
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}

	/**
	 * @return the displayName
	 */
	public String getDisplayName() {
		return Messages.format(messages[1], new Object[0]);
	}
	/**
	 * @return the description
	 */
	public String getDescription() {
		return Messages.format(messages[3], new Object[0]);
	}
	@Override
	public void onReset(UpdateEvent eventType) {
		reload();
	}

}
