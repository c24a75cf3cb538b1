/*
 * Wraps a ColumnTableModel built from an Element3, together with the JXTable that shows it.
 * Operations such as add, refresh and lookup by row are forwarded to the model. Pivot cells are
 * edited with a DoubleCellEditor. The row index lives in the model's selectedRow field, so
 * setRowIndex and getRowIndex share that state with any other code reading the same model.
 */
package unnamed;

import annotations.NotNull;

import java.util.List;

import javax.swing.table.TableColumnModel;

import org.jdesktop.swingx.JXTable;

public class ColumnTableHolder {
    
    private ColumnTableModel model;
    private final JXTable table;
    private final Element3 owner;
    
    public ColumnTableHolder(@NotNull final Element3 owner) {
        this.owner = owner;
        this.model = new ColumnTableModel(this.owner);
        this.table = new JXTable(this.model);
        this.table.setDefaultEditor(Pivot.class, new DoubleCellEditor());
    }
    
    public ColumnTableModel getModelView() {
        return this.getModel();
    }
    
    public List<TreeNode2> getValues() {
        return this.getModel().getValues();
    }
    
    /**
     * The column stays in the column model, so indices do not shift. The maximum width is set
     * last, which also pulls the current and preferred widths down to zero even if the earlier
     * preferred width was clamped by the old minimum.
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
        final ColumnTableModel model = this.getModel();
        if (model != null) {
            model.refresh();
        }
    }
    
    public void add(final TreeNode2 value) {
        final ColumnTableModel model = this.getModel();
        if (model != null) {
            model.addValue(value);
        }
    }
    
    /**
     * Only writes the model's selectedRow. The JXTable's own row selection is not changed, so the
     * two can differ.
     */
    public void setRowIndex(final int selectedRow) {
        this.model.selectedRow = selectedRow;
    }
    
    public int getRowIndex() {
        return this.model.selectedRow;
    }
    
    /**
     * Returns null only when no model is set. Otherwise the lookup for row n is left to
     * ColumnTableModel.getValue.
     */
    public TreeNode2 getValue(final int n) {
        final ColumnTableModel model = this.getModel();
        if (model != null) {
            return model.getValue(n);
        }
        return null;
    }
    
    public ColumnTableModel getModel() {
        return this.model;
    }
    
    public JXTable getTable() {
        return this.table;
    }
}
