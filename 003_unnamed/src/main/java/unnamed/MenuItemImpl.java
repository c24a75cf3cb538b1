package unnamed;

import annotations.Nullable;

public class MenuItemImpl extends ActionMenuEntry {

    public MenuItemImpl(@Nullable Messages label, @Nullable String iconPath, @Nullable Runnable action) {
        super(label, false, iconPath == null ? null : IconLoader.load("", iconPath, 16), action);
    }
}
