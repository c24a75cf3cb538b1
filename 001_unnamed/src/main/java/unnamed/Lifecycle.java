package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

// a menu provider that gives its entries for a click: every request of MenuProvider2 ends in getItems
public interface Lifecycle extends MenuProvider2 {
    Collection<MenuEntry> getItems(ClickContext context);

    @Override
    default Collection<MenuEntry> buildMenu(ClickContext context) {
        return getItems(context);
    }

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
