package unnamed;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JSeparator;

/**
 * Menu entry drawn as a separator line; it has no text, icon or action.
 */
public class Separator implements MenuEntry {
    /**
     * The only state this entry keeps; every other getter returns a fixed value.
     */
    private final boolean grouped;

    public Separator() {
        this(false);
    }

    public Separator(boolean grouped) {
        this.grouped = grouped;
    }

    @Override
    public boolean isGrouped() {
        return grouped;
    }

    @Override
    public boolean isEnabled() {
        // Never enabled, and it has no action, so choosing it does nothing.
        return false;
    }

    @Override
    public MenuEntry setEnabled(boolean value) {
        // The setters ignore their value but return this, so chained menu builders still work.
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
        // A new component on each call; the entry holds none itself.
        return new JSeparator();
    }
}
