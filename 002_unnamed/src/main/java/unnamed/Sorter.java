package unnamed;

import java.util.Comparator;
import java.util.List;

// Plain sorter for the item menus (ItemMenu, MenuBuilder, SolidMenuItems): the entries gathered for the source since
// the last separator are put in the order of their text, reversed when asked. GUESS: the original added sort entries
// whose labels are hidden text; the source is not consulted.
public final class Sorter {

    private Sorter() {
    }

    public static void addSortOptions(Object source, boolean reversed, List<Item> items) {
        int start = 0;
        // The last separator marks where the entries of this source begin; with no separator the
        // whole list is sorted.
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i) instanceof SeparatorMenuItem) {
                start = i + 1;
                break;
            }
        }
        // A null text sorts as the empty string, so it comes first in ascending order.
        Comparator<Item> order = Comparator.comparing(item -> item.getText() == null ? "" : item.getText());
        // The sublist is a view, so the sort rearranges the given list in place.
        items.subList(start, items.size()).sort(reversed ? order.reversed() : order);
    }

    public static void addSorted(Object source, boolean reversed, List<Item> items) {
        addSortOptions(source, reversed, items);
    }
}
