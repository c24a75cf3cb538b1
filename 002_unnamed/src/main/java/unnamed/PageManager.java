package unnamed;

import java.util.ArrayList;
import java.util.List;

// keeps the pages of a page browser, the tree view that shows them and the dockables that follow the selection
public class PageManager {
	private final PageBrowser browser;
	private final List<RotationFileEditor> pages = new ArrayList<RotationFileEditor>();
	private final List<DockableListener> listeners = new ArrayList<DockableListener>();
	private TreeHubRenderer view;

	public PageManager(PageBrowser browser) {
		this.browser = browser;
	}

	/**
	 * The given list is copied in, so later changes to it are not seen. Null leaves no pages.
	 */
	public void setPages(List<RotationFileEditor> pages) {
		this.pages.clear();
		if (pages != null)
			this.pages.addAll(pages);
	}

	/**
	 * This is the live list: changing it changes the pages.
	 */
	public List<RotationFileEditor> getItems() {
		return pages;
	}

	// a root node with one child for each page, named as the page
	public TreeNode3 getRoot() {
		TreeNode3 root = new TreeNode3();
		for (RotationFileEditor page : pages) {
			TreeNode3 node = new TreeNode3();
			// A page without a name is shown by its title.
			node.setName(page.name != null ? page.name : page.title);
			root.addChild(node);
		}
		return root;
	}

	public void setView(TreeHubRenderer view) {
		this.view = view;
	}

	public void register(DockableListener listener) {
		// Null, and a listener that is already registered, are ignored.
		if (listener != null && !listeners.contains(listener))
			listeners.add(listener);
	}

	public List<DockableListener> getListeners() {
		return listeners;
	}
}
