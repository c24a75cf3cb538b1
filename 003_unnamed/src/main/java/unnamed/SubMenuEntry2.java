package unnamed;

import annotations.NotNull;

import java.awt.Font;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenu;

public class SubMenuEntry2 extends MenuItemEntry {
    private final List<MenuItem> entries;

    private final MouseListener mouseListener = new HoverListener(this);

    @Override
    @NotNull
    public Runnable getAction() {
        String sentinel = getSentinel();

        if (!isEnabled()) {
            return CollectionUtil.NO_OP;
        }

        Iterator<MenuItem> it = entries.iterator();
        boolean flag = sentinel != null;

        while (!flag || it.hasNext()) {
            flag = false;

            MenuItem item = (it.next());

            if (item.isVisible() && item.isEnabled()) {
                return item.getAction();
            }

            flag = true;
        }

        return CollectionUtil.NO_OP;
    }

    public SubMenuEntry2(Messages label) {
        this(label, (Icon) null);
    }

    public SubMenuEntry2(Messages label, String resource) {
        this(label, IconLoader.load("", resource, 16));
    }

    public SubMenuEntry2(Messages key, Icon icon) {
        super(key, false, icon, null);
        entries = new ArrayList<>();
    }

    public SubMenuEntry2 addEntries(MenuItem... entries) {
        return addEntries(Arrays.asList(entries));
    }

    public List<MenuItem> getEntries() {
        return entries;
    }

    public boolean isEmpty() {
        return entries.isEmpty();
    }

    public SubMenuEntry2 addEntries(Collection<MenuItem> entries) {
        this.entries.addAll(entries);
        return this;
    }

    @Override
    public JMenu createMenu() {
        String name = getSentinel();
        JMenu parent = new JMenu(getText());

        parent.setIcon(getIcon());
        String sentinel = name;
        parent.setEnabled(isEnabled());
        Iterator<MenuItem> it = entries.iterator();
        boolean flag = sentinel != null;

        while (!flag || it.hasNext()) {
            flag = false;

            MenuItem item = it.next();

            if (item != null) {
                JComponent component = item.createMenu();

                parent.add(component);

                flag = true;
            } else {
                flag = true;
            }
        }

        parent.addMouseListener(mouseListener);

        if (isVisible()) {
            parent.setFont(parent.getFont().deriveFont(Font.BOLD));
        }

        return parent;
    }
}
