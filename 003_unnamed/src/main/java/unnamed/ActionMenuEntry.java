/*
 * Runs a Runnable when its Swing item fires. createMenu builds the item through MenuItemFactory,
 * registers this entry as its listener and copies the enabled flag; actionPerformed then runs the
 * stored action. A null action is replaced by CollectionUtil.NO_OP at construction, and hasAction
 * tells a real action from that placeholder.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;

public abstract class ActionMenuEntry extends AbstractMenuEntry implements ActionListener {
     @NotNull
    protected final Runnable action;

    /**
     * Static text, set to an empty string at class load only if it is still null; setSentinel can
     * replace it at any time.
     */
    private static String sentinel;

    static {
        if (getSentinel() == null) {
            setSentinel("");
        }
    }

    public ActionMenuEntry(@Nullable Messages label, boolean selected, @Nullable Icon icon, @Nullable Runnable action) {
        super();

        // menuItem is still null here, so setLabel only stores the label.
        setLabel(label);

        this.selected = selected;
        this.icon = icon;
        this.action = action != null ? action : CollectionUtil.NO_OP;
    }

    @Override
    @Nullable
    public Runnable getActionRaw() {
        return action;
    }

    @Override
    @NotNull
    public Runnable getAction() {
        if (action == null) {
            return CollectionUtil.NO_OP;
        }

        return action;
    }

    @Override
    public boolean hasAction() {
        // This compares by identity: only the NO_OP instance itself counts as having no action.
        if (getAction() != CollectionUtil.NO_OP) {
            return true;
        }

        return false;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        getAction().run();
    }

    @Override
    public JComponent createMenu() {
        JMenuItem item = MenuItemFactory.createMenuItem(this);

        item.addActionListener(this);
        item.setEnabled(isEnabled());
        return item;
    }

    public static void setSentinel(String sentinel) {
        ActionMenuEntry.sentinel = sentinel;
    }

    public static String getSentinel() {
        return sentinel;
    }
}
