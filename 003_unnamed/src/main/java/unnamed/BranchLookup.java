package unnamed;

import org.jogamp.java3d.BranchGroup;

// the branch an item shows in a view: one group of the branches its scene items build for the view's appearance (as
// 001's twin SceneLookup); none for an item that holds no scene items
public class BranchLookup {

	// the item and its branch
	public static final class Entry {
		public final Item4 item;
		public final BranchGroup branch;

		Entry(Item4 item, BranchGroup branch) {
			this.item = item;
			this.branch = branch;
		}
	}

	public static Entry find(Item4 item, ViewCanvas view) {
		if (item == null || view == null || item.getLeaves().isEmpty()) {
			return null;
		}
		// A new group on each call, which the caller must attach. ALLOW_DETACH lets it leave a
		// live scene later.
		BranchGroup branch = new BranchGroup();
		branch.setCapability(BranchGroup.ALLOW_DETACH);
		for (Item3 leaf : item.getLeaves()) {
			// Each leaf builds its own group for this view.
			branch.addChild(leaf.buildBranchGroup(view));
		}
		return new Entry(item, branch);
	}
}
