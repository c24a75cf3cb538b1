package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@FunctionalInterface
public interface ClickHandler {
    Collection<Item> getItems(MenuRequest request);

    /**
     * Entries that are not Items are dropped. The kept items are copied now, so later changes to
     * the list do not show.
     */
    static ClickHandler create(List<?> entries) {
        List<Item> items = new ArrayList<>();
        for (Object entry : entries)
            if (entry instanceof Item item)
                items.add(item);
        // Every call returns a new list, so a caller may change it without touching the others.
        return request -> new ArrayList<>(items);
    }

    /**
     * Like create, but every entry is already an Item.
     */
    static ClickHandler createItems(List<? extends Item> entries) {
        List<Item> items = new ArrayList<>(entries);
        return request -> new ArrayList<>(items);
    }
}
