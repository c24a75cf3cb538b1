package unnamed;

import org.jogamp.java3d.BranchGroup;

// an item of a view and the branch built for it in that view (SceneLookup)
public class PickTarget {
	public final Change item;
	public final BranchGroup node;

	/**
	 * Both references are stored as given; neither is checked for null.
	 */
	public PickTarget(Change item, BranchGroup node) {
		this.item = item;
		this.node = node;
	}
}
