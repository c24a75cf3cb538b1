package unnamed;

import java.util.ArrayList;
import java.util.List;

// a group of selected elements, shown and acted on as one (ContextActionFactory's menu, SettingsPanelBase, ApplyGroupAction)
public class Group2 {

	private final List<ActiveTool> children = new ArrayList<>();

	public Group2(List<? extends ActiveTool> children) {
		if (children != null) {
			// Copied, so the caller's list can change freely; null gives an empty group.
			this.children.addAll(children);
		}
	}

	public List<ActiveTool> getChildren() {
		// The live list, unlike members().
		return children;
	}

	// the members as a list of their own, for a range to be set from them
	public List<ActiveTool> members() {
		return new ArrayList<>(children);
	}
}
