package unnamed;

import java.util.ArrayList;

import org.jdesktop.swingx.table.TableColumnExt;

// MainFrame2's result table: the column-menu table (as MainFrame7's file and summary tables) over the tree model, its
// columns the model's; the node controller is the frame's and is not kept (the controller is handed the table)
public class ResultTable2 extends ColumnMenuTable
{
    @SuppressWarnings("unchecked")
    public ResultTable2(final NodeController controller, final FileTreeModel fileTreeModel, final PropertyMap settings, final boolean enabled, final int columnCount, final PropertyMap keyMap, final PropertyMap columnMap, final ArrayList selectedNames, final PropertyMap expandedNames) {
        // The controller is not passed on: the superclass receives null for it.
        super(null, fileTreeModel, fileTreeModel.getColumnNames(), settings, enabled, columnCount, keyMap, columnMap, selectedNames, expandedNames);
    }

    // the application's settings: a width for a column under the column's header (as twin ColumnTableView reads them; GUESS)
    public void applySettings(final SettingsStore settings) {
        // Null settings change nothing.
        if (settings == null) {
            return;
        }
        for (int i = 0; i < getColumnCount(true); i++) {
            final TableColumnExt column = getColumnExt(i);
            final Object width = column == null ? null : settings.get(String.valueOf(column.getHeaderValue()));
            // A value that is not a number is ignored; a number is truncated to int.
            if (width instanceof Number number) {
                column.setPreferredWidth(number.intValue());
            }
        }
    }
}
