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

	public Account findAccount(String accountName) {
		for (Account account : accounts) {
			if (account.getName() != null && account.getName().equals(accountName)) {
				return account;
			}
		}
		return null;
	}
}
