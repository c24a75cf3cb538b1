/*
 * An entry that renders as a popup-menu separator. It can record either a target source or a
 * checkable flag.
 */
package unnamed;

import annotations.Nullable;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;

public class SeparatorEntry extends NonActionEntry {
    public SeparatorEntry() {
        // Creates a separator with no target source.
        this(null);
    }

    public SeparatorEntry(@Nullable ActionSource src) {
        super();
        setTarget(src);
    }

    public SeparatorEntry(boolean enable) {
        super();
        // Sets the inherited checkable flag directly and leaves the target unset.
        checkable = enable;
    }

    @Override
    public JComponent createMenu() {
        return new JPopupMenu.Separator();
    }

    public void logSeparator(String format, Object... args) {
    }
}
