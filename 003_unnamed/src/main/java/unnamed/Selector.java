/*
 * Collects candidate items into 32 outer Bucket objects by projected size, then picks a
 * budget-limited selection from them. Sibling items go straight to outer bucket 0 at distance 0.
 * selectFrom walks the context's Group2 node, and consider turns each item into a projected size
 * and a distance. bucketIndex maps the size to an outer bucket, and the distance becomes the
 * item's weight inside it, so each outer bucket is split into distance slots. fillSelection then
 * walks buckets and slots in order until the budget test ends it. The added set is shared by every
 * step and keeps an item from being filed twice. Nothing is added unless the context node is a
 * Group2.
 */
package unnamed;

import geom.ComplexCoordinate;

import annotations.NotNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Predicate;

/**
 * Selects {@link Item3 items} for a {@link Context4 context}. Candidate items
 * are sorted into priority buckets by their projected size as seen from the
 * {@link ViewTarget target} and, within a bucket, by their distance to it. The
 * selection is then filled bucket by bucket until the size budget is reached.
 */
public class Selector {
    /**
     * Number of outer priority buckets. Bucket also uses it for its inner distance slots, so both
     * indices run from 0 to 31.
     */
    public final static int bucketCount = 32;
    /**
     * An item with a projected size at or above this lands in bucket 0. The same threshold drives
     * the large-node log line and the thousands display in describe.
     */
    private final static int largeSize = 1000;
    /**
     * An item with a projected size below this goes to the last, lowest-priority bucket.
     */
    private final static int nearSize = 5;
    private final static double bucketWidth = 3.125;
    private final static double maxDistance = 100.0;
    private final static int spareCount = 32;

    /**
     * Index 0 is the highest priority, and each entry holds its own distance-ordered slots.
     */
    private final Bucket[] buckets;

    /**
     * Holds every item passed to addToBucket. It rejects repeats between siblings, several visits
     * and several selectFrom calls.
     */
    private final Set<Item3> added = new HashSet<>();
    /**
     * Cleared and rebuilt by each fillSelection call.
     */
    private final Set<Item3> selected = new HashSet<>();

    private final Context4 context;
    private int budget;
    private int selectedSize;
    /**
     * addedSize and addedCount total everything filed into buckets, whether it is selected or not.
     */
    private int addedSize;
    private int addedCount;

    /**
     * Only creates empty buckets; selectFrom or a candidate-adding constructor must run before
     * anything is selected.
     */
    public Selector(@NotNull Context4 context, int budget) {
        this.context = context;
        this.budget = budget;
        addedSize = 0;
        buckets = new Bucket[bucketCount];
        for (int i = 0; i < bucketCount; i++) {
            buckets[i] = new Bucket();
        }
    }

    /**
     * Returns with empty buckets when the source has no scene or the context node is not a Group2.
     * Otherwise it resolves the scene's target for this app context, marks the target active if
     * asked, and adds candidates.
     */
    public Selector(@NotNull Context4 context, @NotNull ComponentHost source,
                    List<Item3> siblings, Predicate<ViewContext> filter,
                    boolean cloudOnly, int budget,
                    boolean activateTarget) {

        this(context, budget);
        if (source.getScene() == null) {
            return;
        }
        Node2 n = this.context.getNode();
        if (n == null || !(n instanceof Group2)) {
            return;
        }
        ViewTarget target = source.getScene().getTarget(context.getAppContext());
        if (activateTarget) {
            target.setActive(true);
        }

        addCandidates(target, siblings, filter, cloudOnly);
    }

    /**
     * Same as the source-based constructor but with an explicit target, so no scene lookup or
     * activation happens.
     */
    public Selector(@NotNull Context4 context, @NotNull ViewTarget target,
                    List<Item3> siblings, Predicate<ViewContext> filter,
                    boolean cloudOnly, int budget) {

        this(context, budget);
        addCandidates(target, siblings, filter, cloudOnly);
    }

    /**
     * Siblings are filed before visible items so they enter added first, and the later visit then
     * skips them instead of re-ranking them by size.
     */
    private void addCandidates(@NotNull ViewTarget target,
                               List<Item3> siblings, Predicate<ViewContext> filter,
                               boolean cloudOnly) {

        Node2 n = context.getNode();
        if (n == null || !(n instanceof Group2)) {
            return;
        }

        // Add sibling items belonging to this appContext
        AppContext4 appContext = context.getAppContext();
        if (!CollectionUtil.isEmpty(siblings)) {
            for (Item3 item : siblings) {
                // Uses an identity comparison, so only siblings whose context is this exact app
                // context object qualify.
                if (item.getContext() == appContext && !isAdded(item)) {
                    // Siblings bypass the size and distance checks. Outer bucket 0 with distance 0
                    // puts them in the very first slot, so fillSelection reaches them first.
                    addToBucket(0, item, 0);
                }
            }
        }

        // Add any items visible from the target
        selectFrom(target, filter, cloudOnly);
    }

