package unnamed;

import java.util.List;

// the items a click in a view picks, for its context menu
public interface MenuItems {
    List<Item> getItemsAt(MenuRequest request);
}
