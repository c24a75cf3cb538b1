package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

public class EditorHost {
	/**
	 * A raw list: forEachItem casts every entry to BaseSelection, so only selections may be added.
	 */
	public List selections;
	public Object context;
	// the items sent to the editing queue (as 002 Host2 keeps its actions)
	public final List<BaseSelection> queued = new ArrayList<>();
	public TreeNode3 root;
	public AppContext4 application;
	public MainWindow10 window;
	// which of the window's items this host's tab shows
	public Predicate<BaseSelection> filter;
	public SelectableTable table;

	public EditorHost(AppContext4 application, MainWindow10 window, Predicate<BaseSelection> filter) {
		this.application = application;
		this.window = window;
		this.filter = filter;
		this.selections = new ArrayList<>();
	}

	/**
	 * This form leaves selections null, and forEachItem then visits nothing.
	 */
	public EditorHost() {
	}

	// the project folder whose items the tab lists
	public Folder folder;

	public void setFolder(Folder folder) {
		this.folder = folder;
	}

	public void setTable(SelectableTable table) {
		this.table = table;
	}

	public void forEachItem(Consumer<BaseSelection> consumer) {
		if (selections != null)
			for (Object item : selections)
				consumer.accept((BaseSelection) item);
	}

	// the tab's items as a snapshot taken now: one entry per item the host lists, its name under its kind's key
	// (GUESS: no item kind given), named after the folder
	public Snapshot getSnapshot() {
		List<SnapshotItem> items = new ArrayList<>();
		forEachItem(item -> items.add(new SnapshotItem(null, new PropertyKey3.Named(String.valueOf(item.getKind()), null), item.getName())));
		// Without a folder the snapshot's name is empty; its time is the moment of the call.
		return new Snapshot(folder != null ? folder.getName() : "", new java.util.Date(), items);
	}

	public Object getContext() {
		return context;
	}

	// the host queues what it is asked to edit (twin 002 ItemMenu: host.getActions().add/addAll, same flag 2)
	public EditorHost getEditor() {
		return this;
	}

	/**
	 * Editing only adds the item to the queue; nothing here takes items off it.
	 */
	public void edit(BaseSelection item) {
		queued.add(item);
	}

	public void editAll(List<BaseSelection> items) {
		queued.addAll(items);
	}

	public TreeNode3 getRoot() {
		return root;
	}

	public List getSelections() {
		return selections;
	}

	// shows the item's changed values: the tab's table is drawn again (twin 002 Host2.refresh)
	public void refresh(BaseSelection baseSelection) {
		// If no table has been set, refresh does nothing.
		if (table != null)
			table.repaint();
	}
}
