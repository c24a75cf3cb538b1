/*
 * Wraps a PairSelectionModel of Change-to-ElementData pairs in a JXTable and forwards row
 * operations to it. Quantity cells use MeasureCellEditor, and the selected pair comes straight
 * from the model.
 */
package unnamed;

import java.util.List;

import javafx.util.Pair;

import javax.swing.table.TableColumnModel;

import org.jdesktop.swingx.JXTable;

public class PairTableController {
	private PairSelectionModel model = new PairSelectionModel();
	private final JXTable table = new JXTable(model);

	public PairSelectionModel getModel() {
		return model;
	}

	public JXTable getTable() {
		return table;
	}

	public PairTableController() {
		table.setDefaultEditor(Quantity.class, new MeasureCellEditor());
	}

	public PairSelectionModel getModelView() {
		return getModel();
	}

	public List<Pair<Change, ElementData>> getPairs() {
		return getModel().getPairs();
	}

	/**
	 * Collapses the column to zero width instead of removing it, so model column indices stay
	 * unchanged.
	 */
	public void hideColumn(int index) {
		final PairSelectionModel tvm = getModel();
		if (tvm == null)
			return;
		TableColumnModel tcm = getTable().getColumnModel();
		tcm.getColumn(index).setPreferredWidth(0);
		tcm.getColumn(index).setMinWidth(0);
		tcm.getColumn(index).setMaxWidth(0);
	}

	public void clearPairs() {
		final PairSelectionModel tvm = getModel();
		if (tvm != null)
			tvm.clear();
	}

	public void addPair(Pair<Change, ElementData> pair) {
		final PairSelectionModel tvm = getModel();
		if (tvm != null)
			tvm.add(pair);
	}

	/**
	 * Sets the model's index field directly and fires no table event. Unlike ItemTableController,
	 * this class offers no matching getter.
	 */
	public void setIndex(int index) {
		model.index = index;
	}

	public Pair<Change, ElementData> getPair(int row) {
		final PairSelectionModel tvm = getModel();
		if (tvm != null) {
			return tvm.get(row);
		} else
			return null;
	}

	public Pair<Change, ElementData> getSelectedPair() {
		return getModel().getSelected();
	}
}
