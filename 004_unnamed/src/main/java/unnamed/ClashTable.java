package unnamed;

import java.util.List;

// the clash listing: a tree table over the clash tree of the panel's page model
public class ClashTable extends BaseTree {
	public Object primaryView;
	public Object secondaryView;
	public boolean autoCreateRowSorter;
	/**
	 * This is assigned after super(...) returns, so it is still null if the base constructor calls
	 * createModel.
	 */
	private final PageModel rowModel;
	private boolean busy;

	public ClashTable(PageModel rowModel, ClashTreeModel treeModel, PropertyBag settings, boolean dragEnabled, int rowHeight,
			PropertyBag hiddenColumns, PropertyBag fixedColumns, List<? extends PropertyMap> selectedNames, PropertyBag expandedNames) {
		super(treeModel, settings, dragEnabled, rowHeight, hiddenColumns, fixedColumns, selectedNames, expandedNames);
		this.rowModel = rowModel;
	}

	/**
	 * Each time the base asks, the tree is built from the page model rather than from the tree
	 * model passed in.
	 */
	@Override
	protected Object createModel() {
		return rowModel.buildTree();
	}

	/**
	 * This only records the flag; nothing here shows it or waits on it.
	 */
	@Override
	public void setBusy(boolean busy) {
		this.busy = busy;
	}

	@Override
	public boolean isBusy() {
		return busy;
	}

	public void applySettings(Object value) {
	}

	public Object getPrimaryView() {
		return primaryView;
	}

	public Object getSecondaryView() {
		return secondaryView;
	}

	public void setAutoCreateRowSorter(boolean flag) {
		this.autoCreateRowSorter = flag;
	}
}
