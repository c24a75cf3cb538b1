package unnamed;

// the root of a project's element tree (Project2.getRootElement): the project's own element
public class ProjectRoot {
	/**
	 * Fixed at construction; a ProjectRoot never points at another item.
	 */
	private final ui.Element2 rootItem;

	public ProjectRoot(ui.Element2 rootItem) {
		this.rootItem = rootItem;
	}

	public ui.Element2 getRootItem() {
		return rootItem;
	}
}
