package unnamed;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public interface Item {
    int DEFAULT_HEIGHT = 20;

    String getText();

    Icon getIcon();

    boolean isEnabled();

    default boolean isDefault() {
        return false;
    }

    Runnable getAction();

    default int getHeight() {
        return DEFAULT_HEIGHT;
    }

    default Component2 getComponent() {
        return null;
    }

    default boolean startsGroup() {
        return false;
    }

    // the component the item acts on: a menu separates the items of different contexts
    default Component2 getContext() {
        // By default the context is the item's component, which is null unless overridden.
        return getComponent();
    }

    // whether a menu gathers the item with the others of its context
    default boolean isGrouped() {
        return false;
    }

    // whether the item shows only while the menu's hidden entries are shown
    default boolean isCollapsible() {
        return false;
    }

    // the item is put under another entry of its menu; items that keep no such state stay as they are (ActionMenuItem
    // keeps it)
    default void setNested(boolean nested) {
    }

    default JComponent createComponent(JPopupMenu menu) {
        // By default every item becomes a plain menu entry, whatever menu it is shown in.
        return createJMenu();
    }

    default boolean isTrailing() {
        return false;
    }

    default JMenuItem createJMenu() {
        JMenuItem menuItem = MenuItemFactory.createMenuItem(this);
        Runnable action = getAction();
        // An item without an action is still shown, but choosing it does nothing.
        if (action != null)
            menuItem.addActionListener(e -> action.run());
        return menuItem;
    }
}
