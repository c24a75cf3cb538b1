package unnamed;

import geometry.Matrix4;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

// a keyframe of a sequence: the document it moves, the route it follows, its span of time and the keyframes under it
public class ChildItem extends ChildNode implements ClickHandler {
	private Folder folder;
	private Document2 document;
	private Route route;
	private String title = "";
	private String name = "";
	private String label = "";
	private String number = "";
	private String note = "";
	/**
	 * Unlike the other texts, which start empty, the comment starts as null.
	 */
	private String comment;
	/**
	 * Both calendars start at the moment the item is made, so a fresh item's span is about zero.
	 */
	private final Calendar startTime = Calendar.getInstance();
	private final Calendar endTime = Calendar.getInstance();
	private boolean marked;
	private final ArrayList<ChildItem> children = new ArrayList<>();
	private final List<LeaveRecord> records = new ArrayList<>();
	private final List<BookingEntry> bookings = new ArrayList<>();
	private final List<Project> stores = new ArrayList<>();
	private final CheckSettingsSet settings = new CheckSettingsSet();
	// the element the part places, and where it starts
	private Element3 element;
	private Matrix4 transform;
	// where the part ends, from its start (the part editor's end row)
	private ParamValue offset;
	// the item this one is placed under, none at the top
	private ChildItem parent;
	// the track's slider settings and its default placement, made on first use
	private TrackParams params;
	private SettingsStore defaults;
	// the name of the document's column the keyframe drives, none when it drives no column
	private String columnName;
	// the key a settings store keeps a placement under (GUESS)
	static final String TRANSFORM_KEY = "transform";

	// the height of the row an entry's bar is drawn in (GUESS: an entry keeps no layout; one fixed row each)
	private static final int ROW_HEIGHT = 20;

	public ChildItem(Folder folder) {
		this.folder = folder;
	}

	// draws the entry's bar from rangeStart to rangeEnd, as Segment.paintRange draws a segment's, in the row of its place
	// under its parent (GUESS); true when the mouse is on it
	public boolean apply(boolean draw, geometry.PointPair mouse, java.awt.Graphics2D graphics, TimeSpan span,
			HoverState hoverState, Calendar calendar, CalendarOptions context, int width, Calendar rangeStart,
			Calendar rangeEnd) {
		// An item without a parent draws in row 0.
		int row = parent != null ? parent.children.indexOf(this) : 0;
		double startX = CalendarPane.unitsBetween(rangeStart, calendar, context.timeUnit, width);
		double endX = CalendarPane.unitsBetween(rangeEnd, calendar, context.timeUnit, width);
		// A bar wholly outside 0..width is skipped: startX -50, endX -10 gives -10 - 0 < 0; one
		// just touching an edge still draws.
		if (Math.min(endX, width) - Math.max(startX, 0.0) < 0.0)
			return false;
		// The row sets the top edge, row 3 at y 60; the width is truncated to whole pixels.
		return IconLoader2.rect(draw, mouse, graphics, new Point2(startX, row * ROW_HEIGHT), (int) (endX - startX),
				ROW_HEIGHT, FillMode.FILLED_AND_HEDGE, new java.awt.Color(200, 100, 0), java.awt.Color.BLACK, null,
				new java.awt.BasicStroke(1.0f), null, null);
	}

	// the part's six check settings, as the part editor reads and writes them
	public CheckSettingsSet getSettings() {
		return settings;
	}

	public Folder getFolder() {
		return folder;
	}

	public void setFolder(Folder folder) {
		this.folder = folder;
	}

	public Document2 getDocument() {
		return document;
	}

	public void setDocument(Document2 document) {
		this.document = document;
	}

	// the document the item belongs to (ProjectActions and MoveItemFrame read it as its file)
	public Document2 getOwner() {
		return document;
	}

	// places the item under another item: it leaves the children of the one it was under (the new parent adds it)
	public void setParent(ChildItem parent) {
		// Setting the same parent again still removes the item from that parent's list.
		if (this.parent != null)
			this.parent.children.remove(this);
		this.parent = parent;
	}

	public Route getRoute() {
		return route;
	}

	public void setRoute(Route route) {
		this.route = route;
	}

