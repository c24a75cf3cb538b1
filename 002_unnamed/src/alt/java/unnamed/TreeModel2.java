/*
 * Keeps a document tree in which a root TreeModel2-owned TreeNode7 holds no item and each document
 * becomes one direct child. The tree is rebuilt from whole lists on load and reload events, and
 * patched on add and remove events. After each change, every registered TreeListener2 gets an
 * EventData carrying this model and the project under entries of the static keys table. A static
 * flag shared by all instances is read at construction to decide whether to log.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.EventListenerList;

public class TreeModel2 implements ChangeObserver {
	
	public PropertyFile getStore() {
		return this.store;
	}
	public AppContext3 getSession() {
		return this.session;
	}
	public Project getOwner() {
		return this.owner;
	}
	
	/**
	 * The flag is read first so that logging reflects its state at the moment construction began;
	 * owner is nulled and then set to project.
	 */
	public TreeModel2(Project project, AppContext3 session, List<Document2> docs) {
		boolean flagSet = TreeModel2.getFlag();
		this.store = new PropertyFile();
		this.listeners = new EventListenerList();
		this.root = null;
		this.owner = null;
		
		this.owner = project;
		this.session = session;
		
		// A null docs list leaves an item-less root with no children, so getTree still has a root
		// to build from.
		rebuild(docs);		
		if (flagSet) Settings4.log("");
	}
	/**
	 * EventListenerList accepts the same listener twice, so duplicates are rejected here by
	 * identity to avoid double notification.
	 */
	public void addListener(TreeListener2 listener) {
		TreeListener2[] listeners = this.listeners.getListeners(TreeListener2.class);
		
		for (int i = 0; i < listeners.length; i++)
			if (listeners[i] == listener)
				return;
		this.listeners.add(TreeListener2.class, listener);
	}
	/**
	 * EventListenerList removes one matching registration and does nothing if the listener is
	 * absent.
	 */
	public void removeListener(TreeListener2 listener) {
		this.listeners.remove(TreeListener2.class, listener);
	}
	public TreeListener2[] getListeners() {
		return this.listeners.getListeners(TreeListener2.class);
	}
	public TreeNode3 getTree() {
		return this.root.build(true);
	}
	/**
	 * Discards the old root entirely, so nodes added earlier by documentAdded are lost; a list of
	 * three documents yields a root with three children in list order, and a document listed twice
	 * gets two nodes.
	 */
	public void rebuild(List<Document2> docs) {
		this.root = new TreeNode7(this);
		this.root.setItem(null);
		
		if (!(docs != null)) return;
		for (Document2 doc : docs) {
			TreeNode7 child = new TreeNode7(this);
			child.setItem(doc);
			this.root.addChild(child);
		}
	}
	@Override
	public void documentsLoaded(EventContext ctx) {
		// The document list is read from keys[0]; a null list returns early without rebuilding or
		// notifying.
		Project project = (Project)ctx.get(keys[1]);
		
		ArrayList<Document2> docs = (ArrayList<Document2>)ctx.get(keys[0]);
		if (docs == null) return;
		rebuild(docs);
		
		// EventData is built only when at least one listener is registered.
		if (!(getListeners() == null) && !(getListeners().length <= 0)) {
			EventData data = new EventData();
			data.put(keys[6], this);
			data.put(keys[1], project);
			for (TreeListener2 listener: getListeners()) {
				listener.treeChanged(data);
			}
		}
	}
	@Override public void documentsReloaded(EventContext ctx) {
		Project project = (Project)ctx.get(keys[1]);
		
		// Unlike documentsLoaded, the list is taken from keys[4].
		ArrayList<Document2> docs = (ArrayList<Document2>)ctx.get(keys[4]);
		if (docs == null) return;
		rebuild(docs);
		
		if (!(getListeners() == null) && !(getListeners().length <= 0)) {
			EventData data = new EventData();
			data.put(keys[6], this);
			data.put(keys[1], project);
			for (TreeListener2 listener: getListeners()) {
				listener.treeChanged(data);
			}
		}
	}
	@Override public void projectActivated(EventContext ctx) {
		Project project = (Project)ctx.get(TreeModel2.keys[1]);
		
	}
	@Override public void projectClosed(EventContext ctx) {
		Project project = (Project)ctx.get(TreeModel2.keys[3]);		
	}
	@Override public void documentOpened(EventContext ctx) {}
	@Override public void documentClosed(EventContext ctx) {}
	@Override public void documentSaved(EventContext ctx) {}
	@Override public void documentRenamed(EventContext ctx) {}
	@Override public void documentMoved(EventContext ctx) {}
	@Override public void documentCopied(EventContext ctx) {}
	@Override public void documentLocked(EventContext ctx) {}
	@Override public void documentUnlocked(EventContext ctx) {}
	@Override public void selectionChanged(EventContext ctx) {}
	@Override public void propertyChanged(EventContext ctx) {}
	@Override public void projectSaved(EventContext ctx) {}
	
	@Override
	public void documentAdded(EventContext ctx) {
		Project project = (Project)ctx.get(TreeModel2.keys[1]);
		Document2 item = (Document2)ctx.get(TreeModel2.keys[5]);
		
		if (item == null) return;
		this.root.addItem(item);
		
		if (!(getListeners() == null) && !(getListeners().length <= 0)) {
			EventData data = new EventData();
			data.put(TreeModel2.keys[6], this);
			data.put(TreeModel2.keys[1], project);
			data.put(TreeModel2.keys[5], ctx.get(TreeModel2.keys[5]));
			for (TreeListener2 listener: getListeners()) {
				listener.itemAdded(data);
			}
		}
	}
	
	@Override 
	public void documentUpdated(EventContext ctx) {
		Project project = (Project)ctx.get(keys[1]);
		
		if (!(getListeners() == null) && !(getListeners().length <= 0)) {
			EventData data = new EventData();
			data.put(keys[2], this);
			data.put(keys[1], project);
			data.put(keys[7], ctx.get(keys[5]));
			for (TreeListener2 listener: getListeners()) {
				listener.itemUpdated(data);
			}
		}
	}
	@Override public void documentRemoved(EventContext ctx) {
		Project project = (Project)ctx.get(keys[1]);
		Document2 item = (Document2)ctx.get(keys[5]);
		
		if (item == null) return;
		// Listeners are notified even if no node held the item, since only a null item returns
		// early.
		this.root.removeItem(item);
		
		if (!(getListeners() == null) && !(getListeners().length <= 0)) {
			EventData data = new EventData();
			data.put(keys[6], this);
			data.put(keys[1], project);
			data.put(keys[5], ctx.get(keys[5]));
			for (TreeListener2 listener: getListeners()) {
				listener.itemRemoved(data);
			}
		}
	}
	@Override public void projectRenamed(EventContext ctx) {}
	@Override public void viewChanged(EventContext ctx) {}
	@Override public void settingsChanged(EventContext ctx) {}
	@Override
	public void contentChanged(EventContext ctx) {
		Project proj = (Project)ctx.get(TreeModel2.keys[1]);
		
		if (!(getListeners() == null) && !(getListeners().length <= 0)) {
			EventData data = new EventData();
			data.put(TreeModel2.keys[6], this);
			data.put(TreeModel2.keys[1], proj);
			for (TreeListener2 listener: getListeners()) {
				listener.treeChanged(data);
			}
		}
	}
	@Override
	public void contentRefreshed(EventContext ctx) {
		Project proj = (Project)ctx.get(keys[1]);
		
		if (!(getListeners() == null) && !(getListeners().length <= 0)) {
			EventData data = new EventData();
			data.put(keys[6], this);
			data.put(keys[1], proj);
			for (TreeListener2 listener: getListeners()) {
				listener.treeRefreshed(data);
			}
		}
	}
	public static void setFlag(boolean flag) {
		TreeModel2.flag = flag;
	}
	public static boolean getFlag() {
		return TreeModel2.flag;
	}	
	/**
	 * True exactly when the static flag is false.
	 */
	public static boolean isClear() {
		boolean c = TreeModel2.getFlag();
		if (!c) return true;
		return false;
	}
	private PropertyFile store;
	private final EventListenerList listeners;
	protected TreeNode7 root;
	protected AppContext3 session;
	protected Project owner;
	/**
	 * Static, so shared by every instance; the static initializer resets it to false.
	 */
	private static boolean flag;
	/**
	 * Eight entries read by position; each handler depends on these fixed indexes.
	 */
	private static final String[] keys; static {
		// Decodes the lookup keys from length-prefixed, XOR-masked chunks of two sources.
		String[] tempKeys = new String[8];
		int pointer = 0;
		String rawData = "";
		int rawSize = rawData.length();
		int chunkSize = 16;
		int readPosition = -1;
		int xorBase = 86;
		boolean secondPart = false;
		setFlag(false);
		while (true) {
			readPosition++;
			char[] buffer = rawData.substring(readPosition, readPosition + chunkSize).toCharArray();
			int index = 0;
			do {
				int byteMask;
				// The mask repeats every seven characters, and each character is XORed with
				// xorBase combined with that mask.
				switch (index % 7) {
				case 0: byteMask = 59; break;
				case 1: byteMask = 87; break;
				case 2: byteMask = 42; break;
				case 3: byteMask = 93; break;
				case 4: byteMask = 43; break;
				case 5: byteMask = 30; break;
				default: byteMask = 82; break;
				}
				buffer[index] ^= xorBase ^ byteMask;
				index++;
			} while (index < buffer.length);
			String parsed = new String(buffer).intern();
			tempKeys[pointer++] = parsed;
			readPosition += chunkSize;
			if (readPosition < rawSize) {
				// The character after a chunk gives the length of the next chunk, and the loop
				// continues in the same source.
				chunkSize = rawData.charAt(readPosition);
				continue;
			}
			// The second source ends the loop; the first switches to it with its own chunk length
			// and xorBase.
			if (secondPart) break;
			secondPart = true;
			rawData = "";
			rawSize = rawData.length();
			chunkSize = 9;
			readPosition = -1;
			xorBase = 16;
		}
		keys = tempKeys;
	}
}
