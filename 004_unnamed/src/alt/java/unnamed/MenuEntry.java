/*
 * Describes one menu entry through its label, icon, style, actions and its enabled, selected,
 * checked and visible state, which is set through with... methods that return a MenuEntry. By
 * default an entry is not hidden, not grouped, sits at defaultLevel and has no secondary action.
 * The as... methods call withSelected or withEnabled with fixed values.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import javax.swing.Icon;
import javax.swing.JComponent;

public interface MenuEntry {
    int defaultLevel = 20;
    int defaultGroup = 1 << 2;
    /**
     * Does nothing by default, so getLevel keeps returning defaultLevel unless an implementation
     * overrides both methods.
     */
    default void setLevel(int level) {
    }
    default boolean isHidden() {
        return false;
    }
    default MenuEntry asSelected() {
        return withSelected(true);
    }
    default boolean isGrouped() {
        return false;
    }
    boolean isEnabled();
    MenuEntry withSelected(boolean value);
    MenuEntry withEnabled(boolean value);
    MenuEntry withIcon(Icon newIcon);
    Icon getIcon();
    default MenuEntry withFormattedLabel(String code, Object... params) {
        return withLabel(new Messages(code, params));
    }
    @NotNull
    String getLabel();
    boolean isSelected();
    MenuEntry withLabel(Messages newLabel);
    default MenuEntry asEnabled() {
        return withEnabled(true);
    }
    default JComponent createComponent() {
        return ComponentFactory.create(this);
    }
    @NotNull
    Runnable getAction();
    @Nullable
    default Runnable getSecondaryAction() {
        return null;
    }
    @Nullable
    Configurable getStyle();
    @NotNull
    default JComponent renderComponent(ComponentConfig config) {
        // The default ignores config and uses whatever createComponent builds, so overriding
        // createComponent also changes what is rendered here.
        JComponent c = createComponent();
        c.setOpaque(false);
        return c;
    }
    MenuEntry withVisible(boolean visible);
    default MenuEntry asUnselected() {
        return withSelected(false);
    }
    default int getLevel() {
        return defaultLevel;
    }
    boolean isChecked();
    MenuEntry withStyle(@Nullable Configurable style);
}