	// the route when it is an attachment, none otherwise
	public Attachment getAttachment() {
		return route instanceof Attachment attachment ? attachment : null;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getName() {
		return name;
	}

	public void setDisplayName(Object name) {
		// Null becomes the empty string, anything else its toString.
		this.name = name == null ? "" : name.toString();
	}

	public Element3 getElement() {
		return element;
	}

	public void setElement(Element3 element) {
		this.element = element;
	}

	public Matrix4 getTransform() {
		return transform;
	}

	public void setTransform(Matrix4 transform) {
		this.transform = transform;
	}

	public ParamValue getOffset() {
		return offset;
	}

	public void setOffset(ParamValue offset) {
		this.offset = offset;
	}

	// the keyframe at that time (offset: ms after its start the route is taken to begin; GUESS): its placement becomes where
	// its route has then brought it, and its document is placed there; moving[0], where given, tells whether the route is
	// under way
	public void seek(long offset, long time, boolean[] moving, boolean notify) {
		if (route == null)
			return;
		// The route's result is copied into a new matrix, so later changes to it do not move this
		// item.
		transform = new Matrix4(route.computeTransform(startTime.getTimeInMillis() + offset, time, moving));
		// getDefaults makes the store on first use, so the document always gets one.
		if (document != null)
			document.setTransform(new geometry.Transform(transform), getDefaults(), true, notify);
	}

	// the item's own placement, none before one is set
	public Matrix4 getLocalTransform() {
		return transform;
	}

	// the placement its defaults keep for the document (GUESS: the panel shows it as the move against the local one)
	public Matrix4 getObjectTransform() {
		// Reads the field, not getDefaults, so it makes no store; identity before one exists.
		return resolveTransform(defaults, document);
	}

	public String getLabel() {
		return label;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getNote() {
		return note;
	}

	public String getComment() {
		return comment;
	}

	/**
	 * Returns the live calendar; changing it moves the item's start and its span.
	 */
	public Calendar getStartTime() {
		return startTime;
	}

	@Override
	public Calendar getStart() {
		return startTime;
	}

	@Override
	public Calendar getEnd() {
		return endTime;
	}

	public Calendar getEndTime() {
		return endTime;
	}

	// the day the keyframe's records are entered under
	public Calendar getEntryCalendar() {
		return startTime;
	}

	public long getDuration() {
		// Milliseconds; negative when the end comes before the start.
		return endTime.getTimeInMillis() - startTime.getTimeInMillis();
	}

	public void setMarked(boolean marked) {
		this.marked = marked;
	}

	public ArrayList<ChildItem> getChildren() {
		return children;
	}

	// the items placed under this one, as the properties panel lists them to move together
	public ArrayList<ChildItem> getEntries() {
		return children;
	}

	public List<BookingEntry> getBookings() {
		return bookings;
	}

	// the sessions that store this item
	public List<Project> getStores() {
		return stores;
	}

	public List<LeaveRecord> getRecords() {
		return records;
	}

	@Override
	public String toString() {
		return title;
	}

	// a keyframe's menu is that of the document it moves
	@Override
	public Collection<Item> getItems(MenuRequest request) {
		// Without a document a fresh empty list is returned each call.
		return document != null ? document.getItems(request) : new ArrayList<>();
	}

	// the element the track moves, none when it moves only its document
	public Element3 getTarget() {
		return element;
	}

	public TrackParams getParams() {
		// Made on first call and kept after.
		if (params == null)
			params = new TrackParams();
		return params;
	}

	public SettingsStore getDefaults() {
		if (defaults == null)
			defaults = new SettingsStore();
		return defaults;
	}

	// takes the placement the settings keep
	public void applyDefaults(SettingsStore settings) {
		// With no settings, or none kept under TRANSFORM_KEY, the placement becomes the identity.
		transform = resolveTransform(settings, document);
	}

	// takes what the properties panel set: the span (in getDuration's unit, as the panel reads it), label, route, document,
	// the placement its settings keep and, where given, the items moved with it (the panel's fresh transform is not read)
	public void update(long duration, String label, Attachment route, Document2 document, SettingsStore settings,
			geometry.Transform transform, ArrayList<ChildItem> entries) {
		// The start stays; only the end moves, so the span equals duration afterwards.
		endTime.setTimeInMillis(startTime.getTimeInMillis() + duration);
		this.label = label;
		setRoute(route);
		setDocument(document);
		applyDefaults(settings);
		// Null entries keep the current children; a given list replaces them, and only the list
		// changes, not each entry's parent.
		if (entries != null) {
			children.clear();
			children.addAll(entries);
		}
	}

	// the items linked to this one: those placed under it (the move dialog lists and edits them)
	public ArrayList<ChildItem> getLinkedItems() {
		return children;
	}

	// the row the move dialog shows: number, name, sequence, state, note, span and the values the defaults keep
	public String getId() {
		return number;
	}

	public Folder getCategory() {
		return folder;
	}

	public State getState() {
		return marked ? State.MARKED : State.NORMAL;
	}

	public String getDescription() {
		return note;
	}

	public long getValue() {
		return getDuration();
	}

	// the attribute the item stands for, none while none is given (GUESS: nothing hands one yet)
	private Attribute attribute;

	public Attribute getAttribute() {
		return attribute;
	}

	public Object getAttribute(String key) {
		// Makes the defaults store on first call, even just to read.
		return getDefaults().get(key);
	}

	public Object getProperty(String key) {
		return getAttribute(key);
	}

	public enum State {
		NORMAL, MARKED;

		public String getLabel() {
			// Looks up the key state.normal or state.marked.
			return Messages.format("state." + name().toLowerCase());
		}
	}

	public boolean hasColumn() {
		return columnName != null;
	}

	public String getColumnName() {
		return columnName;
	}

	public void setColumn(ColumnDef column) {
		columnName = column == null ? null : column.getName();
	}

	// the row of the sequence table: the keyframe's group (its route as an attachment), the keyframe as the row of its
	// object (the document's name as its key, its own span as its duration) and its state
	public Attachment getSource() {
		return getAttachment();
	}

	public ChildItem getObject() {
		return this;
	}

	public String getKey() {
		// Without a document the key is the empty string.
		return document != null ? document.getName() : "";
	}

	public String getStatus() {
		return getState().getLabel();
	}

	// the same as refreshState, as the sequence editor names it
	public void refresh() {
		refreshState();
	}

	// the keyframe's placement goes to its object: the defaults its placement is resolved from keep it
	public void apply() {
		updateState();
	}

	// reads the placement back from the defaults
	public void refreshState() {
		applyDefaults(getDefaults());
	}

	// keeps the current placement as the default
	public void updateState() {
		// A copy is kept, so later changes to the transform leave the default alone; without a
		// transform nothing is stored.
		if (transform != null)
			getDefaults().put(TRANSFORM_KEY, new Matrix4(transform));
	}

	// places the source: in the transform given, or back in the placement the settings keep when none is given
	public static void applyTransform(DataSource2 target, geometry.Transform transform, SettingsStore settings) {
		// A given transform wins; otherwise the placement the settings keep, or the identity.
		Matrix4 matrix = transform != null ? new Matrix4(transform) : resolveTransform(settings, null);
		// Solids take the matrix directly; other sources keep it in their settings; a null target
		// is left alone.
		if (target instanceof BaseSolid solid)
			solid.setMatrix(matrix);
		else if (target != null)
			target.getSettings().put(TRANSFORM_KEY, matrix);
	}

	// the placement the settings keep for the document, the identity without one
	public static Matrix4 resolveTransform(SettingsStore settings, Document2 document) {
		Matrix4 kept = settings == null ? null : settings.getAs(TRANSFORM_KEY, Matrix4.class);
		// A fresh matrix each call, so callers may change it without touching what the settings
		// keep.
		Matrix4 result = new Matrix4();
		if (kept != null)
			result.set(kept);
		else
			result.setIdentity();
		return result;
	}

	// the six sliders of a track: the moves along x, y and z, roll, pitch and scale (field names as the editor reads
	// them; GUESS: the ranges and tick spacings)
	public static class TrackParams {
		public final ParamValue name = param("X", -100, 100, 20);
		public final ParamValue enabled = param("Y", -100, 100, 20);
		public final ParamValue visible = param("Z", -100, 100, 20);
		public final ParamValue minimum = param("Roll", -180, 180, 45);
		public final ParamValue maximum = param("Pitch", -180, 180, 45);
		/**
		 * Scale starts at 1, so the slider never goes to zero or below.
		 */
		public final ParamValue tickSpacing = param("Scale", 1, 200, 20);

		/**
		 * Every slider starts enabled and visible.
		 */
		private static ParamValue param(String name, double minimum, double maximum, double tickSpacing) {
			ParamValue p = new ParamValue();
			p.name = name;
			p.enabled = true;
			p.visible = true;
			p.minimum = minimum;
			p.maximum = maximum;
			p.tickSpacing = tickSpacing;
			return p;
		}
	}
}
