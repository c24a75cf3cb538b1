/*
 * Defines context menu entries: flags with fluent setters that return the entry, plus text,
 * actions, icon, help, height and default Swing rendering through MenuItemFactory. Defaults such
 * as asBold or asUnselected only delegate to the abstract setters, so implementers supply those
 * setters and inherit the rest.
 */
package unnamed;

import annotations2.ParamMemberTarget;
import annotations2.ParamMemberTargetAlt;

import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * Interface for context menu items.
 */
public interface MenuEntry extends Item {

    int DEFAULT_PADDING = 4;
    /**
     * Default entry height returned by getHeight; MenuItemFactory uses it as the item's height and
     * its extra width.
     */
    int DEFAULT_HEIGHT = 20;

    boolean isGrouped();
    default boolean isCheckable() {
        return false;
    }
    default boolean isPinned() {
        return false;
    }

    boolean isEnabled();
    MenuEntry setEnabled(boolean value);
    default MenuEntry asEnabled() {
        return setEnabled(true);
    }
    default MenuEntry withEnabled(boolean value) {
        return setEnabled(value);
    }

    boolean isBold();
    MenuEntry setBold(boolean value);
    default MenuEntry asBold() {
        return setBold(true);
    }
    default MenuEntry asPlain() {
        return setBold(false);
    }

    MenuEntry setText(Messages text);
    default MenuEntry setFormattedText(String format, Object... args) {
        return setText(new Messages(format, args));
    }
    @ParamMemberTarget String getText();

    @ParamMemberTarget Runnable getAction();
    default @ParamMemberTargetAlt Runnable getSecondaryAction() {
        return null;
    }

    Icon getIcon();
    MenuEntry setIcon(Icon icon);

    MenuEntry setHelp(@ParamMemberTargetAlt Item item);
    @ParamMemberTargetAlt Item getHelp();

    MenuEntry setChecked(boolean value);
    default MenuEntry asUnselected() {
        return setChecked(false);
    }

    default int getHeight() {
        return DEFAULT_HEIGHT;
    }
    /**
     * Does nothing by default, so a new height takes effect only where an implementation overrides
     * both this and getHeight.
     */
    default void setHeight(int height) {
    }

    default JComponent createComponent() {
        return MenuItemFactory.createMenuItem(this);
    }
    /**
     * Makes the created component non-opaque so the container's background paints behind it.
     */
    default @ParamMemberTarget JComponent buildComponent(Renderer st) {
        JComponent component = createComponent();
        component.setOpaque(false);
        return component;
    }

}
