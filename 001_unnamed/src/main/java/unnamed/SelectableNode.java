package unnamed;

/**
 * A tree node that stands for a page; selecting the node shows the page.
 */
public interface SelectableNode extends Buildable {
	/**
	 * The page to show when this node is selected.
	 */
	AngleFileUpdater getPage();
}
