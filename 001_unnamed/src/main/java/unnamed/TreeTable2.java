package unnamed;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.TreeCellRenderer;

// the page session's tree table: selecting a page's row shows that page
public class TreeTable2 extends Flags3 {

    private final PageSession session;

    public TreeTable2(PageSession session, FileTreeModel model, TreeCellRenderer cellRenderer, int rowHeight) {
        super(model, cellRenderer, rowHeight);
        this.session = session;
    }

    @Override
    public void valueChanged(TreeSelectionEvent event) {
        Buildable selected = getSelectedItem();
        // An empty selection (null) and rows that are not selectable nodes are ignored.
        if (!(selected instanceof SelectableNode)) {
            return;
        }

        setUpdating(true);
        session.showSelected((SelectableNode) selected, true);
        setUpdating(false);
    }
}
