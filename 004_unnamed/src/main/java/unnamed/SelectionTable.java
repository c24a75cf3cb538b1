/*
 * Pairs a PairTableModel with the JXTable that shows it. Operations such as add, refresh and
 * lookup by row are forwarded to the model. Each row holds a javafx Pair of a BaseSolid and a
 * ColumnDef, and Pivot cells are edited with a DoubleCellEditor. Selection state lives in the
 * model: setRowIndex writes its selectedRow field and getSelected asks the model for the selected
 * pair. Nothing here reads the table's own selection.
 */
package unnamed;

import java.util.List;

import javafx.util.Pair;

import javax.swing.table.TableColumnModel;

import org.jdesktop.swingx.JXTable;

public class SelectionTable {
    
    private PairTableModel model;
    private final JXTable table;
    
    public SelectionTable() {
        this.model = new PairTableModel();
        this.table = new JXTable(this.model);
        this.table.setDefaultEditor(Pivot.class, new DoubleCellEditor());
    }
    
    public PairTableModel getModelView() {
        return this.getModel();
    }
    
    public List<Pair<BaseSolid, ColumnDef>> getPairs() {
        return this.getModel().getPairs();
    }
    
    /**
     * The column stays in the column model, so indices do not shift. The maximum width is set
     * last, which also pulls the current and preferred widths down to zero even if the preferred
     * width was first clamped by the old minimum.
     */
    public void hideColumn(final int column) {
        if (this.getModel() == null) {
            return;
        }
        final TableColumnModel tableColumnModel = this.getTable().getColumnModel();
        tableColumnModel.getColumn(column).setPreferredWidth(0);
        tableColumnModel.getColumn(column).setMinWidth(0);
        tableColumnModel.getColumn(column).setMaxWidth(0);
    }
    
    public void refresh() {
        final PairTableModel model = this.getModel();
        if (model != null) {
            model.refresh();
        }
    }
    
    public void add(final Pair<BaseSolid, ColumnDef> pair) {
        final PairTableModel model = this.getModel();
        if (model != null) {
            model.addPair(pair);
        }
    }
    
    /**
     * Only writes the model's selectedRow. The JXTable's own row selection is not changed, so the
     * two can differ.
     */
    public void setRowIndex(final int selectedRow) {
        this.model.selectedRow = selectedRow;
    }
    
    /**
     * Returns null only when no model is set. Otherwise the row lookup is left to
     * PairTableModel.getPair.
     */
    public Pair<BaseSolid, ColumnDef> getPair(final int row) {
        final PairTableModel model = this.getModel();
        if (model != null) {
            return model.getPair(row);
        }
        return null;
    }
    
    public PairTableModel getModel() {
        return this.model;
    }
    
    public JXTable getTable() {
        return this.table;
    }
    
    /**
     * The result comes from the model's own record of the selected pair, not from the table's view
     * selection.
     */
    public Pair<BaseSolid, ColumnDef> getSelected() {
        return this.getModel().getSelectedPair();
    }
}
