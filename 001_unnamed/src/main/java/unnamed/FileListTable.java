package unnamed;

import java.util.ArrayList;

// MainFrame7's file table: the column-menu table (as its summary table) over the file list the controller's changes
// are broadcast through (003's FileTable is another role)
public class FileListTable extends ColumnMenuTable
{
    /**
     * Every argument is passed on unchanged; this class adds nothing to ColumnMenuTable.
     */
    public FileListTable(final ChangeBroadcaster fileList, final FileTreeModel fileTreeModel, final String[] columns, final PropertyMap settings, final boolean enabled, final int columnCount, final PropertyMap keyMap, final PropertyMap columnMap, final ArrayList<PropertyMap> selectedNames, final PropertyMap expandedNames) {
        super(fileList, fileTreeModel, columns, settings, enabled, columnCount, keyMap, columnMap, selectedNames, expandedNames);
    }
}
