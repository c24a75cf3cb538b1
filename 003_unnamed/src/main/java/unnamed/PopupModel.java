package unnamed;

import java.util.ArrayList;
import java.util.List;

// what a context popup shows: its entries and a message, whether its grouped entries start expanded and whether it hides by itself
public class PopupModel {
	/**
	 * setContent refills this list in place, so the list handed out by getItems stays the same
	 * object.
	 */
	private final List<MenuItem> items = new ArrayList<>();
	private Messages message;
	private boolean expanded;
	private boolean autoHide;

	public List<MenuItem> getItems() {
		return items;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public Messages getMessage() {
		return message;
	}

	public boolean isAutoHide() {
		return autoHide;
	}

	/**
	 * The setters return the model so that calls can be chained.
	 */
	public PopupModel setAutoHide(boolean autoHide) {
		this.autoHide = autoHide;
		return this;
	}

	// replaces the entries (none when null) and the message
	public PopupModel setContent(List<MenuItem> entries, Messages message) {
		items.clear();
		if (entries != null) {
			items.addAll(entries);
		}
		this.message = message;
		return this;
	}
}
