/*
 * Groups contexts on two sides, hook pairs and tag points into four lists that are never null once
 * constructed. The public right/left names map to the opposite private fields.
 */
package unnamed;

import geometry.DoublePoint3;

import java.util.ArrayList;
import java.util.List;

public class ItemBucket {

    private List<Context> rightItems;
    private List<Context> leftItems;
    private List<BoundPair> hooks;
    private List<DoublePoint3> tags;

    public ItemBucket() {
        this.rightItems = new ArrayList<>();
        this.leftItems = new ArrayList<>();
        this.hooks = new ArrayList<>();
        this.tags = new ArrayList<>();
    }

    /**
     * Stores the given lists themselves, not copies, so later changes by the caller show up here;
     * a null argument becomes a new empty list.
     */
    public ItemBucket(List<Context> rightItems, List<Context> leftItems, List<BoundPair> hooks, List<DoublePoint3> tags) {
        this.rightItems = rightItems != null ? rightItems : new ArrayList<>();
        this.leftItems = leftItems != null ? leftItems : new ArrayList<>();
        this.hooks = hooks != null ? hooks : new ArrayList<>();
        this.tags = tags != null ? tags : new ArrayList<>();
    }

    /**
     * Goes into leftItems, which getRightItems returns, so each add/get pair stays on one list.
     */
    public void addRightItem(Context item) {
        leftItems.add(item);
    }

    public void addLeftItem(Context item) {
        rightItems.add(item);
    }

    public void addHook(BoundPair hook) {
        hooks.add(hook);
    }

    public void addTag(DoublePoint3 tag) {
        tags.add(tag);
    }

    public List<BoundPair> getHooks() {
        return hooks;
    }

    public List<DoublePoint3> getTags() {
        return tags;
    }

    /**
     * Returns the live rightItems list that addLeftItem fills, so callers can change the bucket
     * through it.
     */
    public List<Context> getLeftItems() {
        return rightItems;
    }

    public List<Context> getRightItems() {
        return leftItems;
    }
}
