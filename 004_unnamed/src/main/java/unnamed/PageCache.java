/*
 * Gathers cache entries from the host's root branch into 32 CacheBucket instances, choosing the
 * outer index from an entry's level count and the inner set from its distance to the eye.
 * Constructors first admit the candidates that match the current viewer, then walk the tree with
 * admitAll. Each admission updates the admitted set, totalCost and entryCount. selectForEviction
 * then fills `selected` in bucket order until the capacity is reached, and describe renders the
 * grid as text.
 */
package unnamed;

import annotations.NotNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Predicate;

public class PageCache
{

    /**
     * Also sizes the inner set array of every CacheBucket, so the same bound holds on both axes.
     */
    public static final int NUM_BUCKETS = 32;      // number of cache buckets
    private static final double FULL_PERCENT = 100.0;
    private static final int BUCKET_LIMIT = 32;
    /**
     * 100 / 32 = 3.125, the same divisor CacheBucket uses for distances; only the WEIGHTS table is
     * built with it here.
     */
    private static final double BUCKET_WIDTH = FULL_PERCENT / NUM_BUCKETS;   // width of each distance bucket
    private final CacheBucket[] buckets;
    private int totalCost;
    private int entryCount;
    /**
     * Every entry placed in a bucket is recorded here, so later passes skip it; `selected` is a
     * subset rebuilt by each selection pass.
     */
    private final Set<CacheEntry> admitted = new HashSet<>();  // entries collected
    private final Set<CacheEntry> selected;  // entries selected within the capacity
    private int selectedSize;
    private int capacity;
    private final SceneBuilder2 host;

    private static final int LARGE_SIZE = 1000;
    private static final int SMALL_SIZE = 5;

    /**
     * Creates empty buckets and admits nothing; the other constructors chain here before
     * admitting.
     */
    public PageCache(@NotNull SceneBuilder2 host, int capacity)
    {
        selected = new HashSet<>();
        this.host = host;
        this.capacity = capacity;
        totalCost = 0;
        buckets = new CacheBucket[NUM_BUCKETS];
        for (int i = 0; i < NUM_BUCKETS; i++)
            buckets[i] = new CacheBucket();
    }

    // the same for a view: rendered as a context on it (as 001 AppContext5.getRenderContexts makes one per view)
    public PageCache(@NotNull SceneBuilder2 host, @NotNull ComponentHost<?> view,
                     List<CacheEntry> candidates, Predicate<CacheItem> selector,
                     boolean weighted, int capacity, boolean force)
    {
        // Wraps the view in a fresh RenderContext and defers to the context-based constructor.
        this(host, new RenderContext().setHost(view), candidates, selector, weighted, capacity, force);
    }

    /**
     * Admits nothing when context.cr() is null or the root is not a CacheBranch. With force set,
     * admitEntry gives entries closer than SceneBuilder2.spacing the maximum level count, which
     * puts them in outer bucket 0.
     */
    public PageCache(@NotNull SceneBuilder2 host, @NotNull RenderContext context,
                     List<CacheEntry> candidates, Predicate<CacheItem> selector,
                     boolean weighted, int capacity, boolean force)
    {
        this(host, capacity);

        if (context.cr() == null)
            return;

        // need a root branch
        CacheNode root = host.getRoot();
        if (root == null || !(root instanceof CacheBranch branch))
            return;

        // lookup for the current viewer
        PickQuery lookup = context.cr().forViewer(host.getViewer());
        if (force)
            lookup.setForced(true);

        // admit entries
        admitCandidates(lookup, candidates, selector, weighted);
    }

    /**
     * Uses the given lookup as is, without applying a force flag.
     */
    public PageCache(@NotNull SceneBuilder2 host, @NotNull PickQuery lookup,
                     List<CacheEntry> candidates, Predicate<CacheItem> selector,
                     boolean weighted, int capacity)
    {
        this (host, capacity);

        // admit entries
        admitCandidates(lookup, candidates, selector, weighted);
    }

    /**
     * Candidates whose viewer is the same object as the host's viewer go into outer bucket 0 at
     * distance 0 before the tree walk. Because they are then already admitted, admitEntry skips
     * them when the walk reaches them.
     */
    private void admitCandidates(@NotNull PickQuery lookup, List<CacheEntry> candidates,
                                 Predicate<CacheItem> selector, boolean weighted)
    {
        CacheNode root = host.getRoot();
        if (root == null || !(root instanceof CacheBranch branch))
            return;

        // if we have a candidate list ...
        Project2 viewer = host.getViewer();
        if (!CollectionUtils.a(candidates))
        {
            // first add the candidates that match the current viewpoint
            for (var candidate : candidates)
                if (candidate.getViewer() == viewer && !isAdmitted(candidate))
                    addToBucket(0, candidate, 0.0);
        }

        admitAll(lookup, selector, weighted);
    }

