package unnamed;

import geometry.Matrix4;

import java.awt.Color;
import java.io.File;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javafx.util.Pair;

public class Document3 extends DataSource2 implements ToolInput {

	/**
	 * The counter is shared by every document of the run, starts at 1, and is safe across threads.
	 */
	private static final AtomicLong NEXT_ID = new AtomicLong(1);

	/**
	 * Ids are unique within a run only; nothing here stores them.
	 */
	private final long id = NEXT_ID.getAndIncrement();
	private final List<Document3> childPages = new ArrayList<>();
	private final List<BaseSolid> elements = new ArrayList<>();
	private Color color = Color.WHITE;
	/**
	 * setTitle keeps this non-null, mapping null to "".
	 */
	String title = "";
	// the format the document was read from, and whether it came from a legacy file
	String format;
	boolean legacy;
	// the raw bytes the document was read from
	byte[] bytes;
	private File file;
	private boolean detailsVisible;
	private boolean locked;
	private final List<Hook> hooks = new ArrayList<>();
	private final Map<DocumentKeys, Object> attributes = new EnumMap<>(DocumentKeys.class);
	// the document's display switches (solids, hatch, labels, lines, solid groups); null where never set
	private Boolean flagA, flagB, flagC, flagD, flagE;

	// the application the document was made in; null for a document made on its own
	private AppContext3 app;
	// the directory-tree node that holds the document; null until a node takes it
	private DirNode dirNode;

	private Date created;

	private Document3 parent;

	// what the importers note about the document, and the launcher that opens its source
	private final Metadata metadata = new Metadata();
	// the document's own settings (named properties set on it)
	private final SettingsStore settings = new SettingsStore();
	private BrowserLauncher launcher;
	private ContentInfo contentInfo;
	// the loader the document was read by
	private AbstractSceneLoader loader;
	private Pair<String, String> currentPair;
	/**
	 * getContent uses this as an index into ChangeOrigin.values().
	 */
	private int kindId = ChangeOrigin.NULL.getId();
	private boolean deleted;
	private PendingState state = PendingState.NONE;
	// set while the document is being (re)loaded from its file
	private boolean busy;
	private PropertyFile properties;
	// what an export records of the document it wrote: its settings, file type, length, direction, draft state, data and
	// source; and of a shared result: its kind, count, visibility and the three values the export gave
	public ConfigStore config;
	public String fileTypeId;
	public int length;
	public boolean reverse;
	public boolean draft;
	public byte[] data;
	public String sourceTag;
	public String sourceName;
	public String kind;
	public int count;
	public boolean hidden;
	public Object first;
	public boolean second;
	public Object third;
	// the project content the document was exported from, the content it holds, and the style it was written with
	private AudioContent rootContent;
	private AudioContent sourceContent;
	private geometry2.Matrix style;

	public Document3() {
	}

	public Document3(AppContext3 app) {
		this.app = app;
	}

	public long getId() {
		return id;
	}

	// a document for the file, in a new folder of the store named after the file (the caller places the folder)
	public static Document3 create(CellHolder holder, java.nio.file.Path path) {
		Document3 document = new Document3();
		document.setFile(path.toFile());
		// The folder is named after the file's name. A path without one yields the text "null".
		DirNode node = holder.addNode(String.valueOf(path.getFileName()), null);
		node.setDocument(document);
		return document;
	}

	// the folder that holds the document, the store that folder belongs to, and its folder tree
	public DirNode getRoot() {
		return dirNode;
	}

	// the top folder of the document's folder tree, its own folder when it stands in no tree
	public DirNode getRootNode() {
		ChangeRequest tree = getTracker();
		// Without a folder tree, the document's own folder stands in as the root.
		return tree != null ? tree.getRootNode() : dirNode;
	}

	public CellHolder getHolder() {
		return dirNode != null ? dirNode.getContainer() : null;
	}

	public ChangeRequest getTracker() {
		return dirNode != null ? dirNode.getChangeRequest() : null;
	}

	// the folder tree the document is in, whose listeners hear of items added to it (twin 003 Item4.getHistory)
	public ChangeRequest getTree() {
		return getTracker();
	}

	// where the document's requests stand (subscription or validation): its pending state
	public PendingState getRequests() {
		return state;
	}

	// tells the folder's listeners that the document changed, for its views to show it anew (its file changed or went)
	public void refresh() {
		fireChange(ChangeType.MODIFY, false);
	}

