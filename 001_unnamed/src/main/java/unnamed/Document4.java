package unnamed;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The document's state: accounts, sets (periods), routes, objects, task bars and bookings, plus
 * the focused window and the selected key frame. The lists are handed out live, so callers change
 * them in place; only FocusHandler is synchronized.
 */
public class Document4 {
	public static final int DEFAULT_FLAG = 1;
	public static final int EXTRA_FLAG = 2;

	/**
	 * Holds the window that last gained focus. A blur from any other window leaves it, so a late
	 * focus-lost event cannot clear a newer window.
	 */
	public static class FocusHandler {
		private Window active;

		public synchronized void onWindowFocus(Window window) {
			active = window;
		}

		public synchronized void onWindowBlur(Window window) {
			if (active == window) {
				active = null;
			}
		}

		public synchronized Window getActiveWindow() {
			return active;
		}
	}

	private final AppContext3 preferences;
	private final FocusHandler focusHandler = new FocusHandler();
	private final List<Account> accounts = new ArrayList<>();
	private final List<EntryCallback> periods = new ArrayList<>();
	private final List<Entry> entries = new ArrayList<>();
	private Entry currentEntry;
	private final List<Document2> items = new ArrayList<>();
	// the task bars of the timeline, each holding its tracks (NodeActions lists the active ones)
	private final List<TaskBar> tasks = new ArrayList<>();
	private String name = "";
	private final BookingList bookingList;

	public Document4(AppContext3 preferences) {
		this.preferences = preferences;
		this.bookingList = new BookingList(preferences);
	}

	public BookingList getBookingList() {
		return bookingList;
	}

	public AppContext3 getPreferences() {
		return preferences;
	}

	public FocusHandler getFocusHandler() {
		return focusHandler;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		// A null name is stored as empty, so getName never returns null.
		this.name = name == null ? "" : name;
	}

	public List<Account> getAccounts() {
		return accounts;
	}

	// the camera the key frames are recorded from, made on first use (GUESS: a local camera with no view data yet)
	private Camera camera;
	// the key frame the timeline shows as selected
	private Account selectedItem;

	public Camera getCamera() {
		// Made on the first call; later calls return the same camera.
		if (camera == null) {
			camera = new Camera(null, Camera.Origin.LOCAL);
		}
		return camera;
	}

	// the camera's present state, which a new key frame copies: the camera itself
	public Camera getCameraState() {
		return getCamera();
	}

	public void setSelectedItem(Account item) {
		this.selectedItem = item;
	}

	public List<EntryCallback> getPeriods() {
		return periods;
	}

	// the routes of the document
	public List<Entry> getEntries() {
		return entries;
	}

	// a new route; it belongs to the document once it is added
	public Entry createEntry() {
		return new Entry();
	}

	public void addEntry(Entry entry) {
		// Null routes and routes already listed are ignored, so each route is listed once.
		if (entry != null && !entries.contains(entry)) {
			entries.add(entry);
		}
	}

	public void removeEntry(Entry entry) {
		entries.remove(entry);
		// The current route is cleared with it, so views do not go on showing a route the document
		// no longer holds.
		if (currentEntry == entry) {
			currentEntry = null;
		}
	}

	public Entry findEntry(String entryName) {
		for (Entry entry : entries) {
			// The first match by name wins; a route with a null name never matches, even for a
			// null argument.
			if (entry.getName() != null && entry.getName().equals(entryName)) {
				return entry;
			}
		}
		return null;
	}

	// the route the document's views show and edit
	public Entry getCurrentEntry() {
		return currentEntry;
	}

	public void selectEntry(Entry entry) {
		currentEntry = entry;
	}

	public void addCallback(EntryCallback callback) {
		if (callback != null && !periods.contains(callback)) {
			periods.add(callback);
		}
	}

	// a sequence whose key frames were edited: the document keeps it, and its key frames follow its placement again
	public void refreshEntry(EntryCallback set) {
		addCallback(set);
		for (Account keyFrame : set.getKeyFrames()) {
			keyFrame.recalculate();
		}
	}

	public void removeSet(EntryCallback callback) {
		periods.remove(callback);
	}

