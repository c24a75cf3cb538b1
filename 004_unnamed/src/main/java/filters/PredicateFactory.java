package filters;

import app.filters.IsolatingFilter;

import java.util.LinkedHashMap;
import java.util.Map;

import unnamed.CacheEntry;
import unnamed.Criterion;
import unnamed.ItemGroup;
import unnamed.SetOperation;

// the scene's filters, one for each entry or region they are set on, and the set operation that combines them
public class PredicateFactory {
    private final Map<Object, Criterion> filters = new LinkedHashMap<>();
    private SetOperation operation = SetOperation.UNION;

    public synchronized Criterion getFilter(CacheEntry entry) {
        return filters.get(entry);
    }

    // a filter on a region or entry takes the place of the one set there before
    public synchronized void addFilter(IsolatingFilter filter) {
        filters.put(filter.getBody(), filter);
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
        if (filter instanceof IsolatingFilter isolating) {
            isolating.setIsolation(group.getIsolation());
        }
    }

    // a removed group takes its filter with it
    public synchronized void itemRemoved(ItemGroup group) {
        filters.remove(group);
    }
}
