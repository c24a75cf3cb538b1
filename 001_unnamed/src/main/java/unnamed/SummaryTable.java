package unnamed;

import java.util.ArrayList;

// MainFrame7's summary table: the column-menu table (as its detail table) over the summary list
public class SummaryTable extends ColumnMenuTable
{
    public SummaryTable(final SummaryList summaryList, final FileTreeModel fileTreeModel, final String[] columns, final PropertyMap settings, final boolean enabled, final int columnCount, final PropertyMap keyMap, final PropertyMap columnMap, final ArrayList<PropertyMap> selectedNames, final PropertyMap expandedNames) {
        super(summaryList, fileTreeModel, columns, settings, enabled, columnCount, keyMap, columnMap, selectedNames, expandedNames);
    }
}
