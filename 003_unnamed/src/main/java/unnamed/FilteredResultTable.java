package unnamed;

import java.util.Comparator;
import java.util.List;

// MainWindow7's result table: the tree table of one view host's objects, filtered by the FilterPanel above it
// (as BookmarkTable shows a ListenerHub's tree)
public class FilteredResultTable extends BaseTree implements ValueListener {
	private final ViewHost2 host;
	private boolean busy;

	public FilteredResultTable(ViewHost2 host, EntryTreeModel model, PropertyMap settings, boolean sort, int textIndent, Settings2 hidden, Settings2 fixed, List<?> selected, PropertyBag expanded) {
		// A settings map that is absent passes null instead of a lookup, so the base tree gets no
		// test for it.
		super(model, sort, textIndent, hidden == null ? null : hidden::containsKey, fixed == null ? null : fixed::containsKey, selected,
				expanded == null ? null : expanded::get);
		this.host = host;
	}

	// the order the columns sort their values in
	public void setSorterSource(Comparator<Object> sorter) {
		// Every column present now gets the same comparator; columns added later do not get it.
		for (int i = 0; i < getColumnCount(); i++) {
			getColumnExt(i).setComparator(sorter);
		}
	}

	@Override
	protected ValueTreeNode createModel() { return host.getRootNode(); }

	@Override
	public boolean isBusy() { return busy; }

	@Override
	public void setBusy(boolean value) { this.busy = value; }
}
