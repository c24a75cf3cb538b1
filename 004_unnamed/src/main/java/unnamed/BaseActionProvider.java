package unnamed;

import java.awt.Component;
import java.util.List;

/**
 * Every factory here returns null and builds nothing. Callers get no list or item and must treat
 * null as none.
 */
public class BaseActionProvider {
	public ActionItem defaultItem;
	public BaseActionProvider ICON_SIZE;
	public Object featureFlags;

	public static Object create(Access access, Access access2, Binder binder) {
		return null;
	}

	public List<ActionItem> createItems(Component context, EnableState g, EnableState h, EnableState f, EnableState i) {
		return null;
	}

	public List<ActionItem> createGroups(Component context) {
		return null;
	}

	public List<ActionItem> createDefaultItems(Component context) {
		return null;
	}

	public ActionPanel createItem(Component context, EnableState level) {
		return null;
	}

	public List<ActionItem> createHiddenItems(Component context) {
		return null;
	}

	public ActionItem createDefault(EnableState a, EnableState b, Component context) {
		return null;
	}

	public void addPivotItems(Component context, List<ActionItem> items) {
	}
}
