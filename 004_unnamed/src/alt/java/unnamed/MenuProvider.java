package unnamed;

import annotations.NotNull;

import java.util.List;
import java.util.Objects;

import javax.swing.ImageIcon;

public abstract class MenuProvider {
    /**
     * creates a menuitem whose icon is loaded from the given path; a null or empty path gives an item without icon
     *
     * @param label           text of the item
     * @param lowResIconPath  path of the icon
     * @param linkVisibility1 initial selection state of the item
     */
    @Deprecated
    public static ActionEntry createNamedItemFromPath(String label,
                                                      String lowResIconPath, boolean linkVisibility1, boolean disable, Runnable action) {
        ImageIcon icon = null;
        if (lowResIconPath != null && !lowResIconPath.equals("")) {
            icon = IconLoader.load("", lowResIconPath, 16);
        }
        return createNamedItem(label, icon, linkVisibility1, disable, action);

    }

    public static ActionEntry createItemFromPath(Messages label,
                                                 String lowResIconPath, boolean linkVisibility1, boolean disable, Runnable action) {
        ImageIcon icon = null;
        if (lowResIconPath != null && !lowResIconPath.equals("")) {
            icon = IconLoader.load("", lowResIconPath, 16);
        }
        return createItem(label, icon, linkVisibility1, disable, action);

    }

    /**
     * creates a menu item with specified icon
     *
     * @param label           text of the item
     * @param icon            menuicon
     * @param linkVisibility1 initial selection state of the item
     */
    @Deprecated
    public static ActionEntry createNamedItem(String label,
                                              ImageIcon icon, boolean linkVisibility1, boolean disable, Runnable action) {
        ActionEntry item = new ActionEntry(label, disable, icon, action);
        item.withSelected(linkVisibility1);
        return item;
    }

    public static ActionEntry createItem(Messages label,
                                         ImageIcon icon, boolean linkVisibility1, boolean disable, Runnable action) {
        ActionEntry item = new ActionEntry(label, disable, icon, action);
        item.withSelected(linkVisibility1);
        return item;
    }

    protected @NotNull AppContext4 getHost() {
        return host;
    }

    public MenuProvider(@NotNull AppContext4 host) {
        this.host = Objects.requireNonNull(host);
    }
    public abstract List<MenuEntry> buildMenu(ClickContext ctx);
    public abstract List<MenuEntry> buildToolbar(ClickContext ctx);
    public abstract List<MenuEntry> buildPopup(ClickContext ctx);

    public abstract List<MenuEntry> buildContext(ClickContext ctx);

    @NotNull
    private AppContext4 host;
}
