package unnamed;

import java.util.List;
import java.util.Map;

// the further entries of an object's context menu: one per linked object, selecting it (with recursive, the links of
// those objects as well)
public class MenuHelper {

	/**
	 * Recursion goes one level at most, since the nested call passes false. Cycles therefore end,
	 * though a target reached twice gets two entries.
	 */
	public static void populate(DesignObject object, boolean recursive, List<MenuEntry> menu) {
		if (object == null) {
			return;
		}
		for (Map.Entry<String, DesignObject> link : object.getLinks().entrySet()) {
			DesignObject target = link.getValue();
			// The select action uses the context of the object whose links are listed, not the
			// target's own context.
			AppContext3 context = object.getContext();
			menu.add(new ActionItem(new Messages(link.getKey(), target.getLabel()), "", () -> context.select(target)));
			// A link to the object itself is listed but not followed.
			if (recursive && target != object) {
				populate(target, false, menu);
			}
		}
	}
}
