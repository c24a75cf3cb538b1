package unnamed;

import javax.swing.Icon;
import javax.swing.JMenuItem;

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

    default boolean isTrailing() {
        return false;
    }

    default JMenuItem createJMenu() {
        JMenuItem menuItem = MenuItemFactory.createMenuItem(this);
        Runnable action = getAction();
        if (action != null)
            menuItem.addActionListener(e -> action.run());
        return menuItem;
    }
}