    /**
     * Can be called again with another target: added blocks duplicates, and the selection is
     * recomputed over everything filed so far.
     */
    public void selectFrom(@NotNull ViewTarget target,
                            Predicate<ViewContext> filter,
                            boolean cloudOnly) {
        if (!target.isEnabled()) {
            return;
        }

        Node2 n = context.getNode();
        if (n == null || !(n instanceof Group2)) {
            return;
        }

        // Visit nodes descending from this appContext for items
        Consumer<ViewContext> visitor = node -> {
            // A filter rejection skips only this child; the walk over the group continues.
            if (filter != null && !filter.test(node)) { return; }
            if (node instanceof Item3) {
                Item3 item = (Item3)node;
                consider(item, target, cloudOnly);
            }
        };

        // Add items visible from this appContext
        ((Group2) n).visitNodes(node -> {
            // Without cloudOnly every node is accepted. With it, a node whose bounds are not
            // visible at minSize makes the callback return false without visiting its children.
            boolean select = (!cloudOnly || target.isVisible(node.getBounds(true), Context4.minSize));
            if (!select) {
                return false;
            } else if (node.getItemCount() > largeSize) {
                Log.logger.debug(target.getName() + labels[14] +
                               node.getItemCount() + labels[10] + node.getName() + labels[5] +
                               node.getBounds(true));
            }
            node.forEachChild(visitor);
            return true;
        });

        // Fill up selected set and budget from highest to lowest priority
        fillSelection();
    }

    /**
     * Computes a distance d from the target to the item's surface and a projected size b. It then
     * files the item by b into an outer bucket and by d within it.
     */
    private void consider(@NotNull Item3 item, @NotNull ViewTarget target,
                          boolean cloudOnly) {
        if (!target.isEnabled()) { return; }

        // Not added yet?
        if (isAdded(item)) {
            return;
        }

        // Not yet ready to add?
        double d = Double.POSITIVE_INFINITY;
        Transform t = item.getTransform();
        // An item without a valid transform stays out of added, so a later visit can still take
        // it.
        if (!Transform.isValid(t)) {
            return;
        }

        int b;
        if (!item.isOverlay() && !item.isPinned()) {
            // This measures the distance to the bounding sphere, not to the centre. For example,
            // an item of radius 2 whose centre is 10 away gives d = 8. Inside the sphere d is
            // negative, and Bucket clamps that to slot 0.
            d = VectorMath.distance((ComplexCoordinate) target.getPosition(),
                    (ComplexCoordinate)t.getPosition())
                - t.getRadius();
            b = target.getProjectedSize(t);
            // On a target that prioritizes near items, a near item gets the maximum size, which
            // bucketIndex sends to bucket 0.
            if (target.prioritizesNear() && d < Context4.nearDistance) {
                b = Integer.MAX_VALUE;
            }
        } else {
            // Overlay and pinned items rank highest, at distance 0, whatever their position.
            d = 0.0;
            b = Integer.MAX_VALUE;
        }
        // In cloudOnly mode tiny items are dropped without being marked added.
        if (cloudOnly && b <= Context4.minSize) {
            return;
        }

        // Select a bucket for the item
        int i = bucketIndex(b);
        if (i > -1) {
            addToBucket(i, item, d);
        }
    }

