package unnamed;

import annotations.NonNull;

import java.awt.Font;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * An extension of the ActionMenuItem class that supports nested submenus.
 * SubMenuEntry contains a list of subordinate items, transforming it into a
 * Swing JMenu when needed.
 *
 * @see ActionMenuItem
 * @see Item
 */
public class SubMenuEntry extends ActionMenuItem {
    /** Child items of the submenu */
    private final List<Item> items;

    /** Mouse listener attached to the created menu */
    private final MouseListener hoverListener = new HoverListener(this);

    /** Returns the action of the first enabled default child, or a no-op */
    @Override
    @NonNull
    public Runnable getAction() {
        if (isEnabled()) for (Item item : items) {
            if (item.isDefault() && item.isEnabled()) return item.getAction(); // Return action of default immediately
        }
        return CollectionUtils.NO_OP;
    }

    /** Creates a new SubMenuEntry with given text */
    public SubMenuEntry(Messages text) {
        this(text, (Icon)null);
    }

    /** Creates a new SubMenuEntry with given text and icon */
    public SubMenuEntry(Messages text, String fileName) {
        this(text, IconLoader.load("", fileName, 16));
    }

    /** Constructs SubMenuEntry for the given text and icon */
    public SubMenuEntry(Messages text, Icon icon) {
        super(text, false, icon, null);
        items = new ArrayList<>();
    }

    /** Adds items to the submenu and returns the instance for chaining */
    public SubMenuEntry addItems(Item... entries) {
        return addItemCollection(Arrays.asList(entries));
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public SubMenuEntry addItemCollection(Collection<Item> items) {
        this.items.addAll(items);
        return this;
    }

    /** Creates a JMenu representing the submenu and its contents */
    @Override
    public JMenu createJMenu() {
        JMenu jMenu = new JMenu(getText());
        jMenu.setIcon(getIcon());
        jMenu.setEnabled(isEnabled());

        // Recursively create and add menus for each item
        for (Item item : items) {
            if (item == null) continue;
            if (item instanceof SeparatorMenuItem) {
                jMenu.addSeparator();
                continue;
            }
            JMenuItem jMenuItem = item.createJMenu();
            jMenu.add(jMenuItem);
        }
        jMenu.addMouseListener(hoverListener);
        if (isDefault()) { // Apply bold style when the menu is marked as a default item
            jMenu.setFont(jMenu.getFont().deriveFont(Font.BOLD));
        }
        return jMenu;
    }
}
