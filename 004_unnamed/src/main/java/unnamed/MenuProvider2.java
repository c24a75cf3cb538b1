package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

// The four build methods are one request under the names the providers use; each forwards to the
// next, and a provider overrides one of them.
public interface MenuProvider2 {
    default List<MenuEntry> getMenuEntries(ClickContext context) {
        return buildItems(context);
    }

    default List<MenuEntry> buildItems(ClickContext context) {
        return buildMenuItems(context);
    }

    default List<MenuEntry> buildMenuItems(ClickContext context) {
        Collection<MenuEntry> entries = buildMenu(context);
        return entries == null ? null : new ArrayList<>(entries);
    }

    default Collection<MenuEntry> buildMenu(ClickContext context) {
        return getMenuEntries(context);
    }

    default Collection<MenuEntry> collectEntries(ClickContext context) {
        return buildMenu(context);
    }

    static MenuProvider2 of(List<MenuEntry> entries) {
        return new MenuProvider2() {
            @Override
            public List<MenuEntry> getMenuEntries(ClickContext context) {
                return entries;
            }
        };
    }
}
