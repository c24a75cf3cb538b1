package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableColumn;

import org.jdesktop.swingx.JXTreeTable;

// the table of one Host2 tab: its item tree with a column per property, in the tab's column order and widths
// (GUESS: the table options and the parameter/label castes of the columns are not read by the table itself)
public class ItemTreeTable extends JXTreeTable implements SelectionEventListener, FilterChangeListener {
	private final boolean editable;

	public ItemTreeTable(Host2 host, ItemTreeTableModel model, SettingsStore options, boolean editable, int rowCount,
			SettingsStore parameterCastes, SettingsStore labelCastes, List<String> columnOrder, SettingsStore columnWidths) {
		super(model);
		this.editable = editable;
		setRootVisible(false);
		if (rowCount > 0)
			setVisibleRowCount(rowCount);
		applyColumnOrder(columnOrder);
		applyColumnWidths(columnWidths);
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return editable && super.isCellEditable(row, column);
	}

	// the table takes the look of the theme
	public void setTheme(LookAndFeelType theme) {
		putClientProperty(LookAndFeelType.class, theme);
		updateUI();
	}

	// the search panel's filter narrows the rows
	@Override
	public void filterChanged(FilterEvent e) {
		((ItemTreeTableModel) getTreeTableModel()).setFilter(e.getFilter());
	}

	@Override
	public void filterCleared(FilterEvent e) {
		((ItemTreeTableModel) getTreeTableModel()).setFilter(null);
	}

	// moves the named columns to the front, in the order given
	private void applyColumnOrder(List<String> columnOrder) {
		if (columnOrder == null)
			return;
		int target = 0;
		for (String name : columnOrder) {
			int index = indexOfColumn(name);
			if (index < 0)
				continue;
			if (index != target)
				getColumnModel().moveColumn(index, target);
			target++;
		}
	}

	// the width kept under each column's name
	private void applyColumnWidths(SettingsStore columnWidths) {
		if (columnWidths == null)
			return;
		for (TableColumn column : new ArrayList<>(getColumns(true))) {
			Object width = columnWidths.get(String.valueOf(column.getHeaderValue()));
			if (width != null) {
				try {
					column.setPreferredWidth(Integer.parseInt(width.toString().trim()));
				} catch (NumberFormatException e) {
					// a width that is no number keeps the default
				}
			}
		}
	}

	private int indexOfColumn(String name) {
		for (int i = 0; i < getColumnModel().getColumnCount(); i++)
			if (String.valueOf(getColumnModel().getColumn(i).getHeaderValue()).equals(name))
				return i;
		return -1;
	}
}
