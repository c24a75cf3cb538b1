/*
 * Holds a list of groups together with one ExprBinding per group, each created for this instance,
 * and builds a tree from them. The tree's root has null content and one child per binding.
 * setGroups rebuilds both lists in step, so items stays null until its first call and afterwards
 * matches groups in size and order. findGroupsFor filters the stored groups by segment.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class Grouping {

    private PropertyFile settings = new PropertyFile();

    public PropertyFile getSettings() {
        return  settings;
    }

    /**
     * Null until setGroups is first called; buildTree treats null as no children.
     */
    protected List<ExprBinding> items = null;

    protected AppContext3 owner;

    public List<ExprBinding> getItems() {
        return items;
    }

    public AppContext3 getOwner() {
        return owner;
    }

    protected List<Evaluable> groups = new ArrayList<Evaluable>();

    private static final String DEBUG_TEXT;

    // decodes the debug message
    static {
        char[] chars = "".toCharArray();
        int n = 0;
        do {
            int mask;
            switch (n % 7) {
                case 0:
                    mask = 52;
                    break;
                case 1:
                    mask = 21;
                    break;
                case 2:
                    mask = 38;
                    break;
                case 3:
                    mask = 17;
                    break;
                case 4:
                    mask = 127;
                    break;
                case 5:
                    mask = 99;
                    break;
                default:
                    mask = 115;
                    break;
            }
            chars[n] = (char) (chars[n] ^ (59 ^ mask));
            n++;
        } while (n < chars.length);
        DEBUG_TEXT = new String(chars).intern();
    }

    public List<Evaluable> getGroups() {
        return groups;
    }

    public Grouping(AppContext3 owner) {
        super();
        this.owner = owner;
    }

    public TreeNode3 buildTree() {
        Settings4[] engine = Evaluable.getGuards();

        Log.logger.debug(DEBUG_TEXT);

        TreeNode3 root = new TreeNode3();
        // The root wraps a null transferable, so only child nodes carry a binding.
        root.setContent(new NodeTransferable(null));

        if (items != null) {
            for (ExprBinding proc : items) {
                TreeNode3 node = new TreeNode3();
                root.addChild(node);
                node.setContent(new NodeTransferable(proc));
            }
        }

        return root;
    }

    /**
     * Both lists are cleared before the argument is read. Passing the list from getGroups
     * therefore empties it first and leaves no groups. A null argument leaves items as an empty
     * list rather than null.
     */
    public void setGroups(List<Evaluable> groups) {
        Settings4[] engine = Evaluable.getGuards();

        if (items != null) {
            // Clearing the old items list also empties it for any caller still holding it from
            // getItems.
            items.clear();
        }
        this.groups.clear();

        items = new ArrayList<ExprBinding>();

        if (groups == null) {
            return;
        }

        for (Evaluable g : groups) {
            ExprBinding tracepoint = new ExprBinding(this, g);
            items.add(tracepoint);
            this.groups.add(g);
        }
    }

    /**
     * Returns null for a null segment but an empty list when no group contains it; containment is
     * checked against each group's live segment list.
     */
    public List<Evaluable> findGroupsFor(Segment segment) {
        Settings4[] engine = Evaluable.getGuards();
        if (segment == null) {
            return null;
        }

        List<Evaluable> list = new ArrayList<Evaluable>();
        for (int i = 0; i < groups.size(); i++) {
            Evaluable group = groups.get(i);
            if (group.getSegments().contains(segment)) {
                list.add(group);
            }
        }
        return list;
    }
}
