package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public interface Lifecycle {
    Collection<MenuEntry> getItems(ActionContext context);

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
