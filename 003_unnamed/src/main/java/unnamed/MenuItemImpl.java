package unnamed;

import annotations.Nullable;

public class MenuItemImpl extends ActionMenuEntry {

    public MenuItemImpl(@Nullable Messages label, @Nullable String iconPath, @Nullable Runnable action) {
        this(label, false, iconPath, action);
    }

    public MenuItemImpl(@Nullable Messages label, boolean selected, @Nullable String iconPath, @Nullable Runnable action) {
        // Icons load at 16 pixels; a null path leaves the item without an icon.
        super(label, selected, iconPath == null ? null : IconLoader.load("", iconPath, 16), action);
    }
}