    /**
     * Nothing happens unless the lookup has an eye and the root is a CacheBranch. When weighted is
     * false, the own items of every visited item are processed. When it is true, only items whose
     * body exceeds SceneBuilder2.maxLevels are processed, and the visitor returns false for the
     * rest. The selection is rebuilt afterwards over everything admitted so far, not only the new
     * entries.
     */
    public void admitAll(@NotNull PickQuery lookup, Predicate<CacheItem> selector, boolean weighted)
    {
        if (!lookup.hasEye())
            return;

        // need a root branch
        CacheNode root = host.getRoot();
        if (root == null || !(root instanceof CacheBranch branch))
            return;

        // traverse the tree and admit the cache entries found
        Consumer<CacheItem> process = item ->
        {
            // see if the item passes filter
            if (selector != null && !selector.test(item))
                return;

            // see if item is a cache entry
            if (item instanceof CacheEntry entry)
                admitEntry(entry, lookup, weighted);
        };
        branch.visit(item ->
        {
            // see if we should process the item's children
            boolean doChildren = !weighted || lookup.exceedsLevels(item.getBody(), SceneBuilder2.maxLevels);
            if (!doChildren)
                return false;

            // check for large number of items
            if (item.itemCount() > LARGE_SIZE)
                Log.logger.debug(lookup.getViewerName() + DEBUG_TEXTS[8] + item.itemCount() + DEBUG_TEXTS[14] + item.getDepth() + DEBUG_TEXTS[11] + item.getBody());

            // process the children
            item.forEachOwnItem(process);
            return true;
        });

        // select the entries that fit within the capacity
        selectForEviction();
    }

    /**
     * Skips entries when there is no eye, the entry is already admitted, or its body is not valid.
     * When ac() or ab() holds, the entry gets distance 0 and the maximum level count, so it lands
     * in outer bucket 0 and inner set 0.
     */
    private void admitEntry(@NotNull CacheEntry entry, @NotNull PickQuery lookup, boolean weighted)
    {
        if (!lookup.hasEye())
            return;

        // don't re-admit entries
        if (isAdmitted(entry))
            return;

        double distance = Double.POSITIVE_INFINITY;
        int levels;
        Body body = entry.F();
        if (!Body.isValid(body))
            return;
        if (entry.ac() || entry.ab())
        {
            distance = 0.0;
            levels = Integer.MAX_VALUE;
        }
        else
        {
            // Measures from the eye to the body's surface. For example, an eye 10 from the center
            // with radius 4 gives 6, which falls in inner set 1 (6 / 3.125 = 1.92). An eye inside
            // the body gives a negative value, which CacheBucket clamps to set 0.
            distance = VectorMath.distance(lookup.getEye(), body.getCenter()) - (body.getRadius());
            levels = lookup.levelsOf(body);
            if (lookup.isForced() && distance < SceneBuilder2.spacing)
                levels = Integer.MAX_VALUE;
        }

        // when weighted, only entries beyond the maxLevels threshold are admitted
        if (weighted && levels <= SceneBuilder2.maxLevels)
            return;

        // admit the items falling within the group of weight buckets
        int bucket = bucketIndex(levels);
        // Maps the level count through bucketIndex, so Integer.MAX_VALUE goes to outer bucket 0
        // and small counts go toward 31.
        if (bucket > -1)
            addToBucket(bucket, entry, distance);
    }

    /**
     * Walks outer buckets 0..31 and their inner sets 0..31. It adds each entry's cost to
     * selectedSize, adds the entry to `selected`, and then stops everything once selectedSize +
     * cost exceeds capacity. For example, with capacity 10 and costs 4, 4, 4: after the first, 4 +
     * 4 = 8 keeps going; after the second, 8 + 4 = 12 stops, leaving two entries and size 8. The
     * entry that triggers the stop stays selected. Order within one inner set follows HashSet
     * iteration.
     */
    private void selectForEviction()
    {
        selectedSize = 0;
        boolean done = false;
        selected.clear();
        // fill the capacity with entries in bucket order
        for (int i = 0; i < buckets.length; i++)
        {
            if (done)
                break;
            Set<CacheEntry>[] buckets2 = buckets[i].getBuckets();
            if (!CollectionUtils.e(buckets2))
                for (int j = 0; j < buckets2.length; j++)
                {
                    Set<CacheEntry> bucket = buckets2[j];
                    if (done)
                        break;
                    if (!CollectionUtils.a(bucket))
                        for (var item : bucket)
                        {
                            CacheEntry entry = item;
                            int cost = entry.getCost();
                            selectedSize += cost;
                            selected.add(entry);
                            if (selectedSize + cost > capacity)
                            {
                                done = true;
                                break;
                            }
                        }
                }
        }
    }

