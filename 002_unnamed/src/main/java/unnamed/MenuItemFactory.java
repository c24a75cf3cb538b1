package unnamed;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JMenuItem;

/** Provides static methods for constructing and initializing {@link JMenuItem} instances */
public class MenuItemFactory {
    /** Private constructor (non-instantiable) */
    private MenuItemFactory() {}

    /** Creates a JMenuItem from the provided {@link Item} */
    public static JMenuItem createMenuItem(Item entry) {
        // Create and configure the menu item
        JMenuItem menuItem = new JMenuItem(entry.getText());
        Dimension dimension = menuItem.getPreferredSize();
        dimension.height = entry.getHeight();
        dimension.width += dimension.height;
        menuItem.setPreferredSize(dimension);
        menuItem.setEnabled(entry.isEnabled());
        menuItem.setIcon(entry.getIcon());

        // Bold text style when the entry is marked as a default
        if (entry.isDefault()) {
            Font menuItemFont = menuItem.getFont();
            Font derivedFont = menuItemFont.deriveFont(Font.BOLD);
            menuItem.setFont(derivedFont);
        }
        if (Logger2.current() != null) {
            Probe.touch(new int[3]);
        }
        return menuItem;
    }
}
