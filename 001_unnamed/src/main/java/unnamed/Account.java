package unnamed;

import geometry2.DoublePoint3;
import geometry2.Matrix;
import geometry2.Matrix4Buffer;
import geometry2.Transform3D2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.jogamp.vecmath.Matrix4f;

public class Account implements MenuProvider2, TimelineElement {
    private String name;
    private String description = "";
    private final Calendar calendar = Calendar.getInstance();
    private final List<BookingEntry> bookings = new ArrayList<>();
    private final List<Child> children = new ArrayList<>();
    private final List<Account> linkedItems = new ArrayList<>();
    private final List<Transaction> transactions = new ArrayList<>();
    private final Object owner;
    private Account account;
    private Document2 document;
    private ActiveTool tool;
    private PropertyMap propertyMap;
    private long timestamp;
    private Entry entry;
    private Matrix transform;
    private boolean linked;
    private final AccountProperties properties = new AccountProperties();
    private Entry symbol;
    private Matrix4f originTransform;
    private String documentName;
    private ElementData elementData;
    private long distance;
    private Matrix baseTransform;
    private String index = "";
    private boolean attached;

    // a point as text: its three coordinates separated by spaces
    public static String formatPoint3f(geom.FloatPoint3 point) {
        return point.x + " " + point.y + " " + point.z;
    }

    private static final java.util.Map<String, Account> CONFIG_ACCOUNTS = new java.util.concurrent.ConcurrentHashMap<>();

    // the account kept for a configuration (by its identifier); made when create is set, else null where none is kept
    public static Account lookup(Config2 config, boolean create) {
        String key = config.getIdentifier(false);
        return create ? CONFIG_ACCOUNTS.computeIfAbsent(key, k -> new Account(k, config)) : CONFIG_ACCOUNTS.get(key);
    }

    // a locator is read-only when it is locked or its file cannot be written
    public static boolean isReadOnly(Locator locator) {
        java.nio.file.Path path = locator.getCurrentPath();
        return locator.isLocked() || (path != null && java.nio.file.Files.exists(path) && !java.nio.file.Files.isWritable(path));
    }

    // the placement of an object whose rotation a key frame keeps: its world placement (GUESS: the properties' key that
    // holds it is not in the code)
    public static Matrix transformFor(PropertyMap properties, Document2 object) {
        return object.getWorldTransform();
    }

    // set when the node the account belongs to is linked under a new parent
    public void setAttached(boolean attached) {
        this.attached = attached;
    }

    // the frame of the account of that name among this one and those linked to it, none where there is none
    public org.jogamp.vecmath.Matrix4d find(String key) {
        if (key != null && key.equals(name))
            return transform;
        for (Account linked : linkedItems) {
            if (key != null && key.equals(linked.getName()))
                return linked.getTransform();
        }
        return null;
    }

    // places the tool in the given transform, or back in the placement the set's settings keep when none is given
    // (GUESS: only a change keeps a placement of its own)
    public static void bind(ActiveTool tool, Matrix4Buffer transform, PropertyMap settings) {
        if (tool instanceof Change change)
            change.setTransform(transform != null ? new Matrix(transform) : change.transformOf(settings));
    }

    public Account(String name, Object owner) {
        this.name = name;
        this.owner = owner;
    }