    /**
     * Membership is by the entry's equals/hashCode, as with any HashSet.
     */
    public boolean isAdmitted(@NotNull CacheEntry item)
    {
        return admitted.contains(item);
    }

    public boolean isSelected(@NotNull CacheEntry item)
    {
        return selected.contains(item);
    }

    /**
     * Visits in the same outer-then-inner order as selection, including entries that were not
     * selected.
     */
    public void forEachEntry(@NotNull Consumer<CacheEntry> consumer)
    {
        for (int i = 0; i < buckets.length; i++)
        {
            Set<CacheEntry>[] buckets2 = buckets[i].getBuckets();
            if (!CollectionUtils.e(buckets2))
                for (int j = 0; j < buckets2.length; j++)
                {
                    Set<CacheEntry> bucket = buckets2[j];
                    if (!CollectionUtils.a(bucket))
                        for (var item : bucket)
                            consumer.accept(item);
                }
        }
    }

    /**
     * Indexes outside 0..31 are ignored without counting anything. Callers check isAdmitted first,
     * so entryCount counts distinct admissions.
     */
    private void addToBucket(int windowIndex, @NotNull CacheEntry newItem, double distance)
    {
        // invalid window?
        if (windowIndex < 0 || windowIndex >= buckets.length)
            return;

        int w = buckets[windowIndex].addEntry(newItem, distance);
        totalCost += w;
        entryCount++;
        admitted.add(newItem);
    }

    /**
     * Built with BUCKET_WIDTH, so each reference key lands at index key / 3.125. This puts 2 at 0
     * (0.1), 5 at 1 (0.5), 10 at 3 (1.0) and 50 at 16 (2.0); key 100 maps to 32 and is dropped.
     */
    private static final double[] WEIGHTS;
    static
    {

        WEIGHTS = new double[NUM_BUCKETS];
        // reference weights (key -> weight)
        Map<Integer, Double> base = new HashMap<>();
        base.put(2, 0.1);
        base.put(5, 0.5);
        base.put(10, 1.0);
        base.put(50, 2.0);
        base.put(100, 3.0);

        // mark missing values as -infinity
        for (int i = 0; i < WEIGHTS.length; i++)
            WEIGHTS[i] = Double.NEGATIVE_INFINITY;

        // fill in the reference values
        for (var e : base.entrySet())
        {
            int freq = e.getKey();
            double weight = e.getValue();
            int idx = (int)(freq / BUCKET_WIDTH);
            if (idx >= 0 && idx < WEIGHTS.length)
                WEIGHTS[idx] = weight;
        }

        // fill in missing values using linear interpolation
        int lastKnown = -1;
        // Fills the gaps in order. Index 2 is interpolated as 0.5 + 0.5 * 1 / 2 = 0.75, and index
        // 4 as 1.0 + 1.0 * 1 / 13 ≈ 1.077. Indices 17..31 have no later known value and copy 2.0
        // from the previous slot. lastKnown only moves on slots that were set from the reference
        // map.
        for (int i = 0; i < WEIGHTS.length; i++)
        {
            if (WEIGHTS[i] != Double.NEGATIVE_INFINITY)
            {
                lastKnown = i;
                continue;
            }
            // find next known value
            int nextKnown = -1;
            double nextVal = 0.0;
            for (int j = i + 1; j < WEIGHTS.length; j++)
                if (WEIGHTS[j] != Double.NEGATIVE_INFINITY)
                {
                    nextKnown = j;
                    nextVal = WEIGHTS[j];
                    break;
                }

            if (nextKnown == -1)
            {
                // no next known, just copy last known
                WEIGHTS[i] = WEIGHTS[i - 1];
                continue;
            }

            if (lastKnown == -1)
            {
                // no last known, copy next known
                WEIGHTS[i] = nextVal;
                continue;
            }

            // linear interpolation between lastKnown and nextKnown
            double lastVal = WEIGHTS[lastKnown];
            WEIGHTS[i] = lastVal + (nextVal - lastVal) * (i - lastKnown) / (nextKnown - lastKnown);
        }
    }

    private static final int SMALL_COUNT = 10;

