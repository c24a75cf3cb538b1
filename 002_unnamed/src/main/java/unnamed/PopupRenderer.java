package unnamed;

import java.awt.Component;

import javax.swing.JPopupMenu;

/** Shows the items of an {@link ItemOptions} as a popup menu */
public final class PopupRenderer {
    private static volatile boolean enabled = true;

    private PopupRenderer() {}

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    /** Builds the popup menu and shows it at the given position of the invoker */
    public static JPopupMenu render(ItemOptions options, Component invoker, int x, int y) {
        JPopupMenu popup = new JPopupMenu();
        boolean pendingSeparator = false;
        for (Item item : options.copyItems()) {
            if (item == null) continue;
            if (item instanceof SeparatorMenuItem) {
                // A separator is only queued after some item and added only before the next one,
                // so none lead, trail or double up.
                pendingSeparator = popup.getComponentCount() > 0;
                continue;
            }
            if (pendingSeparator) {
                popup.addSeparator();
                pendingSeparator = false;
            }
            popup.add(item.createJMenu());
        }
        // When disabled, without an invoker or with no items, the menu is still built and returned
        // but not shown.
        if (enabled && invoker != null && popup.getComponentCount() > 0) {
            popup.show(invoker, x, y);
        }
        return popup;
    }

    public static JPopupMenu show(ItemOptions options, Component invoker, int x, int y) {
        return render(options, invoker, x, y);
    }
}
