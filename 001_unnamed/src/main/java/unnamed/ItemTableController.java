/*
 * Pairs an ElementTableModel built from a Change with a JXTable over it. Callers add, clear and
 * read rows through the controller, which forwards to the model. Cells of type Quantity are edited
 * with MeasureCellEditor.
 */
package unnamed;

import annotations2.ParamMemberTarget;

import java.util.List;

import javax.swing.table.TableColumnModel;

import org.jdesktop.swingx.JXTable;

public class ItemTableController {
	private ElementTableModel model;
	private final JXTable table;
	private final Change context;

	public ElementTableModel getModel() {
		return model;
	}

	public JXTable getTable() {
		return table;
	}

	public ItemTableController(@ParamMemberTarget Change context) {
		this.context = context;
		model = new ElementTableModel(this.context);
		table = new JXTable(model);
		table.setDefaultEditor(Quantity.class, new MeasureCellEditor());
	}

	public ElementTableModel getModelView() {
		return getModel();
	}

	public List<ElementData> getItems() {
		return getModel().getItems();
	}

	/**
	 * Hides the column by pinning its preferred, minimum and maximum widths to 0. The column stays
	 * in the column model, so index must be a current position in that model.
	 */
	public void hideColumn(int index) {
		final ElementTableModel tvm = getModel();
		if (tvm == null)
			return;
		TableColumnModel tcm = getTable().getColumnModel();
		tcm.getColumn(index).setPreferredWidth(0);
		tcm.getColumn(index).setMinWidth(0);
		tcm.getColumn(index).setMaxWidth(0);
	}

	public void clearItems() {
		final ElementTableModel tvm = getModel();
		if (tvm != null)
			tvm.clear();
	}

	public void addItem(ElementData prj) {
		final ElementTableModel tvm = getModel();
		if (tvm != null)
			tvm.add(prj);
	}

	/**
	 * Writes the model's index field directly, without notifying the table, so the view does not
	 * repaint because of this call.
	 */
	public void setIndex(int index) {
		model.index = index;
	}

	public int getIndex() {
		return model.index;
	}

	/**
	 * Returns null rather than throwing when no model is set. Whatever tvm.get does for an
	 * out-of-range row still applies.
	 */
	public ElementData getItem(int row) {
		final ElementTableModel tvm = getModel();
		if (tvm != null) {
			return tvm.get(row);
		} else
			return null;
	}
}
