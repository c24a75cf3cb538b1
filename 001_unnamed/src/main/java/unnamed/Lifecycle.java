package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

// a menu provider that gives its entries for a click: MenuProvider2's request ends in getItems
public interface Lifecycle extends MenuProvider2 {
    Collection<MenuEntry> getItems(ClickContext context);

    @Override
    default List<MenuEntry> getMenuEntries(ClickContext context) {
        // The entries are copied into a new list on each request, so a caller may change what it
        // gets back. A null from getItems is passed on as null, not turned into an empty list.
        Collection<MenuEntry> items = getItems(context);
        return items == null ? null : new ArrayList<>(items);
    }

    /**
     * Only MenuEntry elements are kept, in their original order, and anything else is dropped
     * without notice. The list is built once, so every click returns that same list object.
     */
    static Lifecycle of(List<?> items) {
        List<MenuEntry> entries = new ArrayList<>();
        for (Object item : items) {
            if (item instanceof MenuEntry) {
                entries.add((MenuEntry) item);
            }
        }
        return context -> entries;
    }
}
