/*
 * Serves an in-memory list of ScanPoint items as a FeatureSource, while most Catalog queries
 * return empty, null or fixed answers. populate turns include/exclude lists and an optional
 * difficulty limit into filters and narrows the items through filter, which copies matches into a
 * new GroupCollection with the same owner. It then streams up to max items, sampled at an even
 * stride by everyNth, through the transform into result. createFeature narrows its predicates and
 * uses findNearest to return the closest accepted item within the pick distance.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Spliterators;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

import app.RuleSet;
import geom.Coefficient;
import geom.Point32;

public class GroupCollection extends Catalog implements FeatureSource {

    /**
     * Returned by createBuilder, named by describe, and handed on to filtered copies.
     */
    private AppContext4 owner;
    /**
     * Holds the list passed in, not a copy. size, stream and everyNth test it for null directly.
     */
    private List<ScanPoint> items;

    public GroupCollection(List<ScanPoint> items, AppContext4 owner) {
        this.items = items;
        this.owner = owner;
    }

    @Override
    public Stream<PropertyKey> streamItems() {
        return Stream.empty();
    }

    @Override
    public String getLabel() {
        return null;
    }

    @Override
    public Object lookup(String key, String... fallback) {
        return null;
    }

    @Override
    public Collection<MenuItem> findEvents(MouseContext context) {
        return null;
    }

    @Override
    public AppContext4 createBuilder() {
        return this.owner;
    }

    @Override
    public void reset() {
    }

    @Override
    public String describe() {
        return owner != null ? owner.getName() : null;
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public CatalogHandle getHandle() {
        return null;
    }

    @Override
    public void populate(List<SceneItem> includes, List<SceneItem> excludes,
            List<ScanPoint> result, boolean limitByDifficulty, int maxDifficulty,
            Function<? super ScanPoint, ScanPoint> transform, int max) {

        // Nothing is added to result when there are no items.
        if (CollectionUtil.isEmpty(this.items)) {
            return;
        }

        FeatureSource stream = this;
        Predicate<ScanPoint> filter = RuleSet.combinePredicates(includes, excludes, Context2.UNION, null);

        // MATCH_NONE means no item can pass, so the scan is skipped; a null filter applies no type
        // restriction.
        if (filter == RuleSet.MATCH_NONE) {
            return;
        }
        if (filter != null) {
            stream = stream.filter(filter);
        }
        if (limitByDifficulty) {
            // Each filter call returns a new collection, so stream ends up holding only items that
            // pass both filters.
            stream = stream.filter(f -> f.fitsDifficulty(maxDifficulty));
        }

        // With spreading on, max bounds how many items reach the transform, and those items are
        // taken at an even stride across the list.
        List<ScanPoint> features = stream.stream(max, true)
                .map(transform)
                .collect(Collectors.toList());

        if (!CollectionUtil.isEmpty(features)) {
            result.addAll(features);
        }
    }

    @Override
    public ScanPoint createFeature(Point32 position, Coefficient type, double angle,
            double scale, float minOffset, boolean queued, int maxAge,
            int weight, Locator locator, boolean caseInsensitive,
            List<SceneItem> includes, Context2 mode,
            List<SceneItem> category, Predicate<ScanPoint> extra) {

        if (CollectionUtil.isEmpty(this.items)) {
            return null;
        }

        // extra is replaced by a version restricted by locator, queue state and age before any
        // item is tested.
        extra = RuleSet.restrictPredicate(extra, locator, queued, maxAge);
        if (extra == RuleSet.MATCH_NONE) {
            return null;
        }

        // A weight of 2 makes the search skip items at the origin.
        boolean excludeZeros = (weight == 2);
        Predicate<ScanPoint> typeFilter = RuleSet.combinePredicates(includes, category, mode, null);

        if (typeFilter == RuleSet.MATCH_NONE) {
            return null;
        }

        // angle and scale become the x and y the search measures from, and the shared pick
        // distance is the radius.
        return this.findNearest(position, type, angle, scale,
                PickUtils.pickDistance, excludeZeros, extra, typeFilter);
    }

    // the item nearest to (x, y), no farther than the distance, that both filters accept; with excludeZeros an item at
    // the origin is passed over (as 004 LayerView's search)
    private ScanPoint findNearest(Point32 position, Coefficient type, double x, double y, double distance,
            boolean excludeZeros, Predicate<ScanPoint> filter, Predicate<ScanPoint> query) {
        ScanPoint nearest = null;
        // Starting at the allowed distance means only items within it can win; if none is within
        // it, the result is null.
        double best = distance;
        for (ScanPoint item : this.items) {
            if ((filter != null && !filter.test(item)) || (query != null && !query.test(item))) {
                continue;
            }
            if (excludeZeros && item.getX() == 0 && item.getY() == 0) {
                continue;
            }
            double d = Math.hypot(item.getX() - x, item.getY() - y);
            // Because the test is <=, a tie goes to the later item: with two accepted items both 3
            // away, the second is returned.
            if (d <= best) {
                best = d;
                nearest = item;
            }
        }
        return nearest;
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public CompletableFuture<Boolean> getReadyFuture() {
        // Completes at once with the isSupported value, which is true.
        return CompletableFuture.completedFuture(this.isSupported());
    }

    @Override
    public long size() {
        return this.items != null ? this.items.size() : 0;
    }

    @Override
    public Iterator<ScanPoint> everyNth(int n) {
        int[] flags = Catalog.getFlags();
        if (this.items == null) {
            return null;
        } else {
            // With n of 1 the list's own iterator is returned, so it reflects the live list.
            if (n == 1) {
                return this.items.iterator();
            } else {
                List<ScanPoint> result = new ArrayList<>();

                // without flags the first element is taken before the bounds check
                for (int i = 0; (flags == null && i == 0) || i < this.items.size();
                        i++) {
                    // Keeps indices 0, n, 2n and so on; 10 items with n 3 keep indices 0, 3, 6 and
                    // 9. n must not be 0 here.
                    if (i % n == 0) {
                        result.add(this.items.get(i));
                    }
                }

                return result.iterator();
            }
        }
    }

    @Override
    public FeatureSource filter(Predicate<ScanPoint> test) {
        List<ScanPoint> kept = new ArrayList<>();
        if (this.items != null) {
            for (ScanPoint item : this.items) {
                if (test.test(item)) {
                    kept.add(item);
                }
            }
        }
        return new GroupCollection(kept, this.owner);
    }

    @Override
    public Stream<ScanPoint> stream(int max, boolean spread) {
        if (this.items == null) {
            return Stream.empty();
        }
        // When spreading and the list is larger than max, the stride is size divided by max,
        // rounded up: 10 items with max 3 give n 4 and indices 0, 4 and 8. Otherwise every item is
        // taken, and a max of 0 or less sets no limit.
        int n = spread && max > 0 && this.items.size() > max ? (this.items.size() + max - 1) / max : 1;
        Stream<ScanPoint> features = StreamSupport.stream(Spliterators.spliteratorUnknownSize(everyNth(n), 0), false);
        return max > 0 ? features.limit(max) : features;
    }

    @Override
    public String getTypeName() {
        return null;
    }
}
