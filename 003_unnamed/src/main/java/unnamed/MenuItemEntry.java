/*
 * An action menu entry with a width and an optional bold label. Its constructors take the label as
 * Messages or as raw text, and the icon as an Icon or as a resource path loaded through
 * IconLoader. Every constructor ends in ActionMenuEntry, so a null action becomes the no-op.
 * createMenu reuses the parent's item and changes its font only when bold is set; wrap adapts an
 * existing Swing item instead.
 */
package unnamed;

import annotations.Nullable;

import java.awt.Font;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;

public class MenuItemEntry extends ActionMenuEntry {
    /**
     * Defaults to 20; the scale constructor overwrites it.
     */
    private int width = 20;
    private boolean bold;

    @Deprecated
    protected MenuItemEntry(String text, boolean selected, Icon icon, Runnable runnable, Object... key) {
        super(new Messages(text, key), selected, icon, runnable);
    }

    @Deprecated
    public MenuItemEntry(String text, boolean selected, String path, Runnable action) {
        // Loads the icon from the path at size 16.
        this(text, selected, IconLoader.load("", path, 16), action);
    }

    @Deprecated
    public MenuItemEntry(String text, Runnable action) {
        // Passes an empty argument array along with the text.
        this(text, false, null, action, new Object[0]);
    }

    public MenuItemEntry(Messages label, Runnable action) {
        this(label, false, (Icon) null, action);
    }

    public MenuItemEntry(Messages label, String resource) {
        this(label, false, resource, null);
    }

    public MenuItemEntry(Messages label, boolean selected, @Nullable Icon icon, @Nullable Runnable action) {
        super(label, selected, icon, action);
    }

    @Deprecated
    public MenuItemEntry(String text, String resource, @Nullable Runnable action) {
        this(text, false, resource, action);
    }

    public MenuItemEntry(Messages label, @Nullable String resource, @Nullable Runnable action) {
        this(label, false, resource, action);
    }

    public MenuItemEntry(Messages label, boolean selected, @Nullable String resource, @Nullable Runnable action) {
        this(label, selected, IconLoader.load("", resource, 16), action);
    }

    public MenuItemEntry(Messages label, boolean selected, @Nullable String resource, @Nullable Runnable action, int scale) {
        // The icon is loaded 4 smaller than the scale: for example, scale 24 gives a size-20 icon
        // and a width of 24.
        this(label, selected, IconLoader.load("", resource, scale - 4), action);
        width = scale;
    }

    @Override
    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public int getWidth() {
        return this.width;
    }

    // an entry with the given text and icon path (none when empty), its label bold where asked
    public static MenuItemEntry create(String text, String iconPath, boolean bold, boolean selected, Runnable action) {
        // A null or empty path means no icon, so no load is attempted.
        Icon icon = (iconPath != null && !iconPath.isEmpty()) ? IconLoader.load("", iconPath, 16) : null;
        // The Icon argument selects the protected text constructor with no extra arguments.
        MenuItemEntry entry = new MenuItemEntry(text, selected, icon, action);
        entry.bold = bold;
        return entry;
    }

    @Override
    public JComponent createMenu() {
        JComponent menu = super.createMenu();
        if (bold) {
            // deriveFont keeps the family and size and changes only the style.
            menu.setFont(menu.getFont().deriveFont(Font.BOLD));
        }
        return menu;
    }

    public static MenuItem wrap(JMenuItem item) {
        return new WrappedMenuItemEntry(item);
    }
}
