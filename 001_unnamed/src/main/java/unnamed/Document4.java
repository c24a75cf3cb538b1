package unnamed;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

public class Document4 {
	public static final int DEFAULT_FLAG = 1;
	public static final int EXTRA_FLAG = 2;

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
		this.name = name == null ? "" : name;
	}

	public List<Account> getAccounts() {
		return accounts;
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
		if (entry != null && !entries.contains(entry)) {
			entries.add(entry);
		}
	}

	public void removeEntry(Entry entry) {
		entries.remove(entry);
		if (currentEntry == entry) {
			currentEntry = null;
		}
	}

	public Entry findEntry(String entryName) {
		for (Entry entry : entries) {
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

	public void removeSet(EntryCallback callback) {
		periods.remove(callback);
	}

	// the objects of the document's scene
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

	public Document2 findObject(String objectName) {
		for (Document2 item : items) {
			if (item.getName() != null && item.getName().equals(objectName)) {
				return item;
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
}