    /**
     * Adds one to bucketIndex when selectedCount is above 80% of capacity, so the result ranges
     * over 0..32. For example, capacity 100 and count 81 turn index 15 into 16.
     */
    private int bucketWithPenalty(int levels, double distance, int selectedCount)
    {
        int bucket = bucketIndex(levels);
        int penalty = 0;
        if (selectedCount > 0.8*capacity)
            penalty = 1; // raise the bucket if selectedCount > 80% of capacity
        return  bucket + penalty;
    }

    private static final int MAX_TOTAL = 10000;
    private static final int MAX_BUCKET_ITEMS = 100;

    /**
     * Fewer than 5 gives 31, and 1000 or more gives 0. Values between are mapped by (31 * (1000 -
     * size)) / 995 and truncated, so size 500 gives 15 and size 5 gives 31. The literals match
     * SMALL_SIZE and LARGE_SIZE.
     */
    private static int bucketIndex(int size)
    {
        if (size < 5)
            return NUM_BUCKETS - 1; // below the small size -> highest bucket
        if (size >= 1000)
            return 0;
        // Linearly map from 5 (highest) to 1000 (lowest)
        return (int)((NUM_BUCKETS - 1) * (LARGE_SIZE - size) / (double)(LARGE_SIZE - 5));
    }

    private static final String[] DEBUG_TEXTS;
    /**
     * Fills 15 slots by cutting each key into segments. The first segment length is fixed per key,
     * and each later length is read from the key character that follows the previous segment.
     * Every character is XORed with the seed combined with one of seven masks chosen by position
     * modulo 7. A second key then repeats this with its own length and seed.
     */
    static
    {
        // decode the texts from two keys of length-prefixed segments
        String[] lines = new String[15];
        int i = 0;
        String key = "";
        int keyLen = key.length();
        int segLen = 12;
        int k = -1;
        int seed = 37;
        boolean secondKey = false;
        while (true)
        {
            k++;
            String encoded = key.substring(k, k + segLen);
            char[] ca = encoded.toCharArray();
            int pos = 0;
            do
            {
                int mask;
                switch (pos % 7)
                {
                    case 0:
                        mask = 83;
                        break;
                    case 1:
                        mask = 24;
                        break;
                    case 2:
                        mask = 77;
                        break;
                    case 3:
                        mask = 8;
                        break;
                    case 4:
                        mask = 18;
                        break;
                    case 5:
                        mask = 66;
                        break;
                    default:
                        mask = 123;
                        break;
                }
                ca[pos] = (char) (ca[pos] ^ (seed ^ mask));
                pos++;
            }
            while (pos < ca.length);
            String recovered = new String(ca).intern();
            lines[i++] = recovered;
            k += segLen;
            if (k < keyLen)
            {
                segLen = key.charAt(k);
                continue;
            }
            if (secondKey)
                break;
            key = "";
            keyLen = key.length();
            segLen = 17;
            k = -1;
            seed = 67;
            secondKey = true;
        }
        DEBUG_TEXTS = lines;
    }

    /**
     * The first rows report totalCost with entryCount and selectedSize with the selected count.
     * Each following row is one outer bucket with one cell per inner set. A nonempty cell shows
     * the set's size and then either its total cost in whole thousands (2500 shows 2) or
     * DEBUG_TEXTS[4] below 1000. An empty cell adds only the separator.
     */
    public String describe()
    {
        List<String> lines = new ArrayList<>();
        lines.add(DEBUG_TEXTS[2] + totalCost + DEBUG_TEXTS[0] + entryCount + DEBUG_TEXTS[7]);
        lines.add(DEBUG_TEXTS[13] + selectedSize + DEBUG_TEXTS[1] + selected.size() + DEBUG_TEXTS[12]);
        lines.add(DEBUG_TEXTS[10]);
        for (int i = 0; i < NUM_BUCKETS; i++)
        {
            String line = DEBUG_TEXTS[6] + i + DEBUG_TEXTS[3];
            Set<CacheEntry>[] buckets2 = buckets[i].getBuckets();
            if (buckets2 != null)
                for (int j = 0; j < NUM_BUCKETS; j++)
                {
                    Set<CacheEntry> bucket = buckets2[j];
                    int total = 0;
                    if (bucket != null)
                    {
                        for (var item : bucket)
                        {
                            total += item.getCost();
                        }
                    }
                    String num = "";
                    if (total >= 1000)
                        num = ((int) (total / 1000.0)) + "";
                    else if (total > 0)
                        num = DEBUG_TEXTS[4];
                    else
                        num = " ";
                    line += (total > 0 ? ("" + bucket.size() + DEBUG_TEXTS[5] + num) : "") + DEBUG_TEXTS[9];
                }
            lines.add(line);
        }
        return String.join("\n", lines);
    }
}
