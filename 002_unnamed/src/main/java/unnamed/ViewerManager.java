/*
 * Keeps an ordered list of NodeItem entries, one per viewer source, and keeps it in step with
 * viewer events. Items are matched to sources by identity, and the list can be rebuilt wholesale
 * by setViewers or turned into a one-level tree. After added, removed or error events, every
 * registered ControllerListener receives an UpdateEvent carrying the current list; change events
 * instead register or unregister each item's owner with the ServiceRegistry.
 */
package unnamed;

import annotations.NonNull;

import java.util.ArrayList;
import java.util.List;

public class ViewerManager implements ViewerListener {

	/**
	 * Returned as is by getViewers, so callers see, and can change, the live list.
	 */
	protected final List<NodeItem> viewers = new ArrayList<>();

	private PropertyFile hub = new PropertyFile();

	public ViewerManager() {
	}

	public ViewerManager(List<ResourceHandle> viewers) {
		this();
		setViewers(viewers);
	}

	public List<NodeItem> getViewers() {
		return viewers;
	}

	public PropertyFile getHub() {
		return hub;
	}

	/**
	 * Compares with ==, so an equal but distinct source is not found; the first match is returned.
	 */
	public NodeItem findViewer(@NonNull DataSource2 source) {
		if (viewers == null) {
			return null;
		}
		for (NodeItem viewer : viewers) {
			if (viewer.getSource() == source) {
				return viewer;
			}
		}
		return null;
	}

	// the item of the viewer that shows the document, or null
	public NodeItem findItemForDocument(Document3 document) {
		return document == null ? null : findViewer(document);
	}

	/**
	 * The root carries a transferable with no item, and there is one child per viewer in list
	 * order; an empty list gives just the root.
	 */
	public TreeNode3 createTree() {
		TreeNode3 nodes = new TreeNode3();
		NodeTransferable data = new NodeTransferable(null);
		nodes.setContent(data);
		if (CollectionUtils.isEmpty(viewers)) {
			return nodes;
		}
		for (NodeItem viewer : viewers) {
			TreeNode3 node = new TreeNode3();
			nodes.addChild(node);
			node.setContent(new NodeTransferable(viewer));
		}
		return nodes;
	}

	/**
	 * Clears first, so null or empty input leaves the manager with no viewers; each handle is
	 * wrapped in a NodeItem bound to this manager.
	 */
	public void setViewers(List<ResourceHandle> sources) {
		viewers.clear();
		if (CollectionUtils.isEmpty(sources)) {
			return;
		}
		for (ResourceHandle item : sources) {
			viewers.add(new NodeItem(this, item));
		}
	}

	/**
	 * Notified in registration order by refreshListeners.
	 */
	List<ControllerListener> listeners = new ArrayList<>();

	/**
	 * Duplicates, judged by equals, are ignored.
	 */
	public void addListener(@NonNull ControllerListener controllerListener) {
		if (!listeners.contains(controllerListener)) {
			listeners.add(controllerListener);
		}
	}

	public void removeListener(@NonNull ControllerListener controllerListener) {
		listeners.remove(controllerListener);
	}

	@Override
	public void onFailure(ViewerEvent event) {
		Log.logger.error(strings[1]);
	}

	@Override
	public void onAdded(ViewerEvent event) {
		// An item is added only when no existing entry's source is identical to its owner, and
		// listeners are told once after the whole batch.
		event.getItems().forEach(r -> {
			boolean exists = false;
			for (NodeItem viewer : getViewers()) {
				if (viewer.getSource() == r.getOwner()) {
					exists = true;
					break;
				}
			}
			if (!exists) {
				viewers.add(new NodeItem(this, r));
			}
		});
		refreshListeners();
	}

	@Override
	public void onRemoved(ViewerEvent event) {
		event.getItems().forEach(r -> {
			NodeItem removed = null;
			for (NodeItem viewer : getViewers()) {
				if (viewer.getSource() == r.getOwner()) {
					removed = viewer;
					break;
				}
			}
			// When nothing matches, removed stays null, and remove(null) leaves a list without
			// null entries unchanged.
			viewers.remove(removed);
		});
		refreshListeners();
	}

	@Override
	public void onChanged(ViewerEvent event) {
		event.getItems().forEach(r -> {
			// Clash items register their owner and all others unregister it; no UpdateEvent is
			// sent for changes.
			if (r.isClash() == true) {
				ServiceRegistry.getInstance().register(r.getOwner());
			} else {
				ServiceRegistry.getInstance().unregister(r.getOwner());
			}
		});
	}

	@Override
	public void onError(ViewerEvent event) {
		Log.logger.error(strings[0]);
		refreshListeners();
	}

	void refreshListeners() {
		// Listeners must not add or remove listeners from onUpdate, because ArrayList.forEach then
		// throws ConcurrentModificationException.
		UpdateEvent update = new UpdateEvent(false).withViewers(viewers);
		listeners.forEach(l -> l.onUpdate(update));
	}
	
	
	private final static String strings[];

	// Decodes the XOR-encoded string table; after each chunk follows the length of the next one.
	static {
		String[] local = new String[2];
		int idx = 0;
		String encData = "";
		int len = "".length();
		char bitsKeyLen = '\u0019';
		int offsetData = -1;
		while (true) {
			offsetData++;
			char[] chars = encData.substring(offsetData, offsetData + bitsKeyLen).toCharArray();
			int i = 0;
			do {
				int mask;
				switch (i % 7) {
				case 0:
					mask = 64;
					break;
				case 1:
					mask = 96;
					break;
				case 2:
					mask = 62;
					break;
				case 3:
					mask = 71;
					break;
				case 4:
					mask = 122;
					break;
				case 5:
					mask = 53;
					break;
				default:
					mask = 52;
					break;
				}
				chars[i] = (char) (chars[i] ^ (127 ^ mask));
				i++;
			} while (i < chars.length);
			local[idx++] = new String(chars).intern();
			if ((offsetData += bitsKeyLen) < len) {
				bitsKeyLen = encData.charAt(offsetData);
				continue;
			}
			break;
		}
		strings = local;
	}
}
