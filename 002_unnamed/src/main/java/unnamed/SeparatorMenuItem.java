package unnamed;

import javax.swing.Icon;

/** A separator line between groups of menu entries */
public class SeparatorMenuItem implements Item {
    /**
     * Fixed height, the same whether or not the separator starts a group.
     */
    private static final int HEIGHT = 6;

    private final boolean groupStart;

    /**
     * By default the separator does not start a group.
     */
    public SeparatorMenuItem() {
        this(false);
    }

    public SeparatorMenuItem(boolean groupStart) {
        this.groupStart = groupStart;
    }

    @Override
    public String getText() {
        return "";
    }

    @Override
    public Icon getIcon() {
        return null;
    }

    @Override
    public boolean isEnabled() {
        // Disabled and without an action, so it can never be chosen.
        return false;
    }

    @Override
    public boolean isDefault() {
        return false;
    }

    @Override
    public Runnable getAction() {
        return null;
    }

    @Override
    public int getHeight() {
        return HEIGHT;
    }

    @Override
    public boolean startsGroup() {
        return groupStart;
    }
}
