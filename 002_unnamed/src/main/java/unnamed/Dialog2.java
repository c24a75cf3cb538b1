package unnamed;

import java.util.ArrayList;
import java.util.List;

// the choice an apply dialog hands to ComponentUtils.confirmApply: the targets it was opened for, the pages and trees it
// applies, and, once the user has made a selection of their own, the items chosen and those left out
public class Dialog2 {
	private final List<Object> targets;
	private final List<Page2> pages;
	private final List<ContentTree> trees;
	/**
	 * The constructor's lists are kept as given; these two are owned here and refilled by
	 * setSelection.
	 */
	private final List<ActiveTool> selected = new ArrayList<>();
	private final List<ActiveTool> deselected = new ArrayList<>();
	private boolean customSelection;

	public Dialog2(List<Object> targets, List<Page2> pages, List<ContentTree> trees) {
		this.targets = targets;
		this.pages = pages;
		this.trees = trees;
	}

	public List<Object> getTargets() {
		return targets;
	}

	public List<Page2> getPages() {
		return pages;
	}

	public List<ContentTree> getTrees() {
		return trees;
	}

	// the user's own selection replaces the pages and trees the dialog was given
	public void setSelection(List<ActiveTool> chosen, List<ActiveTool> leftOut) {
		// Cleared before filling, so a second selection replaces the first rather than adding to
		// it.
		selected.clear();
		selected.addAll(chosen);
		deselected.clear();
		deselected.addAll(leftOut);
		// Once set, this stays true; nothing here resets it.
		customSelection = true;
	}

	// adds the user's chosen and left-out items to the lists; true when the user made a selection of their own
	public boolean collectSelection(List<Object> chosen, List<Object> leftOut) {
		// Adds to the caller's lists without clearing them. Before any selection it adds nothing
		// and returns false.
		chosen.addAll(selected);
		leftOut.addAll(deselected);
		return customSelection;
	}
}
