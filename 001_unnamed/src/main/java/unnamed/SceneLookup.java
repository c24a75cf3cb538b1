package unnamed;

// the branch an item shows in a view: the item builds it for the view's appearance; null for an item that builds none
final class SceneLookup {
	private SceneLookup() {
	}

	static PickTarget find(Change item, ViewCanvas view) {
		// Either one missing gives null rather than a target without a branch.
		if (item == null || view == null)
			return null;
		// A new branch is built on each call; nothing here keeps it.
		return new PickTarget(item, item.createBranchGroup(view));
	}
}
