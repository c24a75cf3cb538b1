/*
 * A base for entries with no behaviour. They always report themselves as disabled and not visible,
 * and expose the no-op as their action, whatever the inherited enabled and selected fields hold.
 */
package unnamed;

import annotations.Nullable;

import javax.swing.Icon;

abstract class NonActionEntry extends AbstractMenuEntry {
    NonActionEntry() {
    }

    public NonActionEntry(@Nullable Messages label, String path) {
        setLabel(label);
        setIcon(IconLoader.load("", path, 16));
    }

    public NonActionEntry(@Nullable Messages label, Icon icon) {
        setLabel(label);
        setIcon(icon);
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public boolean isVisible() {
        return false;
    }

    @Override
    public Runnable getAction() {
        return CollectionUtil.NO_OP;
    }
}
