package unnamed;

import geom.DataBundle;
import geom.Transform;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jogamp.vecmath.Matrix4d;

// an item of a schedule: its name, the content it shows, where that content is offset to, the section it is exported
// with, the items under it and the entries and stores that refer to it
public class Item5 extends ItemBase {
	private String name;
	private Document2 content;
	private DataBundle offset;
	private Attachment exporter;
	private final List<ItemBase> children = new ArrayList<>();
	private final List<Item5> entries = new ArrayList<>();
	private final List<Project> stores = new ArrayList<>();
	// the history entries recorded for the item, oldest first
	private final List<HistoryItem> items = new ArrayList<>();
	// the six slider parameters of the item, saved with it
	private final TaskParams params = new TaskParams();
	// what the item was made for (the shot or event it belongs to), if any
	private final Object owner;
	// the settings the item's content is placed with
	private Settings2 settings;
	// the item's number in its shot's keyframe list
	private String index;
	// the placemark of the content the item is placed at; null for the content as a whole
	private Placemark placemark;
	// where the item is placed now (its route at the time sought, or the placement its settings keep); none before one is set
	private DataBundle placement;
	private final List<Reminder> reminders = new ArrayList<>();

	public Item5() {
		this(null);
	}

	public Item5(Object owner) {
		this.owner = owner;
	}

	public Object getOwner() {
		return owner;
	}

	// the title of what the item belongs to: its shot's title, its event's name
	public String getOwnerTitle() {
		// An owner that is neither a shot nor an event gives null.
		if (owner instanceof Item4 shot) {
			return shot.getTitle();
		}
		return owner instanceof Event5 event ? event.getName() : null;
	}

	public String getName() {
		return name;
	}

	public void setLabel(String label) {
		this.name = label;
	}

	// the name the item is listed under in the pickers
	public String getDisplayName() {
		return getName();
	}

	public Document2 getContent() {
		return content;
	}

	// what the item plays: its content (GUESS: the player reports an item without one as unresolved)
	public Document2 getSource() {
		return content;
	}

	public void setContent(Document2 content) {
		this.content = content;
	}

	public DataBundle getOffset() {
		return offset;
	}

	public void setOffset(DataBundle offset) {
		this.offset = offset;
	}

	public Attachment getExporter() {
		return exporter;
	}

	public void setExporter(Attachment exporter) {
		this.exporter = exporter;
	}

	public List<ItemBase> getChildren() {
		return children;
	}

	// the items under this one, moved along with it (DetailPane)
	@Override
	public List<ItemBase> getMembers() {
		return children;
	}

	public void addChild(Item5 child) {
		children.add(child);
	}

	public List<Item5> getEntries() {
		return entries;
	}

	// the stores the item has been linked into
	public List<Project> getStores() {
		return stores;
	}

	// the records that name the item in the stores it is linked into (CreateEntryActionListener files each record with
	// its item among a store's attributes)
	public List<HistoryRecord> getAttributes() {
		List<HistoryRecord> records = new ArrayList<>();
		// Records are matched by identity with this item. A record filed in two stores appears
		// once for each store.
		for (Project store : stores) {
			for (HistoryRecord record : store.getAttributes()) {
				if (record.getItem() == this) {
					records.add(record);
				}
			}
		}
		return records;
	}

	public TaskParams getParams() {
		return params;
	}

	public List<HistoryItem> getItems() {
		return items;
	}

	// start and end shifted together by the given time
	public void moveBy(long millis) {
		// Start and end move by the same amount, so the duration is kept. A negative value moves
		// the item earlier.
		start.setTimeInMillis(start.getTimeInMillis() + millis);
		end.setTimeInMillis(end.getTimeInMillis() + millis);
	}

	// the timeline entry the item points at: its owner where that is one (its event; GUESS), else none
	public ItemBase getTarget() {
		return owner instanceof ItemBase entry ? entry : null;
	}

	// the event the item belongs to, where its owner is one
	public Event5 getEvent() {
		return owner instanceof Event5 event ? event : null;
	}

	public Settings2 getSettings() {
		return settings;
	}

	// the item keeps a copy of the settings
	public void applySettings(SettingsStore settings) {
		// The settings are cleared first, so passing null leaves the item with no settings.
		this.settings = null;
		if (settings != null) {
			// The entries go into a new Settings2, so entries put into the given store afterwards
			// do not reach the item.
			this.settings = new Settings2();
			this.settings.putAll(settings);
		}
	}

	// the item takes what the properties panel holds: its duration, name, group, content and its settings, the
	// offset of its content, and the items picked for it
	public void apply(long duration, String name, Attachment group, Document2 content, SettingsStore settings, Transform offset, List<?> added) {
		setDuration(duration);
		setLabel(name);
		setExporter(group);
		setContent(content);
		applySettings(settings);
		// A null offset clears the item's offset. Otherwise a new DataBundle is made from the one
		// given.
		setOffset(offset == null ? null : new DataBundle(offset));
		if (added != null) {
			for (Object item : added) {
				// Only ItemBase entries are taken, and ones already held are skipped. Existing
				// children are never removed here.
				if (item instanceof ItemBase child && !children.contains(child)) {
					children.add(child);
				}
			}
		}
		// The item is marked changed once, after every field is set.
		setChanged(true);
	}

	// the placement the item's offset is applied to: its content's under its settings
	public DataBundle getBaseMatrix() {
		return computeMatrix(settings, content);
	}

	public DataBundle getOffsetMatrix() {
		return offset;
	}

