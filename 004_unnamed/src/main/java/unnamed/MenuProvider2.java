package unnamed;

import java.util.List;

// gives the context menu's entries for a click
public interface MenuProvider2 {
    List<MenuEntry> getMenuEntries(ClickContext context);

    static MenuProvider2 of(List<MenuEntry> entries) {
        // Every click gets the same list, whatever the context.
        return context -> entries;
    }
}
