package unnamed;

import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

// the items of the scene viewer's page in three lists (objects, groups: items with children, links: items standing for
// another item), all chosen at first; a change of choice updates the viewer's scene. Each getter maps every item of its
// list to whether it is chosen, which PageNode.applySelection shows or hides.
public class SelectionPanel extends JPanel {
    private final SceneViewerDialog owner;
    private final JList<Item4> objects = new JList<>(new DefaultListModel<>());
    private final JList<Item4> groups = new JList<>(new DefaultListModel<>());
    private final JList<Item4> links = new JList<>(new DefaultListModel<>());
    /**
     * set while setPage refills the lists, so the selection fill makes does not update the scene
     * once per list; setPage itself triggers no update
     */
    private boolean filling;

    public SelectionPanel(SceneViewerDialog owner) {
        super(new GridLayout(1, 3));
        this.owner = owner;
        for (JList<Item4> list : List.of(objects, groups, links)) {
            list.addListSelectionListener(e -> {
                // events fired while a selection is still being dragged are skipped, so the scene
                // updates once per finished change
                if (!filling && !e.getValueIsAdjusting())
                    owner.updateScene();
            });
            add(new JScrollPane(list));
        }
    }

    public void setPage(PageNode page) {
        filling = true;
        List<Item4> objectItems = new ArrayList<>();
        List<Item4> groupItems = new ArrayList<>();
        List<Item4> linkItems = new ArrayList<>();
        Item4 root = page != null ? page.getPage() : null;
        if (root != null) {
            root.forEachItem(item -> {
                // an item with children counts as a group even when it also stands for another
                // item; the link test comes only after it
                if (item.childCount() > 0)
                    groupItems.add(item);
                else if (item.getWrapper() != null && item.getWrapper().getItem() != null && item.getWrapper().getItem() != item)
                    linkItems.add(item);
                else
                    objectItems.add(item);
            });
        }
        fill(objects, objectItems);
        fill(groups, groupItems);
        fill(links, linkItems);
        filling = false;
    }

    private static void fill(JList<Item4> list, List<Item4> items) {
        DefaultListModel<Item4> model = (DefaultListModel<Item4>) list.getModel();
        model.clear();
        model.addAll(items);
        if (!items.isEmpty())
            list.setSelectionInterval(0, items.size() - 1);
    }

    public Map<Item4, Boolean> getSelectedObjects() {
        return choices(objects);
    }

    public Map<Item4, Boolean> getSelectedGroups() {
        return choices(groups);
    }

    public Map<Item4, Boolean> getSelectedLinks() {
        return choices(links);
    }

    private static Map<Item4, Boolean> choices(JList<Item4> list) {
        // the map keeps the list's order and has every row, chosen or not
        Map<Item4, Boolean> chosen = new LinkedHashMap<>();
        for (int i = 0; i < list.getModel().getSize(); i++)
            chosen.put(list.getModel().getElementAt(i), list.isSelectedIndex(i));
        return chosen;
    }
}
