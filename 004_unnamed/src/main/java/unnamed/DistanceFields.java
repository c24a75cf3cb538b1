package unnamed;

import java.util.List;

public class DistanceFields {
	/**
	 * Both overloads leave the list unchanged, so no entry is added for either kind of target.
	 */
	public static void addCommandItem(BaseSelection baseSelection, boolean flag, List<MenuEntry> list) {
	}

	public static void addCommandItem(Item2 callback, boolean flag, List<MenuEntry> list) {
	}
}
