package unnamed;

import java.util.List;

public class ActionHelper {
	// the top view's locate entry for several elements: one entry running the given action, none added to an empty list;
	// for one element, an entry that runs the element's own command (as the twin 004 ActionBuilder.addRunnableItem /
	// addCommandItem; their labels are in that class's hidden string table, so the entry for several has none and the
	// entry for one is named as its element)
	public static boolean addTopViewEntries(boolean enabled, List<MenuItem> entries, Runnable action) {
		if (entries.isEmpty()) {
			return false;
		}
		// Appended after any entries already in the list.
		entries.add(MenuItemEntry.create("", null, false, false, action));
		return true;
	}

	public static boolean addTopViewEntry(Item2 element, boolean enabled, List<MenuItem> entries) {
		// The name is read now, but execute runs only when the entry is chosen.
		entries.add(MenuItemEntry.create(element.getName(), null, false, false, element::execute));
		return true;
	}

	// an entry for each action the item offers, named as the action
	@SuppressWarnings("unchecked")
	public static void addActions(Item3 item, boolean enabled, List<MenuItem> entries) {
		// A null item adds nothing.
		if (item == null) {
			return;
		}
		// Keys that are not ActionDescriptor, such as Field keys, get no entry.
		item.getKeys().filter(key -> key instanceof ActionDescriptor).forEach(key -> {
			ActionDescriptor<Object, Object> action = (ActionDescriptor<Object, Object>) key;
			entries.add(MenuItemEntry.create(action.name(), null, false, false, () -> action.perform(item)));
		});
	}
}
