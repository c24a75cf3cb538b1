package unnamed;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;

/**
 * A separator line that has no text, icon, help, action or check state. Every setter except
 * setEnabled ignores its argument and returns this, so chained calls still work.
 */
public class MenuSeparator implements MenuEntry {
    private boolean enabled = true;

    @Override
    public boolean isGrouped() {
        return false;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public MenuEntry setEnabled(boolean value) {
        enabled = value;
        return this;
    }

    @Override
    public boolean isBold() {
        return false;
    }

    @Override
    public MenuEntry setBold(boolean value) {
        return this;
    }

    @Override
    public MenuEntry setText(Messages text) {
        return this;
    }

    @Override
    public String getText() {
        return "";
    }

    @Override
    public Runnable getAction() {
        return null;
    }

    @Override
    public Icon getIcon() {
        return null;
    }

    @Override
    public MenuEntry setIcon(Icon icon) {
        return this;
    }

    @Override
    public MenuEntry setHelp(Item item) {
        return this;
    }

    @Override
    public Item getHelp() {
        return null;
    }

    @Override
    public MenuEntry setChecked(boolean value) {
        return this;
    }

    @Override
    public JComponent createComponent() {
        // Each call makes a new component, so one entry can appear in several menus.
        return new JPopupMenu.Separator();
    }
}
