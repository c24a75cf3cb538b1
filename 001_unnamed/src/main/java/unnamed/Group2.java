package unnamed;

import java.util.ArrayList;
import java.util.List;

// a group of selected elements, shown and acted on as one (ContextActionFactory's menu, SettingsPanelBase, ApplyGroupAction)
public class Group2 {

	private final List<Element2> children = new ArrayList<>();

	public Group2(List<? extends Element2> children) {
		if (children != null) {
			this.children.addAll(children);
		}
	}

	public List<Element2> getChildren() {
		return children;
	}

	// the members as a list of their own, for a range to be set from them
	public List<Element2> members() {
		return new ArrayList<>(children);
	}
}
