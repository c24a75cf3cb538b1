/*
 * A non-action entry shown as a bold, centred heading. Its label is required, and its icon is
 * given directly or loaded from a path at size 16.
 */
package unnamed;

import annotations.NotNull;

import java.awt.Font;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.SwingConstants;

public class TitleMenuEntry extends NonActionEntry {
    public TitleMenuEntry(@NotNull Messages label) {
        this(label, (Icon) null);
    }

    public TitleMenuEntry(@NotNull Messages label, String path) {
        this(label, IconLoader.load("", path, 16));
    }

    public TitleMenuEntry(@NotNull Messages label, Icon icon) {
        super(label, icon);
    }

    @Override
    public JMenuItem createMenu() {
        JMenuItem item = MenuItemFactory.createMenuItem(this);

        item.setFont(item.getFont().deriveFont(Font.BOLD));
        item.setHorizontalAlignment(SwingConstants.CENTER);
        // Kept so that a later setLabel call updates the text of this built item.
        menuItem = item;

        return item;
    }
}