    // an unnamed account of the owner (a camera's key frame, a callback's entry)
    public Account(Object owner) {
        this("", owner);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    // the entries recorded against the account (EntryListPanel)
    public List<Transaction> getTransactions() {
        return transactions;
    }

    public Calendar getCalendar() {
        return calendar;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        calendar.setTimeInMillis(timestamp);
    }

    public Calendar getDate() {
        return calendar;
    }

    public Calendar getStart() {
        return calendar;
    }

    // the time the account's route takes
    public long getDuration() {
        return entry != null ? entry.getDuration() : 0L;
    }

    // the end of the account's time: its start moved on by the duration of its route
    public Calendar getEndDate() {
        Calendar end = (Calendar) calendar.clone();
        if (entry != null)
            end.setTimeInMillis(timestamp + entry.getDuration());
        return end;
    }

    // the placement the account's route starts from (a copy)
    public Matrix getTransform() {
        return transform;
    }

    // where the account's placement puts it: the translation of its transform (the origin without one)
    public DoublePoint3 getPosition() {
        return transform == null ? new DoublePoint3() : new DoublePoint3(transform.m03, transform.m13, transform.m23);
    }

    public void setTransform(Transform3D2 transform) {
        this.transform = transform == null ? null : new Matrix(transform);
    }

    // a key frame's placement follows its camera's: the camera's transform, then its own base placement on it (as the
    // 004 twin's route entry updates its transform from its container's)
    public void recalculate() {
        Matrix cameraTransform = owner instanceof EntryCallback camera ? camera.getTransform() : null;
        if (cameraTransform == null)
            return;
        Matrix placed = new Matrix(cameraTransform);
        if (baseTransform != null)
            placed.mul(baseTransform);
        transform = placed;
    }

    // the route the account plays
    public Entry getEntry() {
        return entry;
    }

    public void setEntry(Entry entry) {
        this.entry = entry;
    }

    // the row of its route on the timeline
    @Override
    public int getTop() {
        return entry != null ? entry.getTop() : 0;
    }

    // the account's bar on its route's row from start to end, drawn as MutableItem.drawSegment draws a booking's task;
    // true when the pointer is on it
    public boolean draw(boolean paint, geometry.Point2 pointer, java.awt.Graphics2D g, Interval interval, RenderState2 state,
            Calendar date, FrequencySettings settings, int width, Calendar start, Calendar end) {
        Counters layout = entry != null ? entry.getLayout() : null;
        if (layout == null) {
            return false;
        }
        int margin = 10;
        int barHeight = layout.rowHeight - 2 * margin;
        int top = (int) (getTop() + 0.5f * layout.rowHeight - 0.5 * barHeight);
        int area = width - layout.headerWidth;
        int from = TimelineView.dateToPixel(start, date, settings.frequency, area);
        int to = TimelineView.dateToPixel(end, date, settings.frequency, area);
        if (Math.min(to, area) - Math.max(from, 0) < 0) {
            return false;
        }
        Point2 at = pointer == null ? null : new Point2(pointer.getFloatX(), pointer.getFloatY());
        return IconLoader2.drawBox(paint, at, g, new Point2(layout.headerWidth + from, top), to - from, barHeight,
                FillStyle.FILLED_AND_HEDGE, new java.awt.Color(200, 100, 0), new java.awt.Color(0, 0, 0), null,
                new java.awt.BasicStroke(1.0f), null, null);
    }

    // set when the account's time overlaps another's (Interval.group)
    public void setLinked(boolean linked) {
        this.linked = linked;
    }

    public List<BookingEntry> getBookings() {
        return bookings;
    }

    public List<Child> getChildren() {
        return children;
    }

    public Child findChild(String id) {
        for (Child child : children) {
            if (child.getId().equals(id)) {
                return child;
            }
        }
        return null;
    }

    public List<Account> getLinkedItems() {
        return linkedItems;
    }

    public Account getAccount() {
        return account;
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    public Object getOwner() {
        return owner;
    }

    public Object getPeriod() {
        return owner;
    }

    // what the account was made for (a callback's entry)
    public Object getSource() {
        return owner;
    }

    public String getLabel() {
        return name;
    }

    // the object the account's route moves
    public Document2 getObject() {
        return document;
    }

    // the model element the entry stands for: its owner, where that is one
    public ModelElement getElement() {
        return owner instanceof ModelElement element ? element : null;
    }

    public Document2 getDocument() {
        return document;
    }

    public void setDocument(Document2 document) {
        this.document = document;
    }

    // a key frame's document reference and the camera it was recorded from (TreeAttacher)
    private String reference;
    private Camera camera;

    public void setReference(String reference) {
        this.reference = reference;
    }

    public void setCamera(Camera camera) {
        this.camera = camera;
    }

    public ActiveTool getTool() {
        return tool;
    }

    public void setTool(ActiveTool tool) {
        this.tool = tool;
    }

    public AccountProperties getProperties() {
        return properties;
    }

    public Entry getSymbol() {
        return symbol;
    }

    public void setSymbol(Entry symbol) {
        this.symbol = symbol;
    }

    public Matrix4f getOriginTransform() {
        return originTransform;
    }

    public void setOriginTransform(Matrix4f originTransform) {
        this.originTransform = originTransform;
    }

    public void setDocumentName(String documentName) {
        this.documentName = documentName;
    }

    public void setElementData(ElementData elementData) {
        this.elementData = elementData;
    }

    // bound to an element (ItemPropertiesPanel then shows that element's name in its item list)
    public boolean isLocked() {
        return elementData != null;
    }

    public String getGroupName() {
        return elementData != null ? elementData.getName() : "";
    }

    // how far along its route the account stands, in the route's length units
    public long getDistance() {
        return distance;
    }

    public Matrix getBaseTransform() {
        return baseTransform;
    }

    // the key frames linked to the account as a group (LinkDialog lists them)
    public List<Account> getElements() {
        return linkedItems;
    }

    // takes the values edited in the properties panel
    public void applyTo(long distance, String name, Entry group, Document2 object, PropertyMap properties,
            Matrix4Buffer base, List<Account> linked) {
        this.distance = distance;
        this.name = name;
        this.entry = group;
        this.document = object;
        this.propertyMap = properties;
        this.baseTransform = base != null ? new Matrix(base) : null;
        linkedItems.clear();
        if (linked != null) {
            linkedItems.addAll(linked);
        }
    }

    // a key frame's number in its camera's list
    public void setIndex(String index) {
        this.index = index;
    }

    // after its camera moved, the key frames grouped with it take their new placement too (GUESS)
    public void refresh() {
        for (Account linked : linkedItems) {
            if (linked != this)
                linked.recalculate();
        }
    }

    // a key frame's heading: the angle of its placement about the vertical axis, in degrees
    public String getAngle() {
        return transform == null ? "" : String.valueOf(DurationFormat.truncate(Math.toDegrees(Math.atan2(transform.m10, transform.m00))));
    }

    public DoublePoint3 getPoint() {
        return getPosition();
    }

    // a key frame's settings: the properties the editor gave it
    public PropertyMap getSettings() {
        return propertyMap;
    }

    // GUESS: the field of view a key frame's settings keep under "fov"
    public String getFov() {
        return propertyMap != null ? propertyMap.getString("fov", "") : "";
    }

    // how fast the key frame moves along its route: its distance over its duration in seconds
    public String getSpeed() {
        long duration = getDuration();
        return duration > 0 ? String.valueOf(DurationFormat.truncate(distance * 1000.0 / duration)) : "";
    }

    // a key frame's offset from its camera: the translation of its base placement, none without one
    public String getOffset() {
        return baseTransform == null ? null : baseTransform.m03 + " " + baseTransform.m13 + " " + baseTransform.m23;
    }

    public PropertyMap getPropertyMap() {
        return propertyMap;
    }

    public void setPropertyMap(PropertyMap propertyMap) {
        this.propertyMap = propertyMap;
    }

    // the account's menu: the track menu of the main frame it is shown in
    @Override
    public List<MenuEntry> getMenuEntries(ClickContext context) {
        return ContextMenus.buildTrackMenu(context, AppContext4.getInstance());
    }

    @Override
    public String toString() {
        return name;
    }
}
