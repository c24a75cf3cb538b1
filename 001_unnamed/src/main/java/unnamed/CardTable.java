package unnamed;

import java.util.ArrayList;

// MainFrame7's card table: the column-menu table (as its summary table) over the card list; its first dialog edits the
// transform of an account (as DialogTree's)
public class CardTable extends ColumnMenuTable
{
    public CardTable(final CardDataSource cardList, final FileTreeModel fileTreeModel, final String[] columns, final PropertyMap settings, final boolean enabled, final int columnCount, final PropertyMap keyMap, final PropertyMap columnMap, final ArrayList<PropertyMap> selectedNames, final PropertyMap expandedNames) {
        super(cardList, fileTreeModel, columns, settings, enabled, columnCount, keyMap, columnMap, selectedNames, expandedNames);
    }

    public void showFirstDialog(final MainFrame7 mainFrame, final Account account) {
        final TransformEditPanel transformEditPanel = new TransformEditPanel(mainFrame, account);
        transformEditPanel.setVisible(true);
        // pack runs after setVisible, so the panel is sized once it is already shown.
        transformEditPanel.pack();
    }

    /**
     * A callback is reduced to its account and takes the same path.
     */
    public void showFirstDialog(final MainFrame7 mainFrame, final EntryCallback callback) {
        showFirstDialog(mainFrame, callback.getAccount());
    }
}
