package unnamed;

import java.util.ArrayList;

// MainFrame2's result table: the column-menu table (as MainFrame7's file and summary tables) over the tree model, its
// columns the model's; the node controller is the frame's and is not kept (the controller is handed the table)
public class ResultTable2 extends ColumnMenuTable
{
    @SuppressWarnings("unchecked")
    public ResultTable2(final NodeController controller, final FileTreeModel fileTreeModel, final PropertyMap settings, final boolean enabled, final int columnCount, final PropertyMap keyMap, final PropertyMap columnMap, final ArrayList selectedNames, final PropertyMap expandedNames) {
        super(null, fileTreeModel, fileTreeModel.getColumnNames(), settings, enabled, columnCount, keyMap, columnMap, selectedNames, expandedNames);
    }
}
