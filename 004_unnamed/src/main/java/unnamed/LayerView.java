/*
 * Serves a fixed in-memory list of items as a filterable spatial source for one layer. Queries
 * filter that list, point picking returns the nearest matching item, and sampling returns every
 * nth item. The list and the layer come from the constructor, and the shown code never replaces
 * them. Several descriptive lookups return null or empty results. isReady2 and isValid report
 * true, while isReady reports false.
 */
package unnamed;

import ui.Element2;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import geometry2.Coordinate;
import filters.PredicateFactory;

public class LayerView extends AbstractSpatialSource implements Filterable {

    @Override
    public String getLabel2() {
        return null;
    }

    @Override
    public Object findValue(String string, String... strings) {
        return null;
    }

    @Override
    public Collection<MenuEntry> findMatches(ClickContext context) {
        return null;
    }

    @Override
    public Stream<PropertyKey3> streamElements() {
        return Stream.empty();
    }

    /**
     * The list is kept as passed in, so later changes by the caller appear in every query.
     */
    public LayerView(List<Element3> terms, Project2 layer) {
        this.items = terms;
        this.layer = layer;
    }


    @Override
    public Project2 buildModel() {
        return layer;
    }


    @Override
    public void reset() {

    }


    @Override
    public String describe() {
        // Null when no layer was given.
        return layer != null ? layer.getName() : null;
    }


    @Override
    public boolean isReady() {
        return false;
    }


    @Override
    public Element2 createIndexCompat() {
        return null;
    }


    @Override
    public void loadFeatures(
        List<Criterion> query0,
        List<Criterion> query1,
        List<Element3> buff,
        boolean hasLevel,
        int level,
        Function<? super Element3, Element3> mapper,
        int limit
    ) {
        // When there are no items, nothing is added to buff.
        if(CollectionUtils.isEmpty(items)) {
            return;
        }

        // Filtering starts from this view; the local name hides the items field.
        Filterable items = this;
        Predicate<Element3> p = PredicateFactory.build(query0, query1, SetOperation.UNION, null);

        // EMPTY stands for criteria that can match nothing, so the query ends with no output. A
        // null predicate applies no criteria and keeps every item.
        if(p == PredicateFactory.EMPTY) {
            return;
        }
        else if(p != null) {
            items = items.filter(p);
        }

        // The level check is chained after the criteria, so an item must pass both.
        if(hasLevel) {
            items = items.filter(p_ -> {
                return p_.matchesLevel(level);
            });
        }

        // Items are mapped before they are appended, so buff receives the mapper's output rather
        // than the stored items.
        List<Element3> result = items.stream(limit, true)
                .map(mapper).collect(Collectors.toList());

        if(!CollectionUtils.isEmpty(result)) {
            buff.addAll(result);
        }
    }


    @Override
    public Element3 createFeature(
        Coordinate coord,
        ToolMode tool,
        double lat,
        double lon,
        float height,
        boolean hasLevel,
        int level,
        int limit,
        Context bounds,
        boolean reversed,
        List<Criterion> query0,
        SetOperation op,
        List<Criterion> query1,
        Predicate<Element3> filter
    ) {

        if(CollectionUtils.isEmpty(items)) {
            return null;
        }

        // Spatial and level limits go into one predicate and the criteria into another; if either
        // is EMPTY, the search ends with null.
        Predicate<Element3> intermediate = PredicateFactory.build(filter, bounds, hasLevel, level);
        if(intermediate == PredicateFactory.EMPTY) {
            return null;
        }

        // A limit of exactly 2 is the only value that turns on skipping items at the origin.
        boolean flag = limit == 2;
        Predicate<Element3> p = PredicateFactory.build(query0, query1, op, null);

        if(p == PredicateFactory.EMPTY) {
            return null;
        }

        // lat and lon serve as the x and y of the search point, and DEFAULT_SIZE is the farthest
        // distance accepted.
        Element3 result = createFeature(coord, tool, lat, lon,
            DefaultMode.DEFAULT_SIZE, flag, intermediate, p);
        return result;
    }


    // the item nearest to (x, y), no farther than the distance, that both filters accept; with excludeZeros an item at
    // the origin is passed over (GUESS)
    private Element3 createFeature(Coordinate coord, ToolMode tool, double x, double y, double distance,
        boolean excludeZeros, Predicate<Element3> filter, Predicate<Element3> query) {
        Element3 nearest = null;
        // Starting from the maximum distance means items farther away can never be picked.
        double best = distance;
        for(Element3 item : items) {
            if((filter != null && !filter.test(item)) || (query != null && !query.test(item))) {
                continue;
            }
            if(excludeZeros && item.getX() == 0 && item.getY() == 0) {
                continue;
            }
            // Distance is planar and uses only the item's x and y.
            double d = Math.hypot(item.getX() - x, item.getY() - y);
            // Because of <=, a later item at the same distance replaces an earlier one: with two
            // items both at distance 3, the second is returned.
            if(d <= best) {
                best = d;
                nearest = item;
            }
        }
        return nearest;
    }


    @Override
    public boolean isReady2() {
        return true;
    }

    @Override
    public boolean isValid() {
        return true;
    }


    @Override
    public CompletableFuture<Boolean> isReadyAsync() {
        // Completes at once with the value of isReady2.
        return CompletableFuture.completedFuture(isReady2());
    }


    @Override
    public long count() {
        // Zero when no list was given.
        return (long) (items != null ? items.size() : 0);
    }


    @Override
    public Iterator<Element3> everyNth(int n) {
        Guard2[] mks = AbstractSpatialSource.getMarker();

        // A missing list gives null rather than an empty iterator.
        if(items == null) {
            return null;
        }

        if(n == 1) {
            // With n of 1, the list's own iterator is returned instead of a sampled copy.
            return items.iterator();
        }

        List<Element3> picked = new ArrayList<>();
        int counter = 0;
        // The loop alternates between a bound check (next true) and taking one index (next false).
        // When a marker exists, it checks the bound first.
        boolean next = mks != null;

        do {
            if(!next) {
                // Keeps indices divisible by n, so n of 3 over seven items gives 0, 3 and 6; n of
                // 0 throws ArithmeticException.
                if(counter % n == 0) {
                    picked.add(items.get(counter));
                }

                ++counter;
                next = true;
            }
            else {
                if(counter < items.size()) {
                    next = false;
                }
                else {
                    break;
                }
            }
        }
        while(true);

        return picked.iterator();
    }


    @Override
    public String getDescription() {
        return null;
    }


    // =========================================================================
    // STATE
    // =========================================================================
    private Project2 layer;
    private List<Element3> items;
}
