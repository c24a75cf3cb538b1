package unnamed;

import java.util.LinkedHashSet;
import java.util.Set;

// the account a configuration's pages belong to, as PageView finds the page tree through it (001's Account is a
// timeline element): the root of its page tree, made empty on first use
public class PageAccount {
	private Candidate root;

	public Candidate getRootNode() {
		if (root == null) {
			// Created once and then kept, so every call sees the same tree.
			root = new Candidate();
		}
		return root;
	}

	// the locators of all the account's pages, in the tree's order
	public Set<Locator> getLocators() {
		// A linked set keeps the order of first visit and lists a locator found under two nodes
		// only once.
		Set<Locator> found = new LinkedHashSet<>();
		collect(getRootNode(), found);
		return found;
	}

	// the account's locator of that id, null when none has it
	public Locator findLocator(int id) {
		// Walks the whole tree on each call. The first match in tree order wins.
		for (Locator locator : getLocators()) {
			if (locator.getId() == id) {
				return locator;
			}
		}
		return null;
	}

	// the account's locator at that index (PlaneFitter buckets its points by ScanPoint.getLocatorIndex); null when none
	public Locator locatorAt(int index) {
		for (Locator locator : getLocators()) {
			if (locator.getIndex() == index) {
				return locator;
			}
		}
		return null;
	}

	// the account's locator of that name (a path shape keeps its locator by name) with the suffix appended (GUESS: the
	// callers pass ""); null when none has it
	public Locator findLocator(String name, String suffix) {
		// A null suffix leaves the name as it is.
		String wanted = suffix == null ? name : name + suffix;
		for (Locator locator : getLocators()) {
			if (wanted != null && wanted.equals(locator.getName())) {
				return locator;
			}
		}
		return null;
	}

	private static void collect(Candidate node, Set<Locator> found) {
		found.addAll(node.getLocators());
		// Depth-first: a node's own locators come before its children's.
		for (Candidate child : node.getChildren()) {
			collect(child, found);
		}
	}
}
