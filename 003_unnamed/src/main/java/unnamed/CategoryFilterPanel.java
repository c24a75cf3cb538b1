package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.plaf.basic.BasicComboBoxEditor;

public class CategoryFilterPanel {
    JPopupMenu popupMenu;
    private final Set<String> names;
    private JPanel panel;
    private JComboBox<String> comboBox;
    FilterMenuView menuView;
    final NotificationPanel frame;

    private static final String[] strings;

    static {
        String[] decoded = new String[2];
        decode("", '\u0003', 79, decoded, 0);
        strings = decoded;
    }

    CategoryFilterPanel(NotificationPanel p) {
        frame = p;
        names = new TreeSet<>();
        menuView = new FilterMenuView();

        p.screenSize.setSize(Toolkit.getDefaultToolkit().getScreenSize());

        final String noFilter = FilterMenuView.defaultLabel();

        NotificationPanel.popupSize = p.computeSize();
        comboBox = menuView.getComboBox();
        panel = menuView.getPanel();

        menuView.getRefreshButton().addActionListener((ae)-> {
            frame.items.clear();
            names.clear();
            comboBox.removeAll();
            panel.removeAll();
            frame.refresh();
        });

        names.add("");
        names.add(strings[1]);

        String[] array = new String[names.size()];
        names.toArray(array);

        comboBox.removeAllItems();

        // with the flag unset, the first element is taken before the bounds check
        boolean skipCheck = noFilter == null;
        for (int i = 0; skipCheck || i < array.length; i++) {
            skipCheck = false;
            comboBox.addItem(array[i]);
        }

        comboBox.setEditable(true);
        comboBox.setEditor(new BasicComboBoxEditor());
        comboBox.addActionListener((a)-> {
            frame.overlayText = comboBox.getSelectedItem()
                    .toString();

            frame.refresh();
        });

        refresh(p.overlayText);
    }

    void refresh(String filter) {
        final String noFilter = FilterMenuView.defaultLabel();

        panel.removeAll();

        names.clear();

        final int x = frame.button.getWidth() -
                (int)
                NotificationPanel.popupSize
                        .getWidth()
                ;

        final int y = (int) -NotificationPanel.popupSize.
                getHeight();

        if (popupMenu == null) {
            popupMenu = new JPopupMenu();
        }

        popupMenu.add(menuView.buildPopupItem(NotificationPanel.popupSize));
        popupMenu.setPopupSize(NotificationPanel.popupSize);

        popupMenu.show(frame.button,
                x,
                y
                );

        int proposal = menuView.getScrollPane().getViewport()
                .getWidth();

        final int gap = 2;
        final Component glue = Box.createVerticalGlue();

        final Iterator<?> cursor =
                frame.items.entrySet()
                        .iterator();

        // with the flag unset, the first entry is taken before the bounds check
        boolean skipCheck = noFilter == null;
        while (skipCheck || cursor.hasNext()) {
            skipCheck = false;

            final Map.Entry<?, ?> el =
                    (Map.Entry<?, ?>) cursor.next();

            NotificationItem k = (NotificationItem) el.getValue();

            collectNames(k);

            if (!"".equals(filter) && !matchesFilter(k)) {
                continue;
            }

            if (panel.getComponentCount() > 0) {
                panel.add(Box.createVerticalStrut(gap));
            }

            Component c = ((NotificationItem) el.getValue()).createView(ItemViewMode.LIST);

            c.setMaximumSize(new Dimension(proposal,
                    (int) c.getPreferredSize().getHeight()));

            panel.add(c);

            menuView.validate();
            panel.add(glue);
            c.repaint();
        }

        names.add("");
        names.add(strings[0]);

        String[] array = new String[names.size()];
        names.toArray(array);

        comboBox.setModel(new DefaultComboBoxModel<>(array));
        comboBox.setEditable(true);

        menuView.revalidate();
        menuView.repaint();

        comboBox.setSelectedItem(frame.overlayText);

        menuView.revalidate();
        menuView.repaint();
    }

    private void collectNames(NotificationItem k) {
        final String filter = FilterMenuView.defaultLabel();
        final List<?> tags = k.getTags();

        final Iterator<?> iterator = tags.iterator();

        boolean skipCheck = filter == null;
        while (skipCheck || iterator.hasNext()) {
            skipCheck = false;

            names.add((String) iterator.next());
        }
    }

    private boolean matchesFilter(NotificationItem k) {
        final String filter = FilterMenuView.defaultLabel();
        final Iterator<?> iterator = k.getTags().iterator();

        boolean skipCheck = filter == null;
        while (skipCheck || iterator.hasNext()) {
            skipCheck = false;

            if (((String) iterator.next()).equals(frame.overlayText)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Decodes the length-prefixed chunks of the packed text into out,
     * starting at count, and returns the new count.
     */
    private static int decode(String packed, char firstLength, int key, String[] out, int count) {
        int length = packed.length();
        int chunkLength = firstLength;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 71;
                        break;
                    case 1:
                        mask = 31;
                        break;
                    case 2:
                        mask = 49;
                        break;
                    case 3:
                        mask = 71;
                        break;
                    case 4:
                        mask = 70;
                        break;
                    case 5:
                        mask = 77;
                        break;
                    default:
                        mask = 59;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            out[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset >= length) {
                return count;
            }
            chunkLength = packed.charAt(offset);
        }
    }
}
