package filters;

import app.IsolationMode;
import app.filters.IsolatingFilter;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;

import unnamed.Body;
import unnamed.CacheEntry;
import unnamed.Context;
import unnamed.Criterion;
import unnamed.Element3;
import unnamed.ItemGroup;
import unnamed.PatchEntry;
import unnamed.PatchRegion;
import unnamed.Project2;
import unnamed.SetOperation;

// the scene's filters, one for each entry or region they are set on, and the set operation that combines them
public class PredicateFactory {
    // the predicate no element passes: a query that can match nothing
    public static final Predicate<Element3> EMPTY = element -> false;

    // the elements the criteria let through, as 002's SelectionGroup.combineSets does: each criterion keeps what its own
    // isolation keeps (a criterion that restricts nothing is skipped); the isolated ones are joined by the operation
    // (union: either, intersection: both), then every excluded one must pass too; null when nothing restricts
    public static Predicate<Element3> build(List<Criterion> isolated, List<Criterion> excluded, SetOperation operation, Predicate<Element3> left) {
        // left seeds the result, and the isolated criteria are joined onto it by the operation.
        Predicate<Element3> result = left;
        if (isolated != null) {
            for (Criterion criterion : isolated) {
                Predicate<Element3> predicate = criterion.getPredicate();
                if (predicate == null)
                    continue;
                // EMPTY is compared by identity, so another always-false predicate is not
                // short-circuited. Under intersection, or when it is the only isolated criterion,
                // it returns EMPTY at once, ignoring left and the exclusions.
                if (predicate == EMPTY) {
                    if (operation == SetOperation.INTERSECTION || isolated.size() == 1)
                        return EMPTY;
                    if (result == null)
                        result = predicate;
                    continue;
                }
                if (result == null)
                    result = predicate;
                else
                    result = operation == SetOperation.INTERSECTION ? result.and(predicate) : result.or(predicate);
            }
        }
        if (excluded != null) {
            for (Criterion criterion : excluded) {
                Predicate<Element3> predicate = criterion.getPredicate();
                if (predicate == null)
                    continue;
                // Every exclusion must pass, so a single EMPTY exclusion lets nothing through.
                if (predicate == EMPTY)
                    return EMPTY;
                // Exclusions are always joined with and, whatever the operation.
                result = result == null ? predicate : result.and(predicate);
            }
        }
        return result;
    }

    // the filter narrowed to one level and to the elements of one scan (SelectionGroup.applyExtraFilters' form);
    // GUESS: an element belongs to the scan whose id is its item id (as ProfileBuilder looks scans up)
    public static Predicate<Element3> build(Predicate<Element3> filter, Context scan, boolean hasLevel, int level) {
        Predicate<Element3> result = filter;
        if (hasLevel) {
            Predicate<Element3> onLevel = element -> element.matchesLevel(level);
            result = result == null ? onLevel : result.and(onLevel);
        }
        if (scan != null) {
            String id = scan.getId();
            // The id is read once, when the predicate is built. Objects.equals means a null item
            // id matches only a null scan id.
            Predicate<Element3> inScan = element -> Objects.equals(element.getItemId(), id);
            result = result == null ? inScan : result.and(inScan);
        }
        return result;
    }

    // the same predicate under the name a region search reads it by (RegionFinder skips an entity for it)
    public static final Predicate<Element3> NONE = EMPTY;

    // a region search's predicate for one entity: the elements whose position lies in the layer's patch regions, combined
    // by the layer's operation (PatchRegion.combine); null when no patch restricts. GUESS: the layer's vertex filter, the
    // entity's bounds and the project are not read
    public static Predicate<Element3> create(List<PatchEntry> patches, SetOperation operation, Predicate<?> filter, Body bounds, Project2 context) {
        if (patches == null || patches.isEmpty())
            return null;
        // The patch list is read once here, so patches added later are not seen by this predicate.
        PatchRegion region = PatchRegion.combine(operation, patches.stream().map(PatchEntry::getRegion).toArray(PatchRegion[]::new));
        // Elements with no position never pass.
        return element -> element.getPosition() != null
                && region.contains(element.getPosition().x, element.getPosition().y, element.getPosition().z);
    }

    /**
     * A LinkedHashMap keeps the order in which the filters were first set. All access is
     * synchronized on this instance.
     */
    private final Map<Object, Criterion> filters = new LinkedHashMap<>();
    private SetOperation operation = SetOperation.UNION;

    /**
     * Returns null when no filter is set for the entry.
     */
    public synchronized Criterion getFilter(CacheEntry entry) {
        return filters.get(entry);
    }

    // a filter on a region or entry takes the place of the one set there before
    public synchronized void addFilter(IsolatingFilter filter) {
        // Replacing a filter keeps the key's original place in the iteration order.
        filters.put(filter.getBody(), filter);
    }

    // a selection's body isolated or excluded, kept as a region's filter is: the body tests the elements' positions where
    // it stands (its union, intersection or complement as it holds them)
    public synchronized void apply(Body selection, Project2 project, IsolationMode isolation) {
        filters.put(selection, new IsolatingFilter(null, project, isolation) {
            @Override
            public Predicate<Element3> getPredicate() {
                // The predicate is built on each call and reads the isolation at that moment, so
                // itemChanged takes effect on the next call. Under EXCLUDE the negation lets null
                // elements, and elements without a position, pass.
                Predicate<Element3> inside = element -> element != null && element.getPosition() != null
                        && selection.contains(element.getPosition(), null);
                // NONE gives null, which build skips as restricting nothing.
                return getIsolation() == IsolationMode.NONE ? null : getIsolation() == IsolationMode.EXCLUDE ? inside.negate() : inside;
            }
        });
    }

    public synchronized void remove(Body body) {
        filters.remove(body);
    }

    public synchronized SetOperation getOperation() {
        return operation;
    }

    public synchronized void setOperation(SetOperation operation) {
        this.operation = operation;
    }

    // no filters, combined by union again
    public synchronized void reset() {
        filters.clear();
        operation = SetOperation.UNION;
    }

    // a group's filter follows the isolation the group now has
    public synchronized void itemChanged(ItemGroup group) {
        Criterion filter = filters.get(group);
        // Only IsolatingFilter entries follow the group. A group with no filter does not get one
        // here.
        if (filter instanceof IsolatingFilter isolating) {
            isolating.setIsolation(group.getIsolation());
        }
    }

    // a removed group takes its filter with it
    public synchronized void itemRemoved(ItemGroup group) {
        filters.remove(group);
    }
}
