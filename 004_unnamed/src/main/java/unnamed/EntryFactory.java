package unnamed;

import java.util.List;

public class EntryFactory {
	public static void addAll(List<MenuEntry> list, List<MenuEntry> list2) {
	}

	public static void addEntries(List<MenuEntry> list, Object value) {
	}

	public static Object create(ClickContext clickContext) {
		return null;
	}

	public static ConfigurableMenuItem createMenu(Messages messages, String text) {
		return null;
	}

	public static Object createSubmenu(Messages messages, String text) {
		return null;
	}
}