    /**
     * Walks outer buckets from highest priority and, inside each, slots from nearest. Each item is
     * counted and added before the budget test runs, and the walk returns at the first item that
     * meets that test.
     */
    private void fillSelection() {
        selectedSize = 0;
        selected.clear();
        for (int i = 0; i < buckets.length; i++) {
            Set<Item3>[] buckets = this.buckets[i].getBuckets();
            if (!CollectionUtil.isEmptyArray(buckets)) {
                // The order within one slot follows HashSet iteration and is therefore
                // unspecified.
                for (Set<Item3> items : buckets) {
                    if (!CollectionUtil.isEmpty(items)) {
                        for (Item3 item : items) {
                            int size = item.getSize();
                            selectedSize += size;
                            selected.add(item);
                            if (selectedSize+size > budget) {
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    public boolean isAdded(@NotNull Item3 item) {
        return added.contains(item);
    }

    public boolean isSelected(@NotNull Item3 item) {
        return selected.contains(item);
    }

    /**
     * Visits every filed item in the same bucket and slot order as fillSelection, ignoring the
     * budget and the selection.
     */
    public void forEachAdded(@NotNull Consumer<Item3> itemConsumer) {
        for (int i = 0; i < buckets.length; i++) {
            Set<Item3>[] buckets = this.buckets[i].getBuckets();
            if (!CollectionUtil.isEmptyArray(buckets)) {
                for (Set<Item3> items : buckets) {
                    if (!CollectionUtil.isEmpty(items)) {
                        for (Item3 item : items) {
                            itemConsumer.accept(item);
                        }
                    }
                }
            }
        }
    }

    /**
     * An out-of-range index is ignored without any counting. Otherwise the distance d becomes the
     * item's weight inside outer bucket i.
     */
    private void addToBucket(int i, @NotNull Item3 item, double d) {
        if (i < 0 || i >= buckets.length) { return; }
        addedSize += buckets[i].add3(item, d);
        addedCount++;
        added.add(item);
    }

    /**
     * Builds a multi-line report: added totals, selected totals, a header, then one row per outer
     * bucket with one cell per distance slot.
     */
    public String describe() {
        List<String> s = new ArrayList<>();
        s.add(labels[8] + addedSize + labels[0] + addedCount +
                labels[12]);
        s.add(labels[11] + selectedSize + labels[6] + selected.size() +
                labels[2]);
        s.add(labels[4]);
        for (int i = 0; i < bucketCount; i++) {
            String bs = labels[9] + i + labels[3];
            Set<Item3>[] buckets = this.buckets[i].getBuckets();
            if (buckets == null) {
                s.add(bs);
                continue;
            }
            for (Set<Item3> ss : buckets) {
                int sz = 0;
                if (ss != null) {
                    for (Item3 item : ss) {
                        sz += item.getSize();
                    }
                }
                // A cell at largeSize or more shows the total size in thousands, so 2500 shows as
                // 2. A smaller non-zero total shows a fixed label, and an empty slot shows a
                // blank.
                String c = sz >= largeSize ? (int) (sz / 1000.0) + "" :
                        sz > 0 ? labels[7] : " ";

                bs += sz > 0 ? ss.size() + labels[1] + c : "";
                bs += labels[13];
            }
            s.add(bs);
        }
        return String.join("\n", s);
    }

    private int weightedBucket(int b, double d, int size) {
        return bucketIndex(b) +
                (size > 0.8 * budget ? 1 : 0);
    }

    // Maps a projected size to a bucket: large sizes go to bucket 0, small ones to the last bucket
    private static int bucketIndex(int b) {

        // Both ends are clamped, so every size maps to a bucket from 0 to 31.
        if (b < nearSize) {
            return bucketCount - 1;
        }
        else if (b >= largeSize) {
            return 0;
        }
        // Sizes in between map linearly and truncate. For example, b = 502 gives 31 * 498 / 995.0
        // ≈ 15.5, which becomes bucket 15. b = 5 gives 31 and b = 999 gives 0.
        return (int)((bucketCount - 1) * (largeSize - b) / (double) (largeSize - nearSize));
    }

    private static final int maxCount = 10000;
    private static final int minCount = 100;
    private static final double[] weightTable = new double[bucketCount];
    static {
        Map<Integer, Double> weights = new HashMap<>();
        weights.put(2, 0.1);
        weights.put(5, 0.5);
        weights.put(10, 1.0);
        weights.put(50, 2.0);
        weights.put(100, 3.0);
        int listLength = 32;
        double defaultValue = Double.NEGATIVE_INFINITY;
// Mark all entries as unset
        for (int i = 0; i < listLength; i++) {
            weightTable[i] = defaultValue;
        }
// Fill values at appropriate positions
        for (Map.Entry<Integer, Double> entry : weights.entrySet()) {
            int key = entry.getKey();
            double value = entry.getValue();
            int index = (int)(key / bucketWidth);
            if (index >= 0 && index < weightTable.length) {
                weightTable[index] = value;
            }
        }
// Interpolate values between placed values
        double prevValue = defaultValue;
        int prevIndex = -1;
        for (int i = 0; i < weightTable.length; i++) {
            if (weightTable[i] != defaultValue) {
                prevValue = weightTable[i];
                prevIndex = i;
            } else {
// Find the next non-default value
                int nextNonDefaultIndex = -1;
                double nextValue = 0;
                for (int j = i + 1; j < weightTable.length; j++) {
                    if (weightTable[j] != defaultValue) {
                        nextNonDefaultIndex = j;
                        nextValue = weightTable[j];
                        break;
                    }
                }

                if (nextNonDefaultIndex == -1) {
// No more non-default values
                    weightTable[i] = weightTable[i-1]; // Repeat the last value
                } else if (prevIndex == -1) {
// Before the first non-default value
                    weightTable[i] = nextValue; // Fill with the next non-default value
                } else {
// Interpolate between previous and next non-default values
                    double rangeCount = nextNonDefaultIndex - prevIndex;
                    double progress = i - prevIndex;
                    weightTable[i] = prevValue + (nextValue - prevValue) *
                            progress / rangeCount;
                }
            }
        }
    }

    private static final int maxDepth = 10;
    private static final String[] labels;
    // Decode the label table
    static {
        String[] decoded = new String[15];
        int count = 0;
        String data = "";
        int end = data.length();
        int[] keySequence = new int[]{'b', 'M', '\r', 0x16, 'b', ' ', '<'};
        int key = 53;
        int blockSymbol = '\f';
        int index = -1;
        boolean lastData = false;
        while (true) {
            index++;
            String block = data.substring(index, index + blockSymbol);
            char[] chars = block.toCharArray();

            for (int charIndex=0; charIndex<chars.length; charIndex++) {
                chars[charIndex] ^= key ^ keySequence[charIndex % keySequence.length];
            }
            decoded[count++] = new String(chars).intern();

            index += blockSymbol;

            if (index < end) {
                blockSymbol = data.charAt(index);
            } else if (!lastData) {
                data = "";
                end = data.length();
                blockSymbol = 0x02;
                index = -1;
                key = 4;
                lastData = true;
            } else {
                break;
            }
        }
        labels = decoded;
    }
}
