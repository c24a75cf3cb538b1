package unnamed;

import java.util.Collection;
import java.util.List;

public class EntryFactory {
	/**
	 * Unlike addEntries, a null second list is not skipped, so addAll throws.
	 */
	public static void addAll(List<MenuEntry> list, List<MenuEntry> list2) {
		list.addAll(list2);
	}

	public static void addEntries(List<MenuEntry> list, List<MenuEntry> entries) {
		if (entries != null)
			list.addAll(entries);
	}

	public static EntryPopup create(ClickContext clickContext) {
		EntryPopup popup = new EntryPopup();
		Collection<MenuEntry> entries = clickContext.findCandidates();
		// With no candidates, the result is an empty popup, not null.
		if (entries != null) {
			for (MenuEntry entry : entries) {
				popup.add(entry.createComponent());
			}
		}
		return popup;
	}

	public static ConfigurableMenuItem createMenu(Messages messages, String iconName) {
		return new EditableMenuItem(messages, iconName);
	}

	public static ConfigurableMenuItem createSubmenu(Messages messages, String iconName) {
		return new EditableMenuItem(messages, iconName);
	}
}