	// the objects of the document's scene
	// the time range the periods span (now when there are none), and the unit that range is best shown in
	public Calendar getViewStart() {
		Calendar start = null;
		for (EntryCallback set : periods) {
			Calendar time = set.getStart();
			if (time != null && (start == null || time.before(start)))
				start = time;
		}
		// Returned as a clone, so callers can shift the start without changing the set's own
		// calendar.
		return start != null ? (Calendar) start.clone() : Calendar.getInstance();
	}

	public Calendar getViewEnd() {
		Calendar end = null;
		for (EntryCallback set : periods) {
			// Sets without a start are skipped. Each end is the start plus the duration in
			// milliseconds: a 10:00 start with 5400000 ends at 11:30.
			if (set.getStart() == null)
				continue;
			Calendar time = (Calendar) set.getStart().clone();
			time.setTimeInMillis(time.getTimeInMillis() + set.getDuration());
			if (end == null || time.after(end))
				end = time;
		}
		// With no dated sets both ends are now, so the span is about zero.
		return end != null ? end : Calendar.getInstance();
	}

	public Frequency getViewScale() {
		return Frequency.forUnit(FormUtils.largestUnit(getViewEnd().getTimeInMillis() - getViewStart().getTimeInMillis()));
	}

	// a plain document draws only the visible rows; a controller may show all
	public boolean showsAllRows() {
		return false;
	}

	// the slot a change takes on a track
	public GanttSlot createSlot(Change change) {
		return new GanttSlot(change);
	}

	// a track's items changed: its bookings (where it shares a change with another track) are found again
	public void itemChanged(MutableItem item) {
		List<Booking> found = new ArrayList<>();
		// Bookings that do not involve the changed item are kept; its own are dropped and rebuilt
		// from its intersections with every other track.
		for (Booking booking : getBookingList().getBookings())
			if (!booking.getTasks().contains(item))
				found.add(booking);
		for (GanttTask track : getTrackModel().getTracks()) {
			// The item is never intersected with itself.
			List<Booking> shared = track != item ? Booking.intersect(item, track) : null;
			if (shared != null)
				found.addAll(shared);
		}
		getBookingList().setBookings(found);
	}

	public GanttTracks getTrackModel() {
		// A new track model on each call, built on this document.
		return new GanttTracks(this);
	}

	public List<TaskBar> getTasks() {
		return tasks;
	}

	public List<Document2> getDocuments() {
		return items;
	}

	public void insert(Document2 item) {
		if (item != null && !items.contains(item)) {
			items.add(item);
		}
	}

	public void removeItem(Document2 item) {
		items.remove(item);
	}

	// the content whose path of names from its root (joined as Element2 joins its own) is the id, under the current
	// content's root; none where no content has it (GUESS: element and content trees are named alike)
	public AudioContent findNode(String id) {
		AudioContent current = AppContext5.getCurrent();
		// No current content or no id finds nothing.
		return current == null || id == null ? null : findByPath(current.getRoot(), "", id);
	}

	private static AudioContent findByPath(AudioContent content, String above, String id) {
		// Names are joined with no separator: root "a" with child "b" gives "ab". The search is
		// depth-first and the first match wins.
		String path = above + content.getName();
		if (path.equals(id))
			return content;
		for (AudioContent child : content.getChildren()) {
			AudioContent found = findByPath(child, path, id);
			if (found != null)
				return found;
		}
		return null;
	}

	// the element's item taken off the list
	public void removeElement(Element2 element) {
		// Removes by equality, so it only has an effect where the element is one of the listed
		// objects.
		items.remove(element);
	}

	// the view's transform, at the view's scale, applied to every item of the bundle's projects (GUESS)
	public static void applyMatrix(geometry2.Matrix matrix, float scale, BundleBase bundle) {
		// Without a bundle or a projects root nothing is transformed.
		if (bundle == null || bundle.getProjects().getRoot() == null)
			return;
		// The scale is set on a new Matrix built from the argument, not on the argument itself.
		geometry2.Matrix placed = new geometry2.Matrix(matrix);
		placed.setScale(scale);
		bundle.getProjects().getRoot().forEachChange(item -> item.transform(placed));
	}

	// removes the objects of the accounts bound to the tool
	public void removeItem(ActiveTool tool) {
		// Every account bound to the tool loses its object, not only the first.
		for (Account account : accounts) {
			if (account.getTool() == tool)
				items.remove(account.getDocument());
		}
	}

