/*
 * Holds a tree of cache entries under a root that has no entry, and relays dialog events to
 * registered tree listeners. The constructor builds the tree from a list, and onLoad rebuilds it
 * from the list carried in the event's parameters; onAddNode and onRemoveNode edit the tree below
 * the root. Each handled event copies the owning project and selected parameters into a new
 * TreeEvent, adds this model to it, and passes it to the registered listeners; handlers with empty
 * bodies ignore their event. Listeners are kept in an EventListenerList keyed by TreeListener2,
 * and snapshot serializes the whole tree starting at root.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.EventListenerList;

public class TreeModel implements DialogListener2 {

	/**
	 * Created once per model and never replaced here, so getRegistry returns the same instance for
	 * the model's whole life.
	 */
	private ConfigProperties registry = new ConfigProperties();
	
	public ConfigProperties getRegistry(){
		return registry;
	}
	
	private final EventListenerList listeners = new EventListenerList();
	/**
	 * Replaced wholesale by rebuild and non-null once the constructor returns, which snapshot and
	 * the node handlers rely on.
	 */
	protected TreeNode root = null;
	protected EventBus context;
	
	public TreeNode getRoot(){
		return root;
	}
	
	public EventBus getContext() {
		return context;
	}

	protected Project view = null;

	public Project getView() {
		return view;
	}

	/**
	 * View and context are assigned before rebuild so the tree exists when construction ends; a
	 * null list yields a root with no children.
	 */
	public TreeModel(Project parent, EventBus context, List<CacheEntry> data) {
		view = parent;
		this.context = context;
		rebuild(data);
	}

	/**
	 * The identity check keeps a listener from being registered twice, since EventListenerList.add
	 * accepts duplicates and a duplicate would receive every event twice.
	 */
	public void addTreeListener(TreeListener2 listener) {
		for (TreeListener2 k : listeners.getListeners(TreeListener2.class))
			if (k == listener)
				return;
		listeners.add(TreeListener2.class, listener);
	}

	public void removeTreeListener(TreeListener2 listener) {
		listeners.remove(TreeListener2.class, listener);
	}

	public TreeListener2[] getTreeListeners() {
		return listeners.getListeners(TreeListener2.class);
	}

	/**
	 * Only this outer call passes true, so finish runs once on the returned RootNode while nested
	 * nodes are serialized with false.
	 */
	public RootNode snapshot() {
		return root.toSnapshot(true);
	}

	/**
	 * Drops the previous tree and makes a fresh root with no entry, then adds one child per entry
	 * in list order; a three-entry list gives a root with three leaf children. Listeners are not
	 * notified here.
	 */
	public void rebuild(List<CacheEntry> data) {
		root = new TreeNode(this);
		root.setItem(null);
		if (data != null) {
			for (CacheEntry s : data) {
				TreeNode node = new TreeNode(this);
				node.setItem(s);
				root.addChild(node);
			}
		}
	}

	@Override
	public void onAttach(Attributes2 params) {
		// The value is cast to Project, so a non-Project value under that key throws
		// ClassCastException before any listener is called.
		Project owner = (Project) params.get(lookupKeys[6]);
		// The event is built only when at least one listener is registered; the loop walks the
		// array taken at its start.
		if (getTreeListeners() != null && getTreeListeners().length > 0) {
			TreeEvent e = new TreeEvent();
			e.put(lookupKeys[5], this);
			e.put(lookupKeys[6], owner);
			for (TreeListener2 r : getTreeListeners())
				r.onUpdate(e);
		}
	}

	@Override
	public void onDetach(Attributes2 params) {
		Project owner = (Project) params.get(lookupKeys[0]);
		if (getTreeListeners() != null && getTreeListeners().length > 0) {
			TreeEvent e = new TreeEvent();
			e.put(lookupKeys[8], this);
			e.put(lookupKeys[6], owner);
			// Copies one incoming parameter into the outgoing event under a different key.
			e.put(lookupKeys[9], params.get(lookupKeys[2]));
			for (TreeListener2 r : getTreeListeners())
				r.onUpdate(e);
		}		
	}
	
	@Override
	public void onUpdate(Attributes2 params) {
		Project owner = (Project) params.get(lookupKeys[6]);
		if (getTreeListeners() != null && getTreeListeners().length > 0) {
			TreeEvent e = new TreeEvent();
			e.put(lookupKeys[5], this);
			e.put(lookupKeys[6], owner);
			e.put(lookupKeys[10], params.get(lookupKeys[1]));
			for (TreeListener2 r : getTreeListeners())
				r.onUpdate(e);
		}		
	}
	
	@Override
	public void onRemoveNode(Attributes2 params) {
		Project owner = (Project) params.get(lookupKeys[6]);
		// Returns before changing the tree or notifying anyone when the entry is missing from
		// params.
		CacheEntry node = (CacheEntry) params.get(lookupKeys[4]);
		if(node == null) return;
		// Adds the entry as a new direct child of root even if it is already in the tree, because
		// addItem does no lookup.
		root.addItem(node);
		if (getTreeListeners() != null && getTreeListeners().length > 0) {
			TreeEvent e = new TreeEvent();
			e.put(lookupKeys[5], this);
			e.put(lookupKeys[6], owner);
			e.put(lookupKeys[3], params.get(lookupKeys[3]));
			for (TreeListener2 r : getTreeListeners())
				r.onAttach(e);
		}
	}

	@Override
	public void onHideNode(Attributes2 params) {
		Project owner = (Project) params.get(lookupKeys[6]);
		if (getTreeListeners() != null && getTreeListeners().length > 0) {
			TreeEvent e = new TreeEvent();
			e.put(lookupKeys[5], this);
			e.put(lookupKeys[6], owner);
			e.put(lookupKeys[3], params.get(lookupKeys[3]));
			for (TreeListener2 r : getTreeListeners())
				r.onDetach(e);
		}
	}

	@Override
	public void onAddNode(Attributes2 params) {
		Project owner = (Project) params.get(lookupKeys[6]);
		CacheEntry node = (CacheEntry) params.get(lookupKeys[3]);
		if(node == null) return;
		// removeNode matches by reference, so a distinct entry object that is merely equal is left
		// in place.
		root.removeNode(node);
		if (getTreeListeners() != null && getTreeListeners().length > 0) {
			TreeEvent e = new TreeEvent();
			e.put(lookupKeys[5], this);
			e.put(lookupKeys[6], owner);
			e.put(lookupKeys[3], params.get(lookupKeys[3]));
			for (TreeListener2 r : getTreeListeners())
				r.onHide(e);
		}
	}

	@Override
	public void onRefresh(Attributes2 params) {
		Project owner = (Project) params.get(lookupKeys[6]);
		if (getTreeListeners() != null && getTreeListeners().length > 0) {
			TreeEvent e = new TreeEvent();
			e.put(lookupKeys[5], this);
			e.put(lookupKeys[6], owner);
			for (TreeListener2 r : getTreeListeners())
				r.onUpdate(e);
		}		
	}

	@Override
	public void onStart(Attributes2 params) {
	}

	@Override
	public void onStop(Attributes2 params) {
	}

	@Override
	public void onPause(Attributes2 params) {
	}

	@Override
	public void onResume(Attributes2 params) {
	}

	@Override
	public void onLoad(Attributes2 params) {
		Project owner = (Project) params.get(lookupKeys[6]);
		// A missing list makes rebuild leave an empty root; rebuilding before notifying means
		// listeners see the new tree.
		rebuild((ArrayList<CacheEntry>) params.get(lookupKeys[7]));
		if (getTreeListeners() != null && getTreeListeners().length > 0) {
			TreeEvent e = new TreeEvent();
			e.put(lookupKeys[5], this);
			e.put(lookupKeys[6], owner);
			for (TreeListener2 r : getTreeListeners())
				r.onUpdate(e);
		}	
	}

	@Override
	public void onSave(Attributes2 params) {
	}

	@Override
	public void onClose(Attributes2 params) {
	}

	@Override
	public void onReset(Attributes2 params) {
		
		// Unlike the other handlers, which call onUpdate, onAttach, onDetach or onHide, this one
		// forwards to onReset.
		Project owner = (Project) params.get(lookupKeys[6]);
		if (getTreeListeners() != null && getTreeListeners().length > 0) {
			TreeEvent e = new TreeEvent();
			e.put(lookupKeys[5], this);
			e.put(lookupKeys[6], owner);
			for (TreeListener2 r : getTreeListeners())
				r.onReset(e);
		}
	}

	@Override
	public void onChange(Attributes2 params) {
	}

	@Override
	public void onSelect(Attributes2 params) {
	}

	@Override
	public void onFocus(Attributes2 params) {
	}

	@Override
	public void onBlur(Attributes2 params) {
	}

	@Override
	public void onMove(Attributes2 params) {
	}

	@Override
	public void onResize(Attributes2 params) {
	}

	@Override
	public void onScroll(Attributes2 params) {
	}

	@Override
	public void onClick(Attributes2 params) {
	}

	/**
	 * Filled once by the static block; handlers pick entries by position, so reordering them
	 * changes which parameter each handler reads and writes.
	 */
	private static final String[] lookupKeys;

	// Decodes the packed lookup strings, read from two blocks with different keys
	static {
		String[] keys = new String[11];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		// Length of the first chunk; each later chunk's length is read from the character just
		// before it.
		char partLength = '\b';
		int index = -1;
		int key = 75;
		boolean lastBlock = false;
		while (true) {
			index++;
			char[] chars = packed.substring(index, index + partLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				// Each character is XORed with the block key combined with one of seven masks
				// chosen by position modulo 7.
				switch (pos % 7) {
				case 0:
					mask = 107;
					break;
				case 1:
					mask = 31;
					break;
				case 2:
					mask = 19;
					break;
				case 3:
					mask = 117;
					break;
				case 4:
					mask = 82;
					break;
				case 5:
					mask = 79;
					break;
				default:
					mask = 99;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
			} while (pos < chars.length);
			keys[count++] = new String(chars).intern();
			if ((index += partLength) < packedLength) {
				partLength = packed.charAt(index);
				continue;
			}
			// After the first block the state is reset with a new key for one more pass, and
			// exhausting that second block ends the loop.
			if (lastBlock)
				break;
			packed = "";
			packedLength = "".length();
			partLength = '\b';
			index = -1;
			key = 40;
			lastBlock = true;
		}
		lookupKeys = keys;
	}
}
