package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Predicate;

import javax.swing.event.EventListenerList;

/**
 * One session's model: rows, shots, events, sequences, routes, attachments and contents. The
 * listeners are told of each change. Every constructor makes the new instance the current one.
 */
public class Project {

	/**
	 * Holds the most recently constructed Project. It is volatile so other threads see the newest
	 * one, and nothing here clears it.
	 */
	private static volatile Project current;
	private static String[] flags;
	private static String[] names;
	private static String[] extensions;
	private static boolean skipEnabled;
	private static boolean altEnabled;
	private static boolean legacyMode;
	private static boolean compatMode;
	private static boolean primaryFlag;
	private static boolean secondaryFlag;
	private static boolean activeWindow = true;

	private AppContext3 appContext;

	public Project() {
		// Each construction replaces the current session, even for an instance that is never used
		// further.
		current = this;
	}

	public Project(AppContext3 appContext) {
		this();
		this.appContext = appContext;
	}

	public AppContext3 getAppContext() {
		return appContext;
	}

	public AppSettings2 getFocusManager() {
		return AppSettings2.getInstance();
	}

	public static Project getCurrent() {
		return current;
	}

	public static boolean isAvailable() {
		return current != null;
	}

	public static boolean isActiveWindow() {
		return activeWindow;
	}

	public static String[] getFlags() {
		return flags;
	}

	public static void setFlags(String[] newFlags) {
		flags = newFlags;
	}

	public static String[] getNames() {
		return names;
	}

	public static String[] getExtensions() {
		return extensions;
	}

	public static boolean isSkipEnabled() {
		return skipEnabled;
	}

	public static boolean isAltEnabled() {
		return altEnabled;
	}

	public static void setAltEnabled(boolean enabled) {
		altEnabled = enabled;
	}

	public static boolean isLegacyMode() {
		return legacyMode;
	}

	public static boolean isCompatMode() {
		return compatMode;
	}

	public static boolean primaryFlag() {
		return primaryFlag;
	}

	public static boolean secondaryFlag() {
		return secondaryFlag;
	}

	private final EventListenerList listeners = new EventListenerList();
	private final List<ClockListener> clockListeners = new ArrayList<>();
	private final TaskList project = new TaskList();
	private final HashMap<String, Integer> metadata = new HashMap<>();
	private final Map<String, MultiSelection> map = new LinkedHashMap<>();
	private Session3 config;
	private Calendar calendar;
	// the session's context and debug value trees (one of each per session: GUESS) and those its windows show
	private final ContextData contextData = new ContextData();
	private final DebugData debugData = new DebugData();
	private final List<Object> shownData = new ArrayList<>();
	// the session clock: the player reports its playhead, the windows show it
	private final TimelineListener clock = new TimelineListener() {
		@Override
		public void timeChanged(long start, long playhead) {
			// Both callbacks only pass the playhead on; start and now are not read.
			tick(playhead);
		}

		@Override
		public void onTick(long now, long playhead) {
			tick(playhead);
		}
	};
	private boolean expanded;

	public Project(Session3 config) {
		this();
		this.config = config;
	}

	public Session3 getSettings() {
		return config;
	}

	public void addModelListener(SceneModelListener listener) {
		listeners.add(SceneModelListener.class, listener);
	}

	public void addProgressListener(ClockListener listener) {
		clockListeners.add(listener);
	}

	public TimelineListener getClock() {
		return clock;
	}

	// the session's events and its sequences as the player's listeners: each passes the playhead on to all of them
	public TimelineListener getTimeline() {
		return forwardTo(timeline);
	}

	public TimelineListener getSchedule() {
		return forwardTo(sequences);
	}

	/**
	 * The target list is read live, so targets added later are reached too. It is copied on each
	 * call, so a target may change the list while it is being told.
	 */
	private static TimelineListener forwardTo(List<? extends TimelineListener> targets) {
		return new TimelineListener() {
			@Override
			public void timeChanged(long start, long playhead) {
				for (TimelineListener target : new ArrayList<>(targets))
					target.timeChanged(start, playhead);
			}

			@Override
			public void onTick(long now, long playhead) {
				for (TimelineListener target : new ArrayList<>(targets))
					target.onTick(now, playhead);
			}
		};
	}

	public ContextData getContextData() {
		return contextData;
	}

	public void addContextData(ContextData data) {
		shownData.add(data);
	}

	public DebugData getDebugData() {
		return debugData;
	}

	public void addDebugData(DebugData data) {
		shownData.add(data);
	}

