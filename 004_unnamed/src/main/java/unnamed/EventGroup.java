package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Group of schedules with an evaluator for each of them
 */
public class EventGroup {
    private Settings3 store = new Settings3();

    /**
     * Get settings store
     * @return settings store
     */
    public Settings3 getStore() {
        return store;
    }

    protected ArrayList<ExpressionEvaluator> items = null; // evaluators of the schedules in the group
    public ArrayList<ExpressionEvaluator> getItems() {
        return items;
    }
    protected AppContext4 owner; // owner context
    public AppContext4 getOwner() {
        return owner;
    }

    protected ArrayList<Schedule> results = new ArrayList<Schedule>(); // schedules in the group

    public ArrayList<Schedule> getResults() {
        return results;
    }

    /**
     * Create group with specified owner
     * @param owner owner of group
     */
    public EventGroup(AppContext4 owner) {
        this.owner = owner;
    }

    /**
     * Build tree for items in group
     * @return group of tree items
     */
    public TreeNode3 build() {
        Log.logger.debug(debugTag);
        TreeNode3 canvas = new TreeNode3(); // new root
        canvas.setContent(new NodeTransferable(null)); // attach data node

        if (items != null) {
            for (ExpressionEvaluator item : items) {
                TreeNode3 wrap = new TreeNode3(); // box
                canvas.addChild(wrap);
                wrap.setContent(new NodeTransferable(item));
            }
        }

        return canvas;
    }

    /**
     * Assign schedules to the group
     * @param items schedules to assign
     */
    public void setItems(List<Schedule> items) {
        if (this.items != null) {
            this.items.clear();
        }
        results.clear();
        this.items = new ArrayList<ExpressionEvaluator>();
        if (items != null) {
            for (Schedule event : items) {
                ExpressionEvaluator dex = new ExpressionEvaluator(this, event);
                this.items.add(dex);
                results.add(event);
            }
        }
    }

    /**
     * Find schedules containing an event
     * @param element event to look for
     * @return schedules containing the event or null if element is null
     */
    public List<Schedule> findResultsFor(RouteWriter element) {
        if (element == null) return null;

        List<Schedule> list = new ArrayList<Schedule>();

        for (int i = 0; i < results.size(); i++) {
            Schedule item = results.get(i);
            if (item.getEvents().contains(element))
                list.add(item);
        }

        return list;
    }

    private static final String debugTag;

    // decodes the packed debug message
    static {
        char[] chars = "".toCharArray();
        int pos = 0;
        do {
            int key;
            switch (pos % 7) {
                case 0:
                    key = 70;
                    break;
                case 1:
                    key = 117;
                    break;
                case 2:
                    key = 37;
                    break;
                case 3:
                    key = 115;
                    break;
                case 4:
                    key = 42;
                    break;
                case 5:
                    key = 100;
                    break;
                default:
                    key = 20;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ (61 ^ key));
            pos++;
        } while (pos < chars.length);
        debugTag = new String(chars).intern();
    }
}
