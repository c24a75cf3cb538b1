package unnamed;

import java.util.Collection;
import java.util.List;

public class EntryFactory {
	public static void addAll(List<MenuEntry> list, List<MenuEntry> list2) {
		list.addAll(list2);
	}

	public static void addEntries(List<MenuEntry> list, Object value) {
	}

	public static EntryPopup create(ClickContext clickContext) {
		EntryPopup popup = new EntryPopup();
		Collection<MenuEntry> entries = clickContext.findCandidates();
		if (entries != null) {
			for (MenuEntry entry : entries) {
				popup.add(entry.createComponent());
			}
		}
		return popup;
	}

	public static ConfigurableMenuItem createMenu(Messages messages, String text) {
		return null;
	}

	public static Object createSubmenu(Messages messages, String text) {
		return null;
	}
}