	public boolean isBusy() {
		return busy;
	}

	public void setBusy(boolean busy) {
		this.busy = busy;
	}

	// the named values kept with the document (its file's path, the entry it came from), made on first use
	public PropertyFile getProperties() {
		// Made once, then the same instance is returned.
		if (properties == null)
			properties = new PropertyFile();
		return properties;
	}

	// the pending state a change left the document in; notify tells the folder's listeners
	public void attachState(PendingState state, boolean notify) {
		// setState keeps only the state, so passing null for the origin loses nothing. Listeners
		// are told after the state is set.
		setState(state, null);
		if (notify)
			fireChange(ChangeType.SPECIFIC_DATA_MODIFIED, false);
	}

	// a value kept under an action's key (SHARE: where the document was shared); null removes it
	public void setAttribute(PropertyKey key, Object value) {
		// These values go into settings under the key's name, not into the attribute map, so
		// getProperty(PropertyKey) does not see them; lookupText(key.name()) does.
		if (value == null)
			settings.remove(key.name());
		else
			settings.put(key.name(), value);
	}

	public DirNode getDirNode() {
		return dirNode;
	}

	// the same folder, as the shape builders ask a page for the folder new parts go to
	public DirNode getDirectory() {
		return dirNode;
	}

	// the folder the document sits in (its node), as the build tasks look it up in their folder tree
	public DirNode getFolder() {
		return dirNode;
	}

	// the part the document's new items belong to: its folder, made for it when asked and it has none (GUESS)
	public Object getPart(boolean create) {
		if (dirNode == null && create)
			new DirNode().setDocument(this);
		return dirNode;
	}

	void setDirNode(DirNode dirNode) {
		this.dirNode = dirNode;
	}

	// calls this document's own methods by name
	public Invoker getInvoker() {
		return new Invoker() {
			@Override
			public Object invoke(String name, String[] args) {
				// Every call makes a new Invoker bound to this document.
				return Invoker.invokeOn(Document3.this, name, args);
			}
		};
	}

	public void addListener(Hook hook) {
		hooks.add(hook);
	}

	public Hook[] getHandlers() {
		// Returns a copy, so adding to it registers nothing.
		return hooks.toArray(new Hook[0]);
	}

	public void setAttribute(DocumentKeys key, Object value, boolean notify) {
		// A null value removes the key, so no attribute is ever stored as null.
		if (value == null)
			attributes.remove(key);
		else
			attributes.put(key, value);
	}

	public Object get(DocumentKeys key) {
		return attributes.get(key);
	}

	public String getString(DocumentKeys key) {
		Object value = attributes.get(key);
		return value == null ? null : value.toString();
	}

	public String getProperty(DocumentKeys key) {
		return getString(key);
	}

	// the attributes as name/text pairs, in the keys' order (as 001 AudioContent.getPairs gives its values)
	public List<Pair<String, String>> getPairs() {
		List<Pair<String, String>> pairs = new ArrayList<>();
		// EnumMap iterates in the keys' declaration order.
		for (Map.Entry<DocumentKeys, Object> entry : attributes.entrySet())
			pairs.add(new Pair<>(entry.getKey().name(), String.valueOf(entry.getValue())));
		return pairs;
	}

	public Pair<String, String> getCurrentPair() {
		return currentPair;
	}

	public void setCurrentPair(Pair<String, String> pair) {
		currentPair = pair;
	}

	// a property asked for by a property key: the document attribute of the same name, none without one
	public String getProperty(PropertyKey key) {
		// Matched by name; a PropertyKey with no same-named DocumentKeys gives none.
		for (DocumentKeys documentKey : DocumentKeys.values())
			if (documentKey.name().equals(key.name()))
				return getString(documentKey);
		return null;
	}

	public Boolean getFlagA() {
		return flagA;
	}

	public Boolean getFlagB() {
		return flagB;
	}

	public Boolean getFlagC() {
		return flagC;
	}

	public Boolean getFlagD() {
		return flagD;
	}

	public Boolean getFlagE() {
		return flagE;
	}

	public void setFlags(Boolean a, Boolean b, Boolean c, Boolean d, Boolean e, boolean notify) {
		// All five switches are set together; null means never set, and hasFlag reads it as off.
		flagA = a;
		flagB = b;
		flagC = c;
		flagD = d;
		flagE = e;
	}

