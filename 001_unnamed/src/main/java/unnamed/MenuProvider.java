package unnamed;

import annotations2.ParamMemberTarget;

import java.util.Collection;
import java.util.List;
import java.util.Objects;

import javax.swing.ImageIcon;

/**
 * Builds menu entries.
 */
public abstract class MenuProvider {

    protected @ParamMemberTarget AppContext3 getOwner() {
        return owner;
    }

    private @ParamMemberTarget AppContext3 owner;

    public MenuProvider(@ParamMemberTarget AppContext3 owner) {
        this.owner = Objects.requireNonNull(owner);
    }

    /**
     * Constructs a menu item.
     * @param name Initializes the label.
     * @param icon Initializes the icon.
     * @param bold Initializes the font.
     * @param action Initializes the action.
     * @return ActionItem
     */
    @Deprecated
    public static ActionItem createLegacyItemFromPath(
            String name,
            String icon,
            boolean bold,
            boolean selected,
            Runnable action) {
        // Load icon.
        ImageIcon imageIcon = null;
        if (icon != null && !icon.equals("")) {
            imageIcon = IconLoader.load("",icon,16);
        }

        return createLegacyItem(name, imageIcon, bold, selected, action);
    }

    /**
     * Constructs a menu item.
     * @param name Initializes the label.
     * @param icon Initializes the icon.
     * @param bold Initializes the font.
     * @param action Initializes the action.
     * @return ActionItem
     */
    public static ActionItem createItemFromPath(
            Messages name,
            String icon,
            boolean bold,
            boolean selected,
            Runnable action) {
        // Load icon.
        ImageIcon imageIcon = null;
        if (icon != null && !icon.equals("")) {
            imageIcon = IconLoader.load("",icon,16);
        }

        return createItem(name, imageIcon, bold, selected, action);
    }

    /**
     * Constructs a menu item.
     * @param name Initializes the label.
     * @param icon Initializes the icon.
     * @param bold Initializes the font.
     * @param action Initializes the action.
     * @return ActionItem
     */
    @Deprecated
    public static ActionItem createLegacyItem(
            String name,
            ImageIcon icon,
            boolean bold,
            boolean selected,
            Runnable action) {
        ActionItem item = new ActionItem(name,selected,icon,action);
        item.setBold(bold);
        return item;
    }

    /**
     * Constructs a menu item.
     * @param name Initializes the label.
     * @param icon Initializes the icon.
     * @param bold Initializes the font.
     * @param action Initializes the action.
     * @return ActionItem
     */
    public static ActionItem createItem(
            Messages name,
            ImageIcon icon,
            boolean bold,
            boolean selected,
            Runnable action) {
        ActionItem item = new ActionItem(name,selected,icon,action);
        item.setBold(bold);
        return item;
    }

    /**
     * @param c Action context.
     * @return Items to add. */
    public abstract List<MenuEntry> buildMainMenu(ClickContext c);

    /**
     * @param c Action context.
     * @return Items to add. */
    public abstract List<MenuEntry> buildContextMenu(ClickContext c);

    /**
     * @param c Action context.
     * @return Items to add. */
    public abstract List<MenuEntry> buildToolbar(ClickContext c);

    /**
     * @param c Action context.
     * @return Items to add. */
    public abstract List<MenuEntry> buildSubMenu(ClickContext c);

    /**
     * @param context Mouse context.
     * @return Feature items of the context menu. */
    public abstract Collection<MenuItem> getFeatureItems(MouseContext context);

}