	public Document2 findObject(String objectName) {
		for (Document2 item : items) {
			if (item.getName() != null && item.getName().equals(objectName)) {
				return item;
			}
		}
		return null;
	}

	// the view properties of the object recorded under the key; null when the document holds none
	public PropertyMap propertiesOf(String key) {
		for (Document2 item : items) {
			// The first object with the key wins; a null key finds nothing.
			if (key != null && key.equals(item.getKey())) {
				return item.getPropertyMap();
			}
		}
		return null;
	}

	public Account findAccount(String accountName) {
		for (Account account : accounts) {
			if (account.getName() != null && account.getName().equals(accountName)) {
				return account;
			}
		}
		return null;
	}

	// the account made for that document, null while there is none
	public Account findAccount(Document2 document) {
		for (Account account : accounts) {
			if (account.getDocument() == document) {
				return account;
			}
		}
		return null;
	}

	// the accounts that use the entry; lockedOnly keeps the locked ones, withSymbols also takes those showing it as their symbol (GUESS of both flags)
	public List<Account> findDependencies(Entry entry, boolean lockedOnly, boolean withSymbols) {
		List<Account> found = new ArrayList<>();
		for (Account account : accounts) {
			// && binds before ||, so an entry match always counts and a symbol match only with
			// withSymbols.
			boolean uses = account.getEntry() == entry || withSymbols && account.getSymbol() == entry;
			if (uses && (!lockedOnly || account.isLocked()))
				found.add(account);
		}
		return found;
	}

	// the tool the document's editors work on: the one the application context hands out as active
	public void setActiveTool(ActiveTool tool) {
		// Without an application context the call does nothing.
		if (AppContext5.isAvailable())
			AppContext5.instance().putService(ActiveTool.class, tool);
	}

	// the document handles what its frames' action rows pick
	public Document4 getController() {
		return this;
	}

	// an item picked in a frame's action row becomes the tool the document's editors work on (GUESS)
	public void handle(ActiveTool item, Window frame) {
		setActiveTool(item);
	}

	// an account taken out of its set stays in the document; a deleted one leaves both
	public void removeAccount(Account account) {
		// Only accounts owned by a set are taken out; any other account is left as it is.
		if (account != null && account.getOwner() instanceof EntryCallback set) {
			set.getAccounts().remove(account);
		}
	}

	public void deleteAccount(Account account) {
		// Takes the account out of its set first, then out of the document.
		removeAccount(account);
		accounts.remove(account);
	}

	// a set emptied of its accounts
	public void clearEntry(EntryCallback set) {
		// Iterates over a copy, since removeAccount removes from the very list being walked.
		for (Account account : new ArrayList<>(set.getAccounts())) {
			removeAccount(account);
		}
	}

	// the set the document's views follow; one is active at a time
	public void activate(EntryCallback set) {
		for (EntryCallback period : periods) {
			// Every set is told whether it is the chosen one, so the previously active set is
			// deselected; a set not in the list deselects all.
			period.select(period.getItem(), period == set);
		}
	}

	public void select(EntryCallback set) {
		activate(set);
	}

	public void open(EntryCallback set, boolean activate) {
		// Registered before activating, since activate only reaches sets already in the list.
		addCallback(set);
		if (activate) {
			activate(set);
		}
	}

	// a new set with the name, time and transform of the given one, without its accounts
	public TimelineElement copyElement(TimelineElement element) {
		// Elements that are not EntryCallback fail here with ClassCastException.
		EntryCallback set = (EntryCallback) element;
		// The calendar is passed on as its millisecond time.
		EntryCallback copy = new EntryCallback(set.getOwner(), set.getId(), set.getName(),
				set.getCalendar().getTimeInMillis(), set.getTransform());
		copy.setSequenceType(set.getSequenceType());
		return copy;
	}

	// a window opened on the document: its focus is followed by the focus handler
	public void registerDialog(Window window) {
		window.addWindowFocusListener(new WindowFocusListener() {
			@Override
			public void windowGainedFocus(WindowEvent e) {
				focusHandler.onWindowFocus(window);
			}

			@Override
			public void windowLostFocus(WindowEvent e) {
				focusHandler.onWindowBlur(window);
			}
		});
	}

	/**
	 * A panel's window has its focus followed the same way as a dialog's.
	 */
	public void registerPanel(Window window) {
		registerDialog(window);
	}
}
