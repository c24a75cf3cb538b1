package unnamed;

import java.util.List;
import java.util.Map;

import org.jdesktop.swingx.table.TableColumnExt;

// the tree table of the column window: the controller's value tree under the model's columns
public class ColumnTableView extends BaseTree {
	private final ColumnController controller;
	private boolean busy;

	public ColumnTableView(ColumnController controller, EntryTreeModel model, Settings2 settings, boolean dragEnabled, int rowHeight,
			Settings2 hiddenColumns, Settings2 fixedColumns, List<?> selectedNames, PropertyBag expandedNames) {
		// A column is hidden or fixed when its settings hold its key. A null map passes a null
		// test to the base.
		super(model, dragEnabled, rowHeight, hiddenColumns == null ? null : hiddenColumns::containsKey,
				fixedColumns == null ? null : fixedColumns::containsKey, selectedNames, expandedNames == null ? null : expandedNames::get);
		this.controller = controller;
	}

	@Override
	protected Object createModel() {
		return controller.getRoot();
	}

	@Override
	public boolean isBusy() {
		return busy;
	}

	@Override
	public void setBusy(boolean busy) {
		this.busy = busy;
	}

	// the shared table settings: a width for each column, under the column's header (GUESS: the settings' form)
	public void applySettings(Object settings) {
		// Anything but a Map is ignored. Columns are matched by header text, and a missing or
		// non-numeric width leaves a column as it is.
		if (!(settings instanceof Map<?, ?> widths)) {
			return;
		}
		// getColumnCount(true) counts hidden columns too, so hidden ones get their width as well.
		for (int i = 0; i < getColumnCount(true); i++) {
			TableColumnExt column = getColumnExt(i);
			Object width = column == null ? null : widths.get(String.valueOf(column.getHeaderValue()));
			if (width instanceof Number number) {
				column.setPreferredWidth(number.intValue());
			}
		}
	}
}
