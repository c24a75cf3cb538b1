/*
 * Holds the state shared by menu entries: enabled, selected and checkable flags, an optional label
 * and icon, and a target source. Each setter returns the entry itself, so calls can be chained.
 * Only setLabel pushes its change into a Swing item that has already been built; the other setters
 * just store the value.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import javax.swing.Icon;
import javax.swing.JMenuItem;

abstract class AbstractMenuEntry implements MenuItem {
    /**
     * The Swing item this entry drives. It stays null until a subclass stores the item it builds,
     * as TitleMenuEntry.createMenu does, so that later label changes reach the screen.
     */
    protected JMenuItem menuItem;

    protected boolean enabled = true;

    protected boolean selected = false;

    protected boolean checkable;

    @Nullable
    protected Messages label;

    @Nullable
    protected Icon icon;

    protected ActionSource target;

    @Override
    public boolean isVisible() {
        // Reports the selected flag.
        return selected;
    }

    @Override
    public boolean isChecked() {
        return checkable;
    }

    @Override
    public MenuItem setCheckable(boolean checkable) {
        this.checkable = checkable;
        return this;
    }

    @Override
    public MenuItem setTarget(ActionSource source) {
        target = source;
        return this;
    }

    @Override
    public ActionSource getTarget() {
        return target;
    }

    @Override
    public MenuItem setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    @Override
    public boolean isEnabled() {
        return this.enabled;
    }

    @Override
    public MenuItem select(boolean selected) {
        this.selected = selected;
        return this;
    }

    @Override
    public final MenuItem setLabel(@Nullable Messages label) {
        this.label = label;

        if (menuItem != null) {
            // Before any item exists, only the field changes.
            menuItem.setText(getText());
        }

        return this;
    }

    @Override
    @NotNull
    public String getText() {
        // A null label yields an empty string rather than null, which keeps the NotNull promise.
        return label == null ? "" : label.toString();
    }

    @Override
    public MenuItem setIcon(Icon icon) {
        this.icon = icon;
        return this;
    }

    @Override
    public Icon getIcon() {
        return this.icon;
    }
}