	public Document2 loadContent() {
		return content;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public String getCode() {
		return index;
	}

	// where the item is placed: its current placement's translation, the origin before one is set (as the twin 004
	// RouteWriter.getLocationPoint answers its location's position)
	public geom.Point32 getPlacementId() {
		// m03, m13 and m23 are the translation column of the 4x4 matrix. A placement moved by (2,
		// 3, 4) answers the point (2, 3, 4). A new point is made on each call.
		return placement == null ? new geom.Point32() : new geom.Point32(placement.m03, placement.m13, placement.m23);
	}

	public void setPlacemark(Placemark placemark) {
		this.placemark = placemark;
	}

	public boolean hasSubItem() {
		return placemark != null;
	}

	// the name of the placemark, as the pickers list it
	public String getSubItem() {
		return placemark == null ? null : placemark.getName();
	}

	public List<Reminder> getReminders() {
		return reminders;
	}

	public List<HistoryItem> getHistory() {
		return items;
	}

	public Calendar getCalendar() {
		return start;
	}

	// the time new history entries are stamped with
	public Calendar getNow() {
		// Each call makes a new Calendar holding the current time.
		return Calendar.getInstance();
	}

	// the item's named attributes (the pickers list the note, the detail and attributes by name; none set until given)
	private final Map<String, String> attributes = new HashMap<>();

	public String getAttribute(String key) {
		return attributes.get(key);
	}

	public String getAttributeOrDefault(String key) {
		// An absent key gives "" here, where getAttribute gives null.
		return attributes.getOrDefault(key, "");
	}

	// GUESS of the keys: the note and the detail are kept as attributes "note" and "detail"
	public String getNote() {
		return getAttribute("note");
	}

	public String getDetail() {
		return getAttribute("detail");
	}

	// the item was moved or given new values: it is marked changed so its views draw it again
	public void refresh() {
		setChanged(true);
	}

	// the placement matrix of a content under the given settings: the matrix the settings keep under "matrix"
	// (GUESS of the key), else identity
	public static DataBundle computeMatrix(SettingsStore settings, Document2 content) {
		DataBundle matrix = new DataBundle();
		matrix.setIdentity();
		Object value = settings == null ? null : settings.get(MATRIX_KEY);
		// Only a Matrix4d under the key is used. Any other value, or none, leaves the identity.
		if (value instanceof Matrix4d placed) {
			matrix.set(placed);
		}
		return matrix;
	}

	// the route the item moves along over time (its exporter; the twin 004 RouteWriter.getSchedule() answers its Route);
	// none for an item that stays where it is
	public Attachment getTimeline() {
		return exporter;
	}

	// the item takes the placement its settings keep (as the twin 002 ChildItem.refreshState)
	public void prepare() {
		// Any placement set earlier by seek is replaced with the settings' matrix, or with the
		// identity.
		placement = computeMatrix(settings, content);
	}

	// the item's current placement is kept in its settings, where computeMatrix reads it back (as ChildItem.updateState)
	public void finish() {
		// Before prepare or seek has set a placement, nothing is written.
		if (placement == null) {
			return;
		}
		if (settings == null) {
			settings = new Settings2();
		}
		// The placement is stored under the same key that computeMatrix reads, as a new bundle
		// made from it.
		settings.put(MATRIX_KEY, new DataBundle(placement));
	}

	// the item is placed where its route puts it at the time, the route starting at the item's start plus the offset;
	// moving[0] tells whether it is still under way. Its content takes that placement (as ChildItem.seek); nothing
	// without a route
	public void seek(long offset, long time, boolean[] moving, boolean notify) {
		if (exporter == null) {
			return;
		}
		// The route starts at the item's start plus the offset. For example, a start of 10 000 ms
		// and an offset of 500 start the route at 10 500. The caller passes a one-element array
		// for moving.
		placement = new DataBundle(exporter.computeTransform(start.getTimeInMillis() + offset, time, moving));
		if (content != null) {
			content.setTransform(new geometry.Transform(placement), settings, true, notify);
		}
	}

	public static DataBundle resolveTransform(SettingsStore settings, Document2 content) {
		return computeMatrix(settings, content);
	}

	private static final String MATRIX_KEY = "matrix";

	// places the item: in the transform given, or back in the placement the settings keep when none is given (as 002
	// ChildItem.applyTransform, the twin of ItemMatrixDialog's calls)
	public static void applyTransform(Item2 target, Transform transform, SettingsStore settings) {
		// With no transform given, the settings' matrix (or the identity) is stored. A null target
		// leaves nothing stored.
		DataBundle matrix = transform != null ? new DataBundle(transform) : computeMatrix(settings, null);
		if (target != null)
			target.getSettings().put(MATRIX_KEY, matrix);
	}

	// the keyframe takes its shot's position as its offset (GUESS: ShotEditor calls it after moving the shot)
	public void apply() {
		// The offset is taken only when the owner is a shot with a transform. The item is marked
		// changed either way.
		if (owner instanceof Item4 shot && shot.getTransform() != null) {
			setOffset(new DataBundle(shot.getTransform()));
		}
		setChanged(true);
	}

	// the shot the keyframe belongs to
	public Item4 getItem() {
		return owner instanceof Item4 shot ? shot : null;
	}

	// the keyframe's own record: its number (getCode) and time (getTime)
	public Item5 getData() {
		return this;
	}

	public Calendar getTime() {
		return start;
	}

	// GUESS of the keys: the value, unit and kind the keyframe table lists are kept as attributes
	public String getValueText() {
		return getAttributeOrDefault("value");
	}

	public String getUnit() {
		return getAttributeOrDefault("unit");
	}

	public String getKind() {
		return getAttributeOrDefault("kind");
	}
}