	// the project of the folder tree that holds the document, none while no project's folder holds it
	// the user who owns the document: its project's owner, none outside a project
	public String getOwner() {
		AppContext6 project = getContext();
		return project != null ? project.getOwner() : null;
	}

	public AppContext6 getContext() {
		return dirNode != null && dirNode.getChangeRequest() != null ? dirNode.getChangeRequest().getProject() : null;
	}

	// the origin of the content the document stands for (the recycle bin's, the subscriptions', ...), none until set
	public int getKindId() {
		return kindId;
	}

	// the content layer of the document's own origin (its kind id) in its folder's store, none when the store has none
	public AudioContent getContent() {
		ChangeOrigin[] origins = ChangeOrigin.values();
		// An id outside the range of ChangeOrigin's values gives none rather than throwing.
		return kindId >= 0 && kindId < origins.length ? find(origins[kindId]) : null;
	}

	// deleted documents stay in their folder until the folder is emptied; lists leave them out
	public boolean isDeleted() {
		return deleted;
	}

	// a shared result left out of the lists (the export records it in hidden)
	public boolean isHidden() {
		return hidden;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	// where the document stands for the origin that reported it (subscriptions, validation); the kind text names it
	public void setState(PendingState state, ChangeOrigin origin) {
		this.state = state;
	}

	// the document's kind text: the name of its pending state (GUESS: NewDocumentDialog looks for the states' names in it)
	public String getKind() {
		return state.name();
	}

	// tells the listeners of the document's folder of the change, none while no folder holds it
	public void fireChange(ChangeType type, boolean undoable) {
		// Without a folder the change goes unreported.
		if (dirNode != null)
			dirNode.getEvents().fire(type, dirNode, undoable);
	}

	// GUESS: the folder's listeners are the only ones; the scope changes nothing
	public void fireChange(ChangeType type, boolean undoable, EventScope scope) {
		fireChange(type, undoable);
	}

	// the content layer of that origin in the store of the document's folder, none where the store has none yet
	public AudioContent find(ChangeOrigin origin) {
		CellHolder holder = dirNode != null ? dirNode.getContainer() : null;
		return holder != null ? holder.findContent(origin) : null;
	}

	public SettingsStore getSettings() {
		return settings;
	}

	// the document's placement, as its settings keep it
	public Matrix4 getMatrixData() {
		return computeMatrix(getSettings());
	}

	// the document's table row: the values its settings hold (GUESS: the row's columns are kept there)
	public SettingsStore toSettingsStore() {
		return new SettingsStore(settings);
	}

	// a document read back from a table row written by toSettingsStore
	public static Document3 fromSettingsStore(SettingsStore row) {
		Document3 document = new Document3();
		// Only the settings come from the row. Every other field keeps its default, and the id is
		// new.
		document.settings.putAll(row);
		return document;
	}

	public void setProperty(String key, Object value, boolean notify) {
		settings.put(key, value);
	}

	// the page at the path among the owner and the pages under it, none without an owner or a match
	public static Document3 resolve(Document3 owner, java.nio.file.Path path) {
		if (owner == null || path == null)
			return null;
		List<Document3> found = new ArrayList<>();
		// The walk visits every page in pre-order, so if several match, the owner comes before its
		// pages.
		owner.forEachDocument(page -> {
			if (path.equals(page.getPath()))
				found.add(page);
		});
		return found.isEmpty() ? null : found.get(0);
	}

	// notes an export of the document: where it went, under which category, title and comment, and the state it left
	public void store(PendingState state, String path, String category, String title, String comment) {
		// Notification comes last, so listeners see the path, category, title and description
		// already set.
		setAttribute(DocumentKeys.PATH, path, false);
		setProperty("category", category, false);
		setTitle(title, false);
		metadata.setDescription(comment);
		attachState(state, true);
	}

	// where the document stands: the kind its content is kept under, and its file
	public Location getLocation() {
		return new Location(kindId, getPath());
	}

	public record Location(int key, java.nio.file.Path file) {
		public int getKey() {
			return key;
		}

		// the folder the file lies in, as text; empty without a file
		public String getDirectory() {
			// Also empty for a bare file name with no parent.
			return file != null && file.getParent() != null ? file.getParent().toString() : "";
		}
	}

	// the number of solids it holds
	public long getSize() {
		// Counts this document's solids only, not those of its pages.
		return elements.size();
	}

	public String getLabel() {
		return title;
	}

	// the document in one line: its title and the number of solids it holds
	public String getSummary() {
		return getTitle() + " (" + getSize() + ")";
	}

	// the text the document keeps under the key, empty without one
	public String lookupText(String key) {
		Object value = settings.get(key);
		return value == null ? "" : value.toString();
	}

	// the value of the expression for the document, as text
	public String formatText(String expression) {
		Object value = Evaluator.evaluate(expression, this);
		return value == null ? "" : value.toString();
	}

	// the display switches by number (1 solids, 2 hatch, 3 labels, 4 lines, 5 solid groups), set when switched on
	public boolean hasFlag(int flag) {
		// Only 1 to 5 name a switch. Any other number, or a switch never set, answers false.
		Boolean value = switch (flag) {
		case 1 -> flagA;
		case 2 -> flagB;
		case 3 -> flagC;
		case 4 -> flagD;
		case 5 -> flagE;
		default -> null;
		};
		return Boolean.TRUE.equals(value);
	}

	// a document that holds pages or solids
	public boolean isContainer() {
		// Always the opposite of isEmpty.
		return !childPages.isEmpty() || !elements.isEmpty();
	}

	// a page that stands under another page
	public boolean isSubDirectory() {
		return parent != null;
	}

	// what the names of the document's new files begin with: its title
	public String getPrefix() {
		return title;
	}

	// the file the document is kept in, as a path
	public java.nio.file.Path getPath() {
		return getLocalPath();
	}

	// neither solids nor pages below it
	public boolean isEmpty() {
		return elements.isEmpty() && childPages.isEmpty();
	}

	// a locked document grants no edits (the permission bits: edit, drop, insert...); an open one grants them all (GUESS)
	public boolean hasPermission(int permission) {
		// Every permission gets the same answer: granted unless the document is locked.
		return !locked;
	}

	public String getDescription() {
		return metadata.getDescription();
	}

	// its place among the pages of the page above it, 0 for a top page (GUESS)
	public int getIndex() {
		// A top page gives 0, the same as a first child.
		return parent != null ? parent.childPages.indexOf(this) : 0;
	}

	public Metadata getMetadata() {
		return metadata;
	}

	public void setLauncher(BrowserLauncher launcher, boolean notify) {
		this.launcher = launcher;
	}

	public static class Metadata {
		private String description;

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}
	}

