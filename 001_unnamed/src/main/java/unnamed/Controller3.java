package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

// the pages of a session as the tree its tree table shows, and the listeners told of the node selected there
public class Controller3 {

    private final List<AngleFileUpdater> pages = new ArrayList<>();
    /**
     * Iteration runs over a snapshot, so a listener added during a notification is not told of
     * that one.
     */
    private final List<EventListener2> listeners = new CopyOnWriteArrayList<>();
    private DataSource root = new DataSource();
    private Flags3 treeTable;

    public Controller3(PageSession session) {
    }

    public Controller3(ProjectManager manager) {
    }

    // takes the pages in place of the old ones and builds the tree anew, one node for each page
    public void setPages(List<AngleFileUpdater> newPages) {
        // The pages are copied, so later changes to newPages do not reach them. A null list clears
        // the pages.
        pages.clear();
        if (newPages != null) {
            pages.addAll(newPages);
        }
        // The new tree is complete before it replaces the root, so getRoot never returns a
        // half-built tree.
        DataSource newRoot = new DataSource();
        for (AngleFileUpdater page : pages) {
            newRoot.addChild(page.buildTree(false));
        }
        root = newRoot;
        if (treeTable != null) {
            treeTable.reload();
        }
    }

    public void setItems(List<AngleFileUpdater> newPages) {
        setPages(newPages);
    }

    public DataSource getRoot() {
        return root;
    }

    public DataSource getDataSource() {
        return getRoot();
    }

    // the tree table that shows the pages; it is reloaded when they change
    public void register(Flags3 table) {
        treeTable = table;
        // Only a table that is also an EventListener2 is added, and at most once. A later register
        // replaces treeTable but leaves the earlier table listening.
        if (table instanceof EventListener2 listener && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setTreeTable(TreeTableController table) {
        register(table);
    }

    // the dockable that shows the selected page: its title text becomes the name of the page selected in the tree
    public void attachDockable(MainFrame5 dockable) {
        if (dockable == null)
            return;
        // Each call adds another listener, even for the same dockable.
        listeners.add(new EventListener2() {
            @Override
            public void onNodeSelected(NodeSelectionEvent e) {
                // Only a SelectableNode with a page changes the title, and any other selection
                // leaves it as it is.
                if (e.getSource() instanceof SelectableNode node && node.getPage() != null)
                    dockable.setTitleText(node.getPage().getName());
            }

            @Override
            public void selectNode(NodeSelectionEvent e) {
                onNodeSelected(e);
            }
        });
    }

    // a page viewer registered with the controller follows the selected page, as attachDockable
    public void register(MainFrame5 dockable) {
        attachDockable(dockable);
    }

    public List<EventListener2> getListeners() {
        return listeners;
    }
}
