/*
 * Creates a menu item from a label and an optional icon, given either directly or as a resource
 * name, and shows it bold and centered. createComponent also stores each item it creates in the
 * inherited component field, so every call replaces the stored reference.
 */
package unnamed;

import annotations.NotNull;

import java.awt.Font;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.SwingConstants;

public class SwingMenuItem extends BaseMenuItem {
    @Override
    public JMenuItem createComponent() {
        JMenuItem ret = MenuItemFactory.createMenuItem(this);
        ret.setFont(ret.getFont().deriveFont(Font.BOLD));
        ret.setHorizontalAlignment(SwingConstants.CENTER);
        component = ret;
        return ret;
    }
    
    public SwingMenuItem(@NotNull Messages lbl, Icon icon) {
        super(lbl, icon);
    }
    public SwingMenuItem(@NotNull Messages lbl) {
        this(lbl, (Icon) null);
    }
    public SwingMenuItem(@NotNull Messages lbl, String res) {
        this(lbl, IconLoader.load("", res, 16));
    }
}
