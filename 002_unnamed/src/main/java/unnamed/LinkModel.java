package unnamed;

import java.util.ArrayList;
import java.util.List;

// the links of a project as MainWindow2's link tab shows them: a root item over one item per link; the table
// it is shown in is reloaded when the links change
public class LinkModel {
    /**
     * The root has empty texts and is never in the link list; buildTree uses only its name.
     */
    private final OutlineItem root = new OutlineItem("", "", "", null);
    private final List<OutlineItem> links = new ArrayList<>();
    private HistoryTree table;

    public LinkModel(List<OutlineItem> links) {
        // The links are copied, so later changes to the caller's list do not reach the model.
        this.links.addAll(links);
    }

    public OutlineItem getRoot() {
        return root;
    }

    public void setTable(HistoryTree table) {
        this.table = table;
    }

    public void setLinks(List<OutlineItem> links) {
        this.links.clear();
        this.links.addAll(links);
        // Without a table the links still change; the next buildTree sees them.
        if (table != null) {
            table.reload();
        }
    }

    public TreeNode3 buildTree() {
        // A new tree is built on each call, one level deep: the root, then one child per link in
        // list order.
        TreeNode3 tree = new TreeNode3();
        tree.setName(root.getName());
        for (OutlineItem link : links) {
            TreeNode3 item = new TreeNode3();
            item.setName(link.getName());
            tree.addChild(item);
        }
        return tree;
    }
}
