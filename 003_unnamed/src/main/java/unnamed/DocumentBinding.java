package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.function.Consumer;

public class DocumentBinding extends Context7 {
	private final ItemStore session;
	private final List<DocumentBinding> children = new ArrayList<>();
	private DocumentBinding parent;
	private Item4 item;
	private Context6 context;
	private Path path;
	private String name;
	private String notes;
	private String modifiedBy;
	private String folderName;
	private Date created;
	private Date modified;
	private long timestamp;
	private long revision;
	private SyncState syncState = SyncState.NEW;
	private Status2 status;

	public DocumentBinding(ItemStore session) {
		this.session = session;
	}

	public static DocumentBinding create(EventBus bus, String name, DocumentBinding parent, boolean attach,
			boolean withItem, Date date) {
		// A child shares its parent's session; a binding made without a parent has a null session.
		DocumentBinding binding = new DocumentBinding(parent != null ? parent.session : null);
		binding.name = name;
		binding.created = date;
		binding.modified = date;
		// The path is derived only when the parent has a path and the name is non-null. Otherwise
		// it stays null, and the date getters fall back to the stored dates.
		if (parent != null && parent.path != null && name != null) {
			binding.path = parent.path.resolve(name);
		}
		if (withItem) {
			Item4 item = new Item4();
			item.setName(name);
			binding.setItem(item);
		}
		// Only when attach is set and a parent is given. The items are linked only if both sides
		// hold one; the bindings are always linked.
		if (attach && parent != null) {
			if (parent.item != null && binding.item != null) {
				parent.item.addChild(binding.item);
			}
			parent.addChild(binding);
		}
		return binding;
	}

	public ItemStore getSession() {
		return session;
	}

	public List<DocumentBinding> getChildren() {
		return Collections.unmodifiableList(children);
	}

	public void addChild(DocumentBinding child) {
		// Re-parenting removes the child from its old parent's list first, so it is never listed
		// under two parents.
		if (child.parent != null) {
			child.parent.children.remove(child);
		}
		child.parent = this;
		children.add(child);
	}

	/**
	 * The first match in insertion order wins. A null name matches a child whose name is null.
	 */
	public DocumentBinding findChild(String name, DocumentBinding fallback) {
		for (DocumentBinding child : children) {
			if (name == null ? child.name == null : name.equals(child.name)) {
				return child;
			}
		}
		return fallback;
	}

	public void forEachItem(Consumer<Item4> action) {
		// The walk runs over a copy, so the child list may change while actions run. It is depth
		// first: a child's item comes before its descendants' items.
		for (DocumentBinding child : new ArrayList<>(children)) {
			if (child.item != null) {
				action.accept(child.item);
			}
			child.forEachItem(action);
		}
	}

	// the scene items filed under the binding's item and under those of its children
	public void forEachSceneItem(Consumer<Item3> action) {
		if (item != null) {
			// The leaves are copied too, so the action may change the item's leaves during the
			// walk.
			new ArrayList<>(item.getLeaves()).forEach(action);
		}
		for (DocumentBinding child : new ArrayList<>(children)) {
			child.forEachSceneItem(action);
		}
	}

	public Item4 getItem() {
		return item;
	}

	// the exporters made for the binding and not finished yet
	final List<Exporter> tasks = new ArrayList<>();

	public void forEachTask(Consumer<Exporter> action) {
		new ArrayList<>(tasks).forEach(action);
	}

	// the camera rig the binding's documents are made with: the application's (GUESS)
	public CameraRig getRig() {
		return AppContext5.getInstance().getCameraRig();
	}

	// the listed document of the binding's file (the application's document list); null when none is listed
	public Document2 getDocument() {
		return Document2.find(getPath(), null);
	}

	// the camera of the listed document (its directory takes the exported files); null when none is listed
	public Camera getCamera() {
		Document2 document = getDocument();
		return document != null ? document.getCamera() : null;
	}

	// the item the binding holds (MatchTask's name for getItem)
	public Item4 getValue() {
		return item;
	}

	public void setItem(Item4 item) {
		this.item = item;
		// The back link is set only for a non-null item. Setting null leaves the previous item
		// untouched.
		if (item != null) {
			item.setBinding(this);
		}
	}

	public Context6 getContext() {
		return context;
	}

	public void setContext(Context6 context) {
		this.context = context;
		// Every non-null context set here registers the binding with the file poll again.
		if (context != null) {
			context.setBinding(this);
			App.getContext().getFilePoll().watch(this);
		}
	}

	/**
	 * A binding counts as disposed whenever it has no context, including before the first
	 * setContext.
	 */
	public boolean isDisposed() {
		return context == null;
	}

	public Context6 getModel() {
		return context;
	}

	public Path getPath() {
		return path;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Date getCreationDate(boolean fromFile) {
		// The file's own creation time is used only when asked for and the file exists. An IO
		// failure is logged at debug level and the stored date is returned.
		if (fromFile && path != null && Files.exists(path)) {
			try {
				return new Date(Files.readAttributes(path, BasicFileAttributes.class).creationTime().toMillis());
			} catch (IOException e) {
				Log.LOGGER.debug(e.getMessage());
			}
		}
		return created;
	}

	public Date getModifiedDate(boolean fromFile) {
		if (fromFile && path != null && Files.exists(path)) {
			try {
				return new Date(Files.getLastModifiedTime(path).toMillis());
			} catch (IOException e) {
				Log.LOGGER.debug(e.getMessage());
			}
		}
		return modified;
	}

	public void setModified(Date modified) {
		this.modified = modified;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setSyncState(SyncState syncState) {
		// The revision counts transitions into UP_TO_DATE only. NEW, UP_TO_DATE, UP_TO_DATE gives
		// revision 1, not 2.
		if (syncState == SyncState.UP_TO_DATE && this.syncState != SyncState.UP_TO_DATE) {
			revision++;
		}
		this.syncState = syncState;
	}

	public long getRevision() {
		return revision;
	}

	public String getVersionTag() {
		// The tag is the decimal revision, "0" before the first sync.
		return Long.toString(revision);
	}

	public Status2 getStatus() {
		return status;
	}

	public void setStatus(Status2 status, boolean touch) {
		this.status = status;
		// With touch set, modified becomes the current time; otherwise it is kept.
		if (touch) {
			modified = new Date();
		}
	}

	public boolean hasRecord() {
		return path != null && Files.exists(path);
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public void setModifiedBy(String modifiedBy) {
		this.modifiedBy = modifiedBy;
	}

	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}
}
