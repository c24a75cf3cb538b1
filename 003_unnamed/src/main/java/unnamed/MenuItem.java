package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import javax.swing.Icon;
import javax.swing.JComponent;

public interface MenuItem extends Item {

    int DEFAULT_WIDTH = 20;

    boolean isVisible();

    boolean isChecked();

    MenuItem setCheckable(boolean checkable);

    MenuItem setTarget(ActionSource source);

    ActionSource getTarget();

    MenuItem setEnabled(boolean enabled);

    boolean isEnabled();

    MenuItem select(boolean selected);

    MenuItem setLabel(@Nullable Messages label);

    @NotNull
    String getText();

    MenuItem setIcon(Icon icon);

    Icon getIcon();

    /**
     * Implementations may return null here; the default hands back getAction, which is never null.
     */
    @Nullable
    default Runnable getActionRaw() {
        return getAction();
    }

    @NotNull
    Runnable getAction();

    /**
     * An item without an action holds CollectionUtil.NO_OP; it is compared by identity, not to
     * null.
     */
    default boolean hasAction() {
        return getAction() != CollectionUtil.NO_OP;
    }

    JComponent createMenu();

    /**
     * The pop-up is ignored unless an item overrides this.
     */
    default JComponent createComponent(ContextPopupMenu menu) {
        return createMenu();
    }

    // items of one group share their target; a separator goes between groups
    default ActionSource getGroup() {
        return getTarget();
    }

    default boolean isSeparator() {
        return this instanceof SeparatorEntry;
    }

    // the width an item asks for; items that keep no width of their own take the default
    default int getWidth() {
        return DEFAULT_WIDTH;
    }

    /**
     * Ignored by items that keep no width of their own.
     */
    default void setWidth(int width) {
    }

    default MenuItem withEnabled(boolean enabled) {
        return setEnabled(enabled);
    }
}
