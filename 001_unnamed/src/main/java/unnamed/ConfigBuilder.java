package unnamed;

import java.util.ArrayList;
import java.util.List;

// the configuration being edited: the items that may hold unsaved changes (each brought up to date by refresh) and the
// commit that stores the application settings; a builder made for the current project follows the timeline (MainFrame7)
public class ConfigBuilder implements TimelineListener {
	private static ConfigBuilder instance;

	private final List<Item> items = new ArrayList<>();

	public interface Item {
		boolean isDirty();

		void refresh();
	}

	/**
	 * Made on the first call. create() makes independent builders that the shared instance never
	 * sees.
	 */
	public static ConfigBuilder getInstance() {
		if (instance == null) {
			instance = new ConfigBuilder();
		}
		return instance;
	}

	public static ConfigBuilder create() {
		return new ConfigBuilder();
	}

	/**
	 * Each item is kept once, by equals, in the order it was first added.
	 */
	public void add(Item item) {
		if (!items.contains(item)) {
			items.add(item);
		}
	}

	public List<Item> getItems() {
		// Returns a copy, so callers cannot change the builder's own list.
		return new ArrayList<>(items);
	}

	public void commit() {
		AppContext2.getInstance().save();
	}
}
