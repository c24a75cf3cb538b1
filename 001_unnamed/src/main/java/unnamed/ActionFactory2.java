package unnamed;

import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.util.concurrent.atomic.AtomicBoolean;

// the notification area: keeps the pending items, shows them in its popup and makes new ones
public abstract class ActionFactory2 {
	/**
	 * Quiet mode wins over verbose: isVerbose is false while QUIET is set, whatever VERBOSE holds.
	 */
	static final AtomicBoolean QUIET = new AtomicBoolean(false);
	/**
	 * Starts from the app.verbose system property, read once when the class loads.
	 */
	static final AtomicBoolean VERBOSE = new AtomicBoolean(Boolean.getBoolean("app.verbose"));

	// the notice of a running action, put in the notification area: its title, its message and its progress (below 0
	// or none: not known yet); the notice takes the progress and status its work reports
	public static DispatchEvent create(String title, String message, Float progress) {
		// The notice always goes to the shared NotificationButton2 instance, never to a factory
		// the caller holds.
		ActionFactory2 actions = NotificationButton2.getInstance();
		ActionNotice notice = new ActionNotice(actions);
		if (title != null)
			notice.setTitle(title);
		// A null title keeps the card's own title. The first progress and message go through
		// accept, so a null or negative progress sets no percentage.
		notice.accept(progress, message);
		return actions.addItem(notice);
	}

	public static boolean isQuietMode() {
		return QUIET.get();
	}

	public static void setQuietMode(boolean quiet) {
		QUIET.set(quiet);
	}

	public static boolean isVerbose() {
		return VERBOSE.get() && !QUIET.get();
	}

	public abstract DispatchEvent addFromRunner(TaskRunner runner, Object... args);

	public abstract DispatchEvent addItem(DispatchEvent item);

	public abstract void dismissItem(DispatchEvent item, boolean remove);

	public abstract void closeItem(DispatchEvent item);

	public abstract void updatePopup();

	public abstract ActionListener closeListener(DispatchEvent item);

	public abstract void showItemPopup(DispatchEvent item);

	public abstract DispatchEvent createItem(Object... params);

	public abstract DispatchEvent createMessage(String message, String title, String apply, ActionListener action);

	public abstract DispatchEvent createActionItem(ActionType action, ExportOptions options);

	public abstract DispatchEvent addNewItem(Object... params);

	public abstract DispatchEvent replaceItem(DispatchEvent parent, Object... params);

	public abstract DispatchEvent replaceItemWith(DispatchEvent parent, DispatchEvent child);

	public abstract Dimension getPopupSize();
}
