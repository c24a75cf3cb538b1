/*
 * Filters the table's rows from the text field's trimmed content. Non-blank text becomes a
 * regular-expression filter on column 0, which stays only when TablePanel.getHeaders returns null.
 * Blank text removes any row filter.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTextField;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.sort.RowFilters;

class RowFilterAction extends AbstractAction {
    private static final long serialVersionUID = 1L;
    final TablePanel owner;
    private final JTextField textField;
    private final JXTable table;

    RowFilterAction(TablePanel tablePanel_, String name_, JTextField textField_, JXTable table_) {
        super(name_);
        this.owner = tablePanel_;
        this.textField = textField_;
        this.table = table_;
    }

    @Override
    public void actionPerformed(ActionEvent e_) {
        String[] strings = TablePanel.getHeaders();
        String searchString = textField.getText().trim();
        if (searchString.length() > 0) {
            // The text is used as typed as a regular expression, so characters such as . or * act
            // as regex syntax.
            table.setRowFilter(RowFilters.regexFilter(0, searchString, new int[] {}));
            if (strings == null) {
                return;
            }
        }
        // Reached for blank text, and also after a filter was set whenever headers are non-null.
        table.setRowFilter(null);
    }
}
