package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

// the template filters and the properties templates may name, each under its name; whoever provides a filter or
// a property registers it here, and the template parser finds them by name
public final class FilterRegistry {
    private static final FilterRegistry INSTANCE = new FilterRegistry();

    /**
     * LinkedHashMap keeps registration order.
     */
    private final Map<String, FilterFunction> filters = new LinkedHashMap<>();
    private final Map<String, Property> properties = new LinkedHashMap<>();

    private FilterRegistry() {
    }

    public static FilterRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized void register(FilterFunction filter) {
        // Names are lowercased in the default locale, so lookup ignores case; a second filter
        // under the same name replaces the first.
        filters.put(filter.getName().toLowerCase(), filter);
    }

    public synchronized void register(Property property) {
        properties.put(property.getName().toLowerCase(), property);
    }

    public synchronized FilterFunction find(String name) {
        return name == null ? null : filters.get(name.toLowerCase());
    }

    public synchronized boolean hasFilters() {
        return !filters.isEmpty();
    }

    public synchronized int filterCount() {
        return filters.size();
    }

    // the property of that name (the item is the one the template is filled for; registered properties apply to all)
    public synchronized Property findProperty(String name, RuleSubject item) {
        // item is not used; each name maps to one property for all items.
        return name == null ? null : properties.get(name.toLowerCase());
    }

    // runs the block's filter on it
    public static boolean apply(FilterBlock block) {
        FunctionType type = block.getFunction().getType();
        // False, and nothing runs, when the block's function type is not a FilterFunction.
        if (!(type instanceof FilterFunction filter)) {
            return false;
        }
        filter.apply(block);
        return true;
    }
}