	public String getTitle() {
		return title;
	}

	// the text a tree shows for the document: its title
	public String getCaption() {
		return title;
	}

	// the document's text as a tree shows it: its title
	public String getText() {
		return title;
	}

	public void setTitle(String title, boolean notify) {
		// A null title is stored as "".
		this.title = title == null ? "" : title;
	}

	public File getFile() {
		return file;
	}

	// where the document is kept on this machine: its file
	public java.nio.file.Path getLocalPath() {
		return file == null ? null : file.toPath();
	}

	public void setFile(File file) {
		this.file = file;
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public void setRoot(AudioContent root) {
		this.rootContent = root;
	}

	public void setSource(AudioContent source) {
		this.sourceContent = source;
	}

	// the document holds the content, and the content knows its document
	public void attach(AudioContent content) {
		setSource(content);
		content.setDocument(this);
	}

	public void setStyle(geometry2.Matrix style) {
		this.style = style;
	}

	// a node of a path tree stands for a document when it lies right under the root (as the twins' isTopLevel and
	// isStandalone tell)
	public static boolean isDocument(PathNode node) {
		PathNode parent = node.getParent();
		// True only one level below the root; the root itself, and anything deeper, give false.
		return parent != null && parent.getParent() == null;
	}

	// the data the document holds, as a details view lists it: its settings (GUESS)
	public SettingsStore getData() {
		return getSettings();
	}

	public boolean isDetailsVisible() {
		return detailsVisible;
	}

	public void setDetailsVisible(boolean detailsVisible) {
		this.detailsVisible = detailsVisible;
	}

	public Color getFillColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public void addChild(Document3 page) {
		childPages.add(page);
		// The page's parent becomes this one, but it is not removed from an earlier parent's list.
		page.parent = this;
	}

	// a page read from a page-tree file, taken in as a page under this one with the record's title
	public void addPage(PageDocument record) {
		// Only the record's title is taken into the new page.
		Document3 page = new Document3();
		page.setTitle(record.getTitle(), false);
		addChild(page);
	}

	// each page under this one takes the attributes it lacks from the page above it
	public void resolveAttributes() {
		// Values are copied into the child before recursing, so a grandchild also inherits the
		// grandparent's values through the child. A child's own values are never overwritten.
		for (Document3 child : childPages) {
			for (Map.Entry<DocumentKeys, Object> entry : attributes.entrySet())
				child.attributes.putIfAbsent(entry.getKey(), entry.getValue());
			child.resolveAttributes();
		}
	}

	// the page this one was added to, none for a top page
	public Document3 getParent() {
		return parent;
	}

	public void addSolid(BaseSolid element) {
		elements.add(element);
		// The solid is told which page holds it.
		element.setPage(this);
	}

	// what a selection of the page also selects: the page it belongs to
	public Object getShape() {
		return parent;
	}

	// the project the document belongs to: its context
	public AppContext6 getProject() {
		return getContext();
	}

	public int getSolidCount() {
		return elements.size();
	}

	public int getChildCount() {
		return childPages.size();
	}

	public Document3 getChild(int index) {
		return childPages.get(index);
	}

	public Date getCreationDate() {
		return created;
	}

	// when the document was published: when it was made (GUESS: a document records no publishing date of its own)
	public Date getPublishDate() {
		return getCreationDate();
	}

	@Override
	public Date getCreatedDate() {
		return getCreationDate();
	}

	@Override
	public Date getModifiedDate() {
		return getModificationDate();
	}

	@Override
	public String getRevision() {
		return getString(DocumentKeys.REVISION);
	}

	@Override
	public String getIdentifier() {
		return String.valueOf(getId());
	}

	public void setCreated(Date created) {
		this.created = created;
	}

	// the modified time the document records, none when it has not recorded one
	public Date getModificationDate() {
		// Only a Long counts; setModified stores getTime() that way. Any other value under the key
		// reads as none.
		return attributes.get(DocumentKeys.MODIFIED_TIME) instanceof Long time ? new Date(time) : null;
	}

	public void setModified(Date modified) {
		setModified(modified, false);
	}

	public void setModified(Date modified, boolean notify) {
		setAttribute(DocumentKeys.MODIFIED_TIME, modified == null ? null : modified.getTime(), notify);
	}

	// a document read from its file records the file's time where its source recorded no modified time (GUESS)
	public void finishLoading() {
		// Only when no time is recorded and the file exists.
		if (getModificationDate() == null && file != null && file.exists())
			setModified(new Date(file.lastModified()), false);
	}

	// when the document was last modified: as its source recorded it, else its file's time
	public long getTimestamp() {
		if (attributes.get(DocumentKeys.MODIFIED_TIME) instanceof Long time)
			return time;
		// With neither a recorded time nor a file the answer is 0; File.lastModified also gives 0
		// for a missing file.
		return file == null ? 0L : file.lastModified();
	}

	public void forEachChildPage(Consumer<? super Document3> action) {
		childPages.forEach(action);
	}

	// the same, as the import and viewer code name it
	public void forEachNode(Consumer<? super Document3> action) {
		forEachDocument(action);
	}

	// this page and every page under it, each before the pages under it
	public void forEachDocument(Consumer<? super Document3> action) {
		// Pre-order, recursing once per level of pages.
		action.accept(this);
		for (Document3 child : childPages)
			child.forEachDocument(action);
	}

	// a document's report lines: its own, then those of its solids and of the pages under it, one level deeper
	@Override
	public void appendReport(List<String> lines, int depth, DataSource2 root, geometry.Transform transform, String indent,
			boolean skipOrigin) {
		super.appendReport(lines, depth, root, transform, indent, skipOrigin);
		// The order is the document's own lines, then its solids, then its pages, each one level
		// deeper.
		for (BaseSolid element : elements)
			element.appendReport(lines, depth + 1, root, transform, indent, skipOrigin);
		for (Document3 child : childPages)
			child.appendReport(lines, depth + 1, root, transform, indent, skipOrigin);
	}

	@Override
	public void appendDetails(List<String> lines, int depth, DataSource2 root, List<Color> colors, geometry.Transform transform) {
		super.appendDetails(lines, depth, root, colors, transform);
		for (BaseSolid element : elements)
			element.appendDetails(lines, depth + 1, root, colors, transform);
		for (Document3 child : childPages)
			child.appendDetails(lines, depth + 1, root, colors, transform);
	}

	// a document's sub-menu adds drawing it in 3D and relabelling its solids
	@Override
	public void populateOptions(ItemOptions options, DataSource2 item) {
		super.populateOptions(options, item);
		// The items are copied, extended, then set back as a whole.
		List<Item> items = new ArrayList<>(options.getItems());
		MenuBuilder.addDrawnIn3DOptions(items, this);
		MenuBuilder.addLayerOptions(items, this);
		options.setItems(items);
	}

	// every entry of this page
	// the events the document's settings are written for (GUESS: the document is given none of its own yet)
	private final List<Event5> events = new ArrayList<>();

	// hands on each of the document's events for the source (as AttributeRegistry.forEachGroup for a target; GUESS:
	// every event counts for every source)
	public void forEach(Consumer<Object> action, ActionSource source) {
		events.forEach(action);
	}

	// the first of the event's arguments whose key the source knows, with the argument's value (as
	// AttributeRegistry.findMember for a group); none where the source knows none
	public static LookupResult lookup(Event5 event, ActionSource source) {
		return lookup(event, source, null);
	}

	// the same, telling the logger of each argument the source does not know
	public static LookupResult lookup(Event5 event, ActionSource source, ConsoleLogger log) {
		for (MetaValue arg : event.getArgs()) {
			// The first argument with a known key wins. Unknown keys are logged and the scan goes
			// on.
			PropertyKey key = PropertyKey.find(arg.getKey(), source);
			if (key != null)
				return new LookupResult(key, arg.getValue());
			if (log != null)
				log.info(arg.getKey());
		}
		return null;
	}

	public void forEachEntry(Consumer<? super BaseSolid> action) {
		for (BaseSolid element : elements)
			action.accept(element);
	}

	// the progress of a walk over the document's parts: each part adds the step to the counter (GUESS)
	public void initProgress(java.util.concurrent.atomic.AtomicLong counter, int step) {
		// Adds the step once per solid, so step 10 with 4 solids adds 40. The pages below are not
		// counted.
		counter.addAndGet((long) step * elements.size());
	}

	// the same, as a snapshot walks the document's parts
	public void forEachPart(Consumer<? super BaseSolid> action) {
		forEachEntry(action);
	}

	public List<BaseSolid> getEntries(Predicate<? super BaseSolid> filter) {
		List<BaseSolid> entries = new ArrayList<>();
		// A null filter keeps every solid.
		for (BaseSolid element : elements)
			if (filter == null || filter.test(element))
				entries.add(element);
		return entries;
	}

	// the solids of a page and of all the pages under it
	public static List<BaseSolid> collectItems(DataSource2 root) {
		List<BaseSolid> items = new ArrayList<>();
		// Any other kind of root gives an empty list. A page's own solids come before those of its
		// pages, depth first.
		if (root instanceof Document3 page) {
			items.addAll(page.elements);
			page.forEachChildPage(child -> items.addAll(collectItems(child)));
		}
		return items;
	}

	// the box around the solids it holds
	public BoundingBox getBounds() {
		BoundingBox box = new BoundingBox();
		forEachSolid(solid -> box.include(solid.getBoundingBox()));
		return box;
	}

	// the folder the document is read into (a loader's settings node); null lets it go
	public void setSettings(DirNode node) {
		this.dirNode = node;
	}

	public void forEachSolid(Consumer<? super BaseSolid> action) {
		elements.forEach(action);
	}

	public void applyOptions(ContentInfo options) {
		// The file is replaced only when the options give one, and the title only for a non-empty
		// source name.
		if (options.getFile() != null)
			setFile(options.getFile());
		if (options.sourceName != null && !options.sourceName.isEmpty())
			setTitle(options.sourceName, false);
		// The options are linked back to this document and kept for getContentInfo.
		options.setDocument(this);
		contentInfo = options;
	}

	// the content the document was last given by applyOptions, none before
	public ContentInfo getContentInfo() {
		return contentInfo;
	}

	// the export record the document was opened with: its content's attachment (as ManagedApp reads a download's record)
	public ExportOptions getExportOptions() {
		// None when there is no content info or its attachment is no ExportOptions.
		return contentInfo != null && contentInfo.getAttachment() instanceof ExportOptions options ? options : null;
	}

	// the document takes the content of another open export on its path, kept in its content info (as
	// ManagedApp.syncContent hands the data over); none before applyOptions
	public void setContent(AudioContent content, boolean keep) {
		if (contentInfo != null)
			contentInfo.setData(content, keep);
	}

	// a node entry of a page tree file: a count, then key and value of each entry as text (as 001
	// ExportOperations.readRecord reads a project file's records); none where it cannot be read (GUESS: the source's name
	// and description are not read)
	public static SettingsStore readEntry(CountingInput input, String sourceName, String sourceDescription) {
		try {
			SettingsStore entry = new SettingsStore();
			// The layout is a count, then that many UTF key/value pairs; a count of zero or less
			// reads nothing. On a read error the partial entry is dropped and null returned.
			int count = input.readInt();
			for (int i = 0; i < count; i++)
				entry.put(input.readUTF(), input.readUTF());
			return entry;
		} catch (IOException e) {
			Log.logger.error(e.toString());
			return null;
		}
	}

	// the pages of a page tree file in its presentation layout: each page, read until the input ends, goes under the target
	// document (the folder's where none is given), which takes the name and the tint where given (as 001
	// AudioContent.readAudio reads a project file's old layout; GUESS: the root key, the flags, the gallery with its
	// entries and the timings are not read)
	public static Document3 readPresentation(CountingInput input, String sourceName, String sourceDescription, Document3 document,
			String name, String rootKey, Color tint, DirNode folder, boolean useContext, boolean music, boolean sectioned,
			java.nio.file.Path pagesRoot, geometry.Transform transform, OptionSet options, File gallery,
			Map<String, List<ZipPageEntry>> entries, MessageLog reporter, java.util.function.BiConsumer<Long, Long> listener,
			long[] pools, SettingsStore counts, AtomicInteger processed, AtomicInteger failed, ScanProgress progress)
			throws IOException {
		// Without a document, the folder must be given.
		Document3 target = document != null ? document : folder.getDocument();
		if (name != null)
			target.setTitle(name, false);
		if (tint != null)
			target.setColor(tint);
		// Reads while the input reports bytes available. The first page that cannot be read counts
		// as failed and ends the loop.
		while (input.available() > 0) {
			AbstractSceneLoader.readWithProgress(input, progress, listener, reporter);
			PageDocument page = ResourceFactory.readPage(input, target.getContext(), sourceName, sourceDescription, pagesRoot);
			if (page == null) {
				failed.incrementAndGet();
				break;
			}
			// The transform is applied before the page is added.
			if (transform != null)
				page.applyTransform(transform);
			processed.incrementAndGet();
			target.addPage(page);
			page.finish();
			// Counts pages per type, a missing type starting at 0; three pages of type 2 leave 3
			// under 2.
			counts.put(Integer.valueOf(page.getType()), Integer.valueOf(counts.getInt(Integer.valueOf(page.getType()), 0) + 1));
		}
		return target;
	}

	// the document was read by the loader (as 001 AudioContent.attach keeps its loader)
	public void attach(AbstractSceneLoader loader) {
		this.loader = loader;
	}

	// a folder's settings read from a project's header, laid out as writeTo writes a page: its name, level, colour and
	// the counts of pages and solids under it (GUESS: the keys are these names; the kind and the cache folder's
	// placeholder are not read)
	public static SettingsStore readSettings(java.io.DataInputStream input, String kind, String placeholder) throws IOException {
		// Reads in exactly the order writeTo writes: a UTF name, then four ints. The two must
		// change together.
		SettingsStore settings = new SettingsStore();
		settings.put("name", input.readUTF());
		settings.put("level", input.readInt());
		settings.put("color", input.readInt());
		settings.put("pages", input.readInt());
		settings.put("solids", input.readInt());
		return settings;
	}

	public void writeTo(FormatOptions options) throws IOException {
		DataOutputStream output = options.getOutput();
		output.writeUTF(getName());
		output.writeInt(getLevel());
		// The colour is written as its packed ARGB int.
		output.writeInt(color.getRGB());
		// Only the direct pages and solids are counted, not those deeper down.
		output.writeInt(childPages.size());
		output.writeInt(elements.size());
	}
}
