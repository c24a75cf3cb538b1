/*
 * Adapts a ready-made Swing menu item: createMenu returns that same instance on every call, and as
 * a non-action entry it reports itself disabled.
 */
package unnamed;

import javax.swing.JComponent;
import javax.swing.JMenuItem;

class WrappedMenuItemEntry extends NonActionEntry {
    private final JMenuItem item;

    WrappedMenuItemEntry(JMenuItem item) {
        this.item = item;
    }

    @Override
    public JComponent createMenu() {
        return item;
    }
}