	private void tick(long playhead) {
		// The playhead is taken as milliseconds since the epoch. The clock listeners hear first,
		// then the display listeners.
		Calendar time = Calendar.getInstance();
		time.setTimeInMillis(playhead);
		calendar = time;
		EventContext context = new EventContext();
		// The list is copied so a listener can add or remove clock listeners during the tick
		// without a ConcurrentModificationException.
		for (ClockListener listener : new ArrayList<>(clockListeners))
			listener.onClockTick(context);
		Attributes2 event = new Attributes2();
		for (SceneModelListener listener : listeners.getListeners(SceneModelListener.class))
			listener.onDisplayChanged(event);
	}

	public Calendar getCalendar() {
		return calendar;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	public boolean showsAllRows() {
		return expanded;
	}

	public void select(MainWindow4 window) {
		window.setVisible(true);
		window.toFront();
	}

	public TaskList getProject() {
		return project;
	}

	public boolean loadFrom(CountingDataInputStream stream, Object options) throws IOException {
		// The records are read before the items are cleared, so a stream that throws leaves the
		// current items in place. The reload is fired even when nothing was read.
		List<TaskRecord> records = TaskList.read(stream);
		project.getItems().clear();
		project.getItems().addAll(records);
		fireModelReloaded();
		return !records.isEmpty();
	}

	public boolean importFrom(CountingDataInputStream stream, Object options) throws IOException {
		// Items are appended, not replaced. An empty read changes nothing and tells no listener.
		List<TaskRecord> records = TaskList.read(stream);
		if (records.isEmpty())
			return false;
		project.getItems().addAll(records);
		fireModelReloaded();
		return true;
	}

	// the views rebuild from what the project holds (GUESS: it keeps no file to read again)
	public void reload() {
		fireModelReloaded();
		repaintObservers();
	}

	private void fireModelReloaded() {
		Attributes2 event = new Attributes2();
		for (SceneModelListener listener : listeners.getListeners(SceneModelListener.class))
			listener.onModelReloaded(event);
	}

	public HashMap<String, Integer> getMetadata() {
		return metadata;
	}

	public Map<String, MultiSelection> getMap() {
		return map;
	}

	// the rows and their bars by id, in row order
	public Map<String, BaseItem> getDataMap() {
		Map<String, BaseItem> items = new LinkedHashMap<>();
		// A repeated id overwrites the earlier value but keeps the earlier position, because
		// LinkedHashMap keeps the first insertion order.
		for (TimelineRow row : rows) {
			items.put(row.id, row);
			for (BaseItem child : row.children)
				items.put(child.id, child);
		}
		return items;
	}

	private Grouping itemModel;
	private SpanCollection spanCollection;
	private OutlineModel outlineModel;
	private DocumentTree summaryModel;
	private TreeEventSupport statusModel;
	private TreeDispatcher eventModel;
	private EventCollection events;
	private final TreeListenerA logData = new TreeListenerA();
	private ListenerHub listenerHub;
	private final List<Attachment> routes = new ArrayList<>();
	private final List<Attachment> attachments = new ArrayList<>();
	private final List<HistoryRecord> attributes = new ArrayList<>();
	private final List<Document2> contents = new ArrayList<>();
	private final List<Event5> timeline = new ArrayList<>();
	private Item5 dataItem;
	private ChildItem dataEntry;
	private final List<Folder> sequences = new ArrayList<>();
	private final Folder root = new Folder();
	private final List<Document2> objects = new ArrayList<>();
	private final Map<String, SettingsStore> objectSettings = new HashMap<>();
	private final List<CalendarItem> entries = new ArrayList<>();
	private final List<TimelineRow> rows = new ArrayList<>();
	private final List<CalendarPane> observers = new ArrayList<>();
	private final List<SpanCollectionListener> spanListeners = new ArrayList<>();
	private final List<Item4> shots = new ArrayList<>();
	private LinkModel linkModel;
	private TreeModel listData;
	private TreeModel fileModel;
	private PageModel pageModel;
	private final SceneData sceneData = new SceneData();
	private Event5 selectedEvent;
	private DocumentFile documentFile;
	private final List<java.awt.Window> openDialogs = new ArrayList<>();
	private final List<CampaignDocument> documents = new ArrayList<>();
	private CampaignDocument defaultDocument;
	private final List<Item5> storedItems = new ArrayList<>();
	private final List<ChildItem> parts = new ArrayList<>();
	private Item4 highlightedShot;
	private Item4 selectedShot;

	public Grouping getItemModel() {
		// The models are made on first use with the context held at that moment. With the
		// no-argument or Session3 constructor that context is null.
		if (itemModel == null)
			itemModel = new Grouping(appContext);
		return itemModel;
	}

	public SpanCollection getSpanCollection() {
		if (spanCollection == null)
			spanCollection = new SpanCollection(appContext);
		return spanCollection;
	}

	public OutlineModel getOutlineModel() {
		if (outlineModel == null)
			outlineModel = new OutlineModel(appContext);
		return outlineModel;
	}

	public DocumentTree getSummaryModel() {
		if (summaryModel == null)
			summaryModel = new DocumentTree(this, appContext, entries);
		return summaryModel;
	}

	public TreeEventSupport getStatusModel() {
		if (statusModel == null)
			statusModel = new TreeEventSupport(this, appContext, new ArrayList<BaseItem>(rows));
		return statusModel;
	}

	public TreeDispatcher getEventModel() {
		if (eventModel == null)
			eventModel = new TreeDispatcher(this, appContext, sequences);
		return eventModel;
	}

	public EventCollection getEvents() {
		if (events == null)
			events = new EventCollection(config);
		return events;
	}

	public TreeListenerA getLogData() {
		return logData;
	}

	public ListenerHub getListenerHub() {
		if (listenerHub == null)
			listenerHub = new ListenerHub(this, config, routes);
		return listenerHub;
	}

	public void addRecordTable(ValueTree table) {
		// A table already in the list, by equals, is not added twice.
		if (!spanListeners.contains(table))
			spanListeners.add(table);
	}

	public void setModuleTable(DetailTree table) {
		addModelListener(table);
	}

	public void setEventTable(ResourceTree table) {
		addModelListener(table);
	}

	public void setComponentTable(ComponentTree table) {
		addModelListener(table);
	}

	public void addListenerHub(ListenerHub hub) {
		addModelListener(hub);
	}

	public List<Attachment> getGroups() {
		return routes;
	}

	// the group an object is edited in when none is given: the session's first, a new one added where it has none
	public Attachment getDefaultGroup() {
		if (routes.isEmpty())
			addRoute(new Attachment());
		return routes.get(0);
	}

	// the scene objects the session's sequences move
	public List<Document2> getObjects() {
		return objects;
	}

	public Document2 findDocument(String name) {
		// A null name never matches, and the first object with that name wins.
		for (Document2 object : objects)
			if (name != null && name.equals(object.getName()))
				return object;
		return null;
	}

	// an object's settings under its key, made empty on first use
	public SettingsStore findSettings(String key) {
		return objectSettings.computeIfAbsent(key, k -> new SettingsStore());
	}

	public Attachment findGroup(String name) {
		for (Attachment route : routes)
			if (name != null && name.equals(route.getName()))
				return route;
		return null;
	}

	public void addRoute(Attachment route) {
		// Listeners hear only when the route is new. saveRoute, unlike this, always fires
		// onConnectionChanged.
		if (!routes.contains(route)) {
			routes.add(route);
			fire(SceneModelListener::onConnectionAdded);
		}
	}

	public void saveRoute(Attachment route) {
		if (!routes.contains(route))
			routes.add(route);
		fire(SceneModelListener::onConnectionChanged);
	}

	public void removeExporter(Attachment route) {
		// Nothing fires when the route was not held.
		if (routes.remove(route))
			fire(SceneModelListener::onConnectionRemoved);
	}

	// the data item this session stores (the item lists the session among its stores)
	public void setDataItem(Item5 dataItem) {
		this.dataItem = dataItem;
	}

	// the same for the record editor's item (the item lists the session among its stores)
	public void setDataItem(ChildItem dataEntry) {
		this.dataEntry = dataEntry;
	}

	public List<Document2> getContents() {
		return contents;
	}

	public Document2 findItem(String name) {
		for (Document2 item : contents)
			if (name != null && name.equals(item.getName()))
				return item;
		return null;
	}

	public void update(Document2 item) {
		// An item is matched first by equals, then by name. A match is replaced in place so the
		// order keeps; otherwise the item is appended. Listeners hear onItemChanged in both cases.
		int index = contents.indexOf(item);
		for (int i = 0; index < 0 && i < contents.size(); i++)
			if (item.getName() != null && item.getName().equals(contents.get(i).getName()))
				index = i;
		if (index < 0)
			contents.add(item);
		else
			contents.set(index, item);
		fire(SceneModelListener::onItemChanged);
	}

	public void remove(Document2 item) {
		if (contents.remove(item))
			fire(SceneModelListener::onItemRemoved);
	}

	// the project is the content manager its panels hand the edited items to (as 001 Document4.getController)
	public Project getContentManager() {
		return this;
	}

	public Project getItemManager() {
		return this;
	}

	public Project getItemHandler() {
		return this;
	}

	public Project getRegistry() {
		return this;
	}

	// an item a panel edits is kept among the contents (when it is a content item) until unregistered
	public void register(Item2 item) {
		// Only content items are kept; any other Item2 is passed over without notice.
		if (item instanceof Document2 content)
			update(content);
	}

	// an item leaves the registry: the entry it was loaded from goes
	public void unregister(Item2 item) {
		// The entry is looked up by the item's entry key as an id. With no such entry, nothing is
		// removed and nothing fires.
		CalendarItem entry = findEntry(item.getEntryKey());
		if (entry != null && entries.remove(entry))
			fire(SceneModelListener::onItemRemoved);
	}

	// the shot edited items go under: the selected one (GUESS)
	public Item4 getTarget() {
		return selectedShot;
	}

	public void attach(Item3 item, Item4 target, Object template) {
		item.attachTo(target, template, true, false, false, true);
		fire(SceneModelListener::onItemChanged);
	}

	public void link(Item4 item, Item4 target, Object template) {
		target.addChild(item);
		fire(SceneModelListener::onItemChanged);
	}

	// an item changed in a panel: the listeners are told (GUESS: the panel itself is not read)
	public void update(DocumentNode item, Object panel) {
		fire(SceneModelListener::onItemChanged);
	}

	// the record editor's names for the item handler and its handling (its twin 003 SettingsPanel2 calls
	// getItemHandler().handle)
	public Project k() {
		return getItemHandler();
	}

	// a source picked in the record editor: a solid gets its entry in the project once, else the listeners are told (GUESS)
	public void a(DataSource2 source, Object panel) {
		if (source instanceof BaseSolid solid && findEntry(solid) == null)
			createEntry(solid);
		else
			fire(SceneModelListener::onItemChanged);
	}

	// an item picked in a panel: its shot (a node's is the one it lies in) becomes the selected one
	public void handle(DocumentNode item, Object panel) {
		if (item instanceof Item4 shot)
			setSelectedRow(shot);
		else if (item instanceof Item3 node && node.getOwner() != null)
			setSelectedRow(node.getOwner());
	}

	// the timeline events of the session, in the order they were added
	public List<Event5> getTimelineList() {
		return timeline;
	}

	public List<Event5> findAll(Predicate<Event5> test) {
		List<Event5> found = new ArrayList<>();
		for (Event5 event : timeline)
			if (test.test(event))
				found.add(event);
		return found;
	}

	// takes the edited event into the session: a new one is added, a known one is announced as changed
	public void updateEvent(Event5 event) {
		// A null event is ignored, and a known event is not added twice.
		if (event == null)
			return;
		if (!timeline.contains(event))
			timeline.add(event);
		fire(SceneModelListener::onItemChanged);
	}

	public void removeEvent(Event5 event) {
		if (timeline.remove(event))
			fire(SceneModelListener::onItemRemoved);
	}

	public List<HistoryRecord> getAttributes() {
		return attributes;
	}

	public HistoryRecord findAttribute(String id) {
		for (HistoryRecord attribute : attributes)
			if (id != null && id.equals(attribute.getId()))
				return attribute;
		return null;
	}

	public List<Attachment> getAttachments() {
		return attachments;
	}

	public List<Route> getRoutes() {
		// A read-only view over the live attachments list: it reflects later changes, and writing
		// through it throws.
		return Collections.unmodifiableList(attachments);
	}

	public Attachment findAttachment(String name) {
		for (Attachment attachment : attachments)
			if (name != null && name.equals(attachment.getName()))
				return attachment;
		return null;
	}

	public void addAttachment(Attachment attachment) {
		if (!attachments.contains(attachment)) {
			attachments.add(attachment);
			fire(SceneModelListener::onGroupAdded);
		}
	}

	// a file the user added to the session: an entry that refers to it by its path, named after the file
	public void addFile(String path) {
		Attachment attachment = new Attachment();
		attachment.setPath(path);
		// The name is the last part of the path, for example "data/a.csv" gives "a.csv".
		attachment.setName(new File(path).getName());
		addAttachment(attachment);
	}

	// a route not yet in the session: the editor adds it when it is saved
	public Attachment newRoute() {
		return new Attachment();
	}

	public void updateAttachment(Attachment attachment) {
		// Listeners hear onGroupChanged both when the attachment is new and when it is known.
		if (!attachments.contains(attachment))
			attachments.add(attachment);
		fire(SceneModelListener::onGroupChanged);
	}

	public void removeRoute(Route route) {
		if (attachments.remove(route))
			fire(SceneModelListener::onGroupRemoved);
	}

	public List<Folder> getSequences() {
		return sequences;
	}

	// the folder the sequences hang under
	public Folder getRoot() {
		return root;
	}

	public void addSequence(Folder sequence) {
		// A sequence already held is not added again and fires nothing.
		if (!sequences.contains(sequence)) {
			sequences.add(sequence);
			fire(SceneModelListener::onLayerAdded);
		}
	}

	// the session's time range: the earliest start and the latest end of its sequences' nodes, now when they have none
	public Calendar getStartCalendar() {
		Calendar start = null;
		for (Folder sequence : sequences)
			for (Object element : sequence.getNodes()) {
				Calendar time = element instanceof ChildNode node ? node.getStart() : null;
				// Nodes that are not ChildNode, or that have no start, are skipped. On ties the
				// first one found stays.
				if (time != null && (start == null || time.before(start)))
					start = time;
			}
		// With no dated nodes, each of the two methods answers the current time at its own call.
		return start != null ? start : Calendar.getInstance();
	}

	public Calendar getEndCalendar() {
		Calendar end = null;
		for (Folder sequence : sequences)
			for (Object element : sequence.getNodes()) {
				Calendar time = element instanceof ChildNode node ? node.getEnd() : null;
				if (time != null && (end == null || time.after(end)))
					end = time;
			}
		return end != null ? end : Calendar.getInstance();
	}

	public List<Folder> filter(Predicate<Folder> test) {
		List<Folder> found = new ArrayList<>();
		for (Folder sequence : sequences)
			if (test.test(sequence))
				found.add(sequence);
		return found;
	}

	public void removeSequence(Folder sequence) {
		if (sequences.remove(sequence))
			fire(SceneModelListener::onLayerRemoved);
	}

	public List<CalendarItem> getEntries() {
		return entries;
	}

	public CalendarItem createEntry(BaseSolid base) {
		// Always adds a new entry, even when the solid already has one; the method a checks
		// findEntry first. The model listeners hear before the span listeners.
		CalendarItem entry = new CalendarItem();
		entry.base = base;
		entries.add(entry);
		fire(SceneModelListener::onItemAdded);
		EventContext context = new EventContext();
		for (SpanCollectionListener listener : new ArrayList<>(spanListeners))
			listener.entryAdded(context);
		return entry;
	}

	// the source leaves the session: its entry goes, and the views hear of it
	public void deleteSource(DataSource2 source) {
		// The source is matched by identity, and every entry holding it goes. Nothing fires when
		// none matched.
		if (!entries.removeIf(entry -> entry.getBase() == source))
			return;
		fire(SceneModelListener::onItemRemoved);
		EventContext context = new EventContext();
		for (SpanCollectionListener listener : new ArrayList<>(spanListeners))
			listener.entryRemoved(context);
	}

	public CalendarItem findEntry(BaseSolid base) {
		// The base is matched by identity, not by equals.
		for (CalendarItem entry : entries)
			if (entry.getBase() == base)
				return entry;
		return null;
	}

	// the entry of that id
	public CalendarItem findEntry(String id) {
		for (CalendarItem entry : entries)
			if (id != null && id.equals(entry.getId()))
				return entry;
		return null;
	}

	public List<TimelineRow> getRows() {
		return rows;
	}

	public void addObserver(CalendarPane pane) {
		if (!observers.contains(pane))
			observers.add(pane);
	}

	public void notifyChanged(Segment segment) {
		// Order: model listeners, then span listeners, then the panes repaint.
		fire(SceneModelListener::onItemChanged);
		EventContext context = new EventContext();
		for (SpanCollectionListener listener : new ArrayList<>(spanListeners))
			listener.spanChanged(context);
		repaintObservers();
	}

	public void reposition(Segment segment) {
		fire(SceneModelListener::onItemMoved);
		EventContext context = new EventContext();
		for (SpanCollectionListener listener : new ArrayList<>(spanListeners))
			listener.spanMoved(context);
		repaintObservers();
	}

	public void updateBar(Segment segment) {
		notifyChanged(segment);
	}

	public void refreshTimeBar(Segment segment) {
		notifyChanged(segment);
	}

	public void refreshFolder(Folder folder) {
		fire(SceneModelListener::onLayerChanged);
		repaintObservers();
	}

	public void refreshItem(CalendarItem item) {
		fire(SceneModelListener::onItemChanged);
		repaintObservers();
	}

	public void attach(ContentView view) {
		addModelListener(view);
	}

	public void updateCell(Cell2 cell) {
		fire(SceneModelListener::onItemChanged);
	}

	public void updateCells(List<Cell2> cells) {
		for (Cell2 cell : cells)
			updateCell(cell);
	}

	public void refreshEntry(CacheEntry entry) {
		fire(SceneModelListener::onItemChanged);
	}

	public void replaceItem(Item4 item) {
		fire(SceneModelListener::onItemReplaced);
	}

	// the shots of the session (ShotEditor adds and removes them)
	public List<Item4> getShotList() {
		return shots;
	}

	// the id a new shot takes: one past the highest id the session's shots hold (GUESS: ids are not reused)
	public long currentId() {
		long id = 0;
		for (Item4 shot : shots)
			id = Math.max(id, shot.getId() + 1);
		return id;
	}

	public void addShot(Item4 shot) {
		if (!shots.contains(shot)) {
			shots.add(shot);
			fire(SceneModelListener::onItemAdded);
		}
	}

	public void removeShot(Item4 shot) {
		if (shots.remove(shot))
			fire(SceneModelListener::onItemRemoved);
	}

	// the model of the link tab (MainWindow2): made on first use over no links; addLinkModel makes a model the session's own
	public LinkModel getLinkModel() {
		if (linkModel == null)
			linkModel = new LinkModel(new ArrayList<OutlineItem>());
		return linkModel;
	}

	public void addLinkModel(LinkModel model) {
		linkModel = model;
	}

	// the session's modules (MainWindow4's module tab): GUESS, its content items
	public ModuleData getModules() {
		// A new ModuleData is made on every call, over the live contents list.
		return new ModuleData(contents);
	}

	public TreeModel getListData() {
		if (listData == null)
			listData = new TreeModel(this, appContext, new ArrayList<ChildItem>());
		return listData;
	}

	public void addListData(TreeModel data) {
		listData = data;
	}

	public void addLogData(TreeListenerA data) {
		shownData.add(data);
	}

	public SceneData getSceneData() {
		return sceneData;
	}

	public void addSceneData(SceneData data) {
		shownData.add(data);
	}

	// the outline's selected document file (MainWindow2; MainWindow4's setSelectedEvent is the twin)
	public void setDocumentFile(DocumentFile file) {
		documentFile = file;
	}

	public void setSelectedEvent(Event5 event) {
		selectedEvent = event;
	}

	// the rows one under another from the content top: a row takes the item height, each bar of an expanded row the
	// entry height (GUESS: the day-row, header and text metrics do not move rows); the panes repaint
	public void refresh(int dayRowTop, int contentTop, int headerWidth, int itemHeight, int entryHeight, int entryTextHeight) {
		int y = contentTop;
		for (TimelineRow row : rows) {
			// When expanded is set, hidden rows are still laid out, matching showsAllRows.
			if (!row.isVisible() && !expanded)
				continue;
			row.setTop(y);
			// For example, with contentTop 20, itemHeight 18 and entryHeight 12, an expanded row
			// with two bars gets its top at 20 and its bars at 38 and 50, and the next row starts
			// at 62.
			y += itemHeight;
			if (row.isExpanded()) {
				for (BaseItem bar : row.getBars()) {
					bar.setTop(y);
					y += entryHeight;
				}
			}
		}
		repaintObservers();
	}

	public void applyView(int dayRowTop, int contentTop, int headerWidth, int itemHeight, int entryHeight, int entryTextHeight) {
		refresh(dayRowTop, contentTop, headerWidth, itemHeight, entryHeight, entryTextHeight);
	}

	// every view of the application takes the camera of the transform (the eye at its translation, looking down its -Z,
	// its Y up) and the scale
	public static void applyView(org.jogamp.vecmath.Matrix4d transform, double scale, AppContext4 settings) {
		// The translation is read from column 3, the up axis from column 1, and the viewing axis
		// from column 2.
		org.jogamp.vecmath.Point3d eye = new org.jogamp.vecmath.Point3d(transform.m03, transform.m13, transform.m23);
		org.jogamp.vecmath.Vector3d up = new org.jogamp.vecmath.Vector3d(transform.m01, transform.m11, transform.m21);
		for (ComponentHost<?> view : settings.getAllViews()) {
			// The 0.001 floor keeps the target apart from the eye when a canvas answers a view
			// distance of 0 or less.
			double distance = Math.max(view.getCanvas().getViewDistance(), 1.0E-3);
			// The target lies the view distance along the transform's -Z from the eye.
			org.jogamp.vecmath.Point3d target = new org.jogamp.vecmath.Point3d(eye.x - distance * transform.m02,
					eye.y - distance * transform.m12, eye.z - distance * transform.m22);
			view.getCanvas().setCamera(eye, up, target, null, false, true);
			view.setScale(scale);
		}
	}

	public void updateLayout(int firstRowTop, int secondRowTop, int headerWidth, int itemHeight, int entryHeight, int textHeight) {
		refresh(firstRowTop, secondRowTop, headerWidth, itemHeight, entryHeight, textHeight);
	}

	// a new shot takes a sequence and a content item (NewItemDialogAction): GUESS, the session's sequences and contents
	public List<Folder> getPrimaryList() {
		return sequences;
	}

	public List<Document2> getSecondaryList() {
		return contents;
	}

	// the dialogs the session's windows opened over it
	public void attachEditor(ShotEditor editor) {
		openDialogs.add(editor);
	}

	public void addWindow(java.awt.Window window) {
		openDialogs.add(window);
	}

	public void addDialog(NewItemDialog dialog) {
		openDialogs.add(dialog);
	}

	public void addDialog(EditDialog dialog) {
		openDialogs.add(dialog);
	}

	public List<CampaignDocument> getDocuments() {
		return documents;
	}

	// the campaign a new campaign panel edits: the default one, made on first use
	public CampaignDocument getDefaultDocument() {
		if (defaultDocument == null)
			setDefaultDocument(new CampaignDocument());
		return defaultDocument;
	}

	public void setDefaultDocument(CampaignDocument document) {
		defaultDocument = document;
		if (!documents.contains(document))
			documents.add(document);
	}

	public void updateDocument(CampaignDocument document) {
		if (!documents.contains(document))
			documents.add(document);
		repaintObservers();
	}

	public void addItemTable(ItemTable table) {
		shownData.add(table);
	}

	public void addDetailTable(DetailTreeTable table) {
		shownData.add(table);
	}

	public void addSummaryModel(DocumentTree model) {
		summaryModel = model;
	}

	public void addEventModel(TreeDispatcher model) {
		eventModel = model;
	}

	public void addStatusModel(TreeEventSupport model) {
		statusModel = model;
	}

	public PageModel getPageModel() {
		if (pageModel == null)
			pageModel = new PageModel();
		return pageModel;
	}

	public void addPageModel(PageModel model) {
		pageModel = model;
	}

	public TreeModel getFileModel() {
		if (fileModel == null)
			fileModel = new TreeModel(this, appContext, new ArrayList<ChildItem>());
		return fileModel;
	}

	public void addFileModel(TreeModel model) {
		fileModel = model;
	}

	// a session file read in (OpenFileAction): as loadFrom; the account is not read
	public boolean readMap(CountingDataInputStream stream, Object options, Account account) throws IOException {
		return loadFrom(stream, options);
	}

	// the timeline items that export through the route (Item5.getExporter): with lockedOnly only those of locked
	// events, with topOnly only the events' own items, not their children (GUESS: the flags' meaning is not shown)
	public List<Item5> findDependents(Route route, boolean lockedOnly, boolean topOnly) {
		List<Item5> found = new ArrayList<>();
		for (Event5 event : timeline) {
			if (lockedOnly && !event.isLocked())
				continue;
			for (ItemBase item : event.getItems())
				collectDependents(item, route, topOnly, found);
		}
		return found;
	}

	private static void collectDependents(ItemBase item, Route route, boolean topOnly, List<Item5> found) {
		// Anything that is not an Item5 is skipped, together with everything under it.
		if (!(item instanceof Item5 entry))
			return;
		// The route is compared by identity.
		if (entry.getExporter() == route)
			found.add(entry);
		// Without topOnly the walk goes through every depth of children.
		if (!topOnly)
			for (ItemBase child : entry.getChildren())
				collectDependents(child, route, false, found);
	}

	// the items the session stores (StructureEditDialog adds to it)
	public List<Item5> getItemList() {
		return storedItems;
	}

	public Item5 findByContent(Document2 content) {
		for (Item5 item : storedItems)
			if (item.getContent() == content)
				return item;
		return null;
	}

	// the parts the session stores (PartEditorFrame adds to it, as StructureEditDialog to the item list)
	public List<ChildItem> getParts() {
		return parts;
	}

	// the same list as TreeNodeInserter reads it (003 ContentSession answers its groups there), the folder it files new
	// items under (GUESS: the root folder) and the item it makes current (the record editor's item)
	public List<?> getItems() {
		return getParts();
	}

	public Folder getFolder() {
		return getRoot();
	}

	public void setCurrentItem(ChildItem item) {
		setDataItem(item);
	}

	public ChildItem findPart(Element3 element) {
		for (ChildItem part : parts)
			if (part.getElement() == element)
				return part;
		return null;
	}

	public void removeItem(Item5 item) {
		// The item is taken out of both the stored items and its event. Listeners hear of it even
		// when neither held it.
		storedItems.remove(item);
		if (item.getOwner() instanceof Event5 event)
			event.getItems().remove(item);
		fire(SceneModelListener::onItemRemoved);
	}

	// GUESS: clearing an item takes its content away
	public void clearItem(Item5 item) {
		item.setContent(null);
		fire(SceneModelListener::onItemChanged);
	}

	public void removeItem(Item2 item) {
		if (contents.remove(item))
			fire(SceneModelListener::onItemRemoved);
	}

	// the session's event that is the item (null when the item is no event of the session)
	public Event5 find(ItemBase item) {
		for (Event5 event : timeline)
			if (event == item)
				return event;
		return null;
	}

	public void select(Event5 event, boolean scroll) {
		setSelectedEvent(event);
		repaintObservers();
	}

	public void focus(Event5 event) {
		select(event, true);
	}

	// the shot under the mouse and the selected shot of the detail pane
	public void setHighlight(Item4 shot) {
		highlightedShot = shot;
		repaintObservers();
	}

	public void setSelectedRow(Item4 shot) {
		selectedShot = shot;
		repaintObservers();
	}

	// the chart pane's layers (CalendarPane): the rows with their tree, then the bars, then the bars' labels; each answers
	// whether the mouse is over something it drew (the hover state tells what)
	public boolean paintRows(boolean draw, geometry.PointPair mouse, java.awt.Graphics2D g, Calendar time, CalendarOptions options,
			HoverState hover, int width) {
		boolean hit = false;
		// Every row is asked, even after a hit, so all of them draw. The answer is true when any
		// row was hit.
		for (TimelineRow row : rows)
			if (row.drawTree(draw, mouse, g, time, options, hover, width))
				hit = true;
		return hit;
	}

	public boolean paintBars(boolean draw, geometry.PointPair mouse, java.awt.Graphics2D g, Calendar time, CalendarOptions options,
			HoverState hover, int width) {
		boolean hit = false;
		for (TimelineRow row : rows)
			for (BaseItem bar : row.getBars())
				if (bar instanceof ChartElement element && element.paint(draw, mouse, g, time, options, hover, width))
					hit = true;
		return hit;
	}

	// the links between the bars: a line from each bar's end to the start of each of its successors; answers whether the
	// mouse is on one (the hover state is left to the bars)
	public boolean paintLinks(boolean draw, geometry.PointPair mouse, java.awt.Graphics2D g, Calendar time, CalendarOptions options,
			HoverState hover, int width) {
		boolean hit = false;
		for (TimelineRow row : rows)
			for (BaseItem bar : row.getBars())
				for (BaseItem next : bar.getSuccessors()) {
					// A link runs from the middle of the bar's right end at its end time to the
					// middle of the successor's left end at its start time.
					double x1 = bar.getLayout().leftMargin
							+ CalendarPane.unitsBetween(bar.getEndTime(), time, options.timeUnit, width - bar.getLayout().leftMargin);
					double y1 = bar.top + 0.5 * bar.getLayout().height;
					double x2 = next.getLayout().leftMargin
							+ CalendarPane.unitsBetween(next.getStartTime(), time, options.timeUnit, width - next.getLayout().leftMargin);
					double y2 = next.top + 0.5 * next.getLayout().height;
					if (draw)
						g.drawLine((int) x1, (int) y1, (int) x2, (int) y2);
					// The mouse counts as on a link when it is within 3 pixels of the segment.
					if (mouse != null && java.awt.geom.Line2D.ptSegDist(x1, y1, x2, y2, mouse.x, mouse.y) < 3)
						hit = true;
				}
		return hit;
	}

	public boolean paintMarkers(boolean draw, geometry.PointPair mouse, java.awt.Graphics2D g, Calendar time, CalendarOptions options,
			HoverState hover, int width) {
		boolean hit = false;
		for (TimelineRow row : rows)
			for (BaseItem bar : row.getBars())
				if (bar instanceof ChartElement element && element.paintLabel(draw, mouse, g, time, options, hover, width))
					hit = true;
		return hit;
	}

	// the rows whose name holds the text (any case) stay shown, the others are hidden; an empty text shows all.
	// Answers whether a row was shown or hidden by it
	public boolean applyPattern(String pattern) {
		String text = pattern == null ? "" : pattern.toLowerCase();
		boolean modified = false;
		for (TimelineRow row : rows) {
			// A row with a null name matches only an empty text.
			boolean match = text.isEmpty() || (row.name != null && row.name.toLowerCase().contains(text));
			if (row.visible != match) {
				row.visible = match;
				modified = true;
			}
		}
		// The panes repaint even when no row changed.
		repaintObservers();
		return modified;
	}

	// the same filter (MainWindow4): answers whether any row matches
	public boolean filter(String text) {
		applyPattern(text);
		for (TimelineRow row : rows)
			if (row.visible)
				return true;
		return false;
	}

	private void repaintObservers() {
		// The list is copied so a pane may add observers while it repaints.
		for (CalendarPane pane : new ArrayList<>(observers))
			pane.repaint();
	}

	private void fire(BiConsumer<SceneModelListener, Attributes2> call) {
		Attributes2 event = new Attributes2();
		// Swing's EventListenerList hands back a new array, so listeners may be added or removed
		// during dispatch. Each call makes a fresh event.
		for (SceneModelListener listener : listeners.getListeners(SceneModelListener.class))
			call.accept(listener, event);
	}
}
