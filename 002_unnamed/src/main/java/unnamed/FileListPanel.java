/*
 * Shows a list of DataSource4 entries in a JTable, one per row, and offers row operations over it.
 * The constructor builds the table and its FileTableModel together and installs renderers on the
 * file-type and status columns. Every other method works through getModel3, which returns the
 * model the table displays. Lookups scan rows in order and compare a column's displayed text
 * without regard to case.
 */
package unnamed;

import java.util.List;

import javax.swing.JTable;

public class FileListPanel
{
    private JTable table;
    /**
     * Caches the ResultColumn constants in declaration order, so callers need not call values()
     * again.
     */
    public static final ResultColumn[] columns = ResultColumn.values();

    public JTable getTable()
    {
        return table;
    }

    public void setTable(JTable table) { this.table = table; }

    public FileTableModel getModel3()
    {
        return model;
    }

    public void setModel(FileTableModel model)
    {
        this.model = model;
    }

    /**
     * Set in the constructor from the table's own model, so the field and the JTable share one
     * FileTableModel.
     */
    private FileTableModel model;

    public FileListPanel() {
        setTable(new JTable(new FileTableModel(this)));
        // Reads the model back from the table instead of keeping a separate instance, so updates
        // through the field are the ones the table shows; the cast holds because the table was
        // just built with a FileTableModel.
        this.setModel((FileTableModel)this.getTable().getModel());
        // Columns are looked up by ResultColumn.getIndex, so the column model's order must match
        // those indexes for the renderers to land on the right columns.
        this.getTable().getColumnModel().getColumn(ResultColumn.FILETYPE.getIndex()).setCellRenderer(new FileTypeRenderer(this));
        StatusRenderer statusRenderer = new StatusRenderer(this);
        this.getTable().getColumnModel().getColumn(ResultColumn.STATUS.getIndex()).setCellRenderer(statusRenderer);
    }

    /**
     * Setting preferred, minimum and maximum width all to zero collapses column n but leaves it in
     * the column model, so the indexes of the other columns do not shift.
     */
    public void hideColumn(final int n) {
        this.getTable().getColumnModel().getColumn(n).setPreferredWidth(0);
        this.getTable().getColumnModel().getColumn(n).setMinWidth(0);
        this.getTable().getColumnModel().getColumn(n).setMaxWidth(0);
    }
    
    public void clear() {
        this.getModel3().refresh();
    }
    
    public void fireRowsUpdated(final int n, final int n2) {
        this.getModel3().fireTableRowsUpdated(n, n2);
    }
    
    public void removeRow(final int n) {
        this.getModel3().removeFile(n);
    }
    
    /**
     * Adds the file to the model and stores the returned row on the file itself, so the
     * DataSource4 carries its own row index.
     */
    public void refreshRow(final DataSource4 file) {
        final int addFile = ((FileTableModel)this.getTable().getModel()).addFile(file);
        file.setRowIndex(addFile);
    }
    
    /**
     * Returns the first row whose column-n text equals s ignoring case, skipping the row that
     * holds dataSource4 (compared by identity) when it is non-null; -1 when nothing matches.
     * Example: rows "a.png" and "A.PNG", s "a.png", dataSource4 the first row's file, gives 1.
     */
    public int findRowIndex(final String s, final int n, final DataSource4 dataSource4) {
        final int flag = DataSource4.getSearchFlag();
        int row = 0;
        // the bound check is skipped on the first pass when the flag is zero
        boolean checkBounds = flag != 0;
        while (true) {
            if (checkBounds && row >= this.getModel3().getRowCount()) {
                return -1;
            }
            if ((dataSource4 == null || dataSource4 != this.getModel3().getFile(row)) && this.getModel3().getValueAt(row, n).toString().equalsIgnoreCase(s)) {
                return row;
            }
            ++row;
            checkBounds = true;
        }
    }
    
    /**
     * Same scan as findRowIndex, but returns the matching DataSource4 or null instead of its
     * index.
     */
    public DataSource4 findRow(final String s, final int n, final DataSource4 dataSource4) {
        final int flag = DataSource4.getSearchFlag();
        int row = 0;
        // the bound check is skipped on the first pass when the flag is zero
        boolean checkBounds = flag != 0;
        while (true) {
            if (checkBounds && row >= this.getModel3().getRowCount()) {
                return null;
            }
            if ((dataSource4 == null || dataSource4 != this.getModel3().getFile(row)) && this.getModel3().getValueAt(row, n).toString().equalsIgnoreCase(s)) {
                return this.getModel3().getFile(row);
            }
            ++row;
            checkBounds = true;
        }
    }
    
    /**
     * Returns null for an index at or past the row count; only the upper bound is checked here.
     */
    public DataSource4 getRow(final int n) {
        if (n < this.getRowCount2()) {
            return this.getModel3().getFile(n);
        }
        return null;
    }
    
    public int getRowCount2() {
        return this.getModel3().getRowCount();
    }
    
    /**
     * Removes from the last row toward the first, so each removal leaves the indexes still to be
     * removed unchanged.
     */
    public void removeAllRows() {
        final int flag = DataSource4.getClearFlag();
        int n = this.getModel3().getRowCount() - 1;
        // the bound check is skipped on the first pass when the flag is non-zero
        boolean checkBounds = flag == 0;
        while (true) {
            if (checkBounds && n < 0) {
                return;
            }
            this.getModel3().removeFile(n);
            --n;
            checkBounds = true;
        }
    }
    
    /**
     * Counts files whose format is in list (by List.contains, so by equals); 0 when no model is
     * set.
     */
    public int countMatching(final List<PixelFormat> list) {
        if (this.getModel3() == null) {
            return 0;
        }
        return (int) this.getModel3().getFiles().stream().filter(dataSource4 -> list.contains(dataSource4.getFormat())).count();
    }
}
