package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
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

public class FilterPopup {
    JPopupMenu popup;
    private final Set<String> names;
    private JPanel listPanel;
    private JComboBox<String> comboBox;
    ColorCache widgets;
    final StatusMenuButton owner;
    private static final String[] STRINGS;

    // Decodes the string table.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\u0003';
        int pos = -1;
        int key = 40;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int n = 0;
            do {
                int mask;
                switch (n % 7) {
                    case 0:
                        mask = 60;
                        break;
                    case 1:
                        mask = 84;
                        break;
                    case 2:
                        mask = 62;
                        break;
                    case 3:
                        mask = 46;
                        break;
                    case 4:
                        mask = 48;
                        break;
                    case 5:
                        mask = 119;
                        break;
                    default:
                        mask = 58;
                        break;
                }
                chars[n] = (char) (chars[n] ^ (key ^ mask));
                n++;
            } while (n < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            break;
        }
        STRINGS = decoded;
    }

    FilterPopup(StatusMenuButton statusMenuButton) {
        this.owner = statusMenuButton;
        names = new TreeSet<>();
        widgets = new ColorCache();
        statusMenuButton.screenSize.setSize(Toolkit.getDefaultToolkit().getScreenSize());
        StatusMenuButton.panelSize = statusMenuButton.computeSize();
        comboBox = widgets.createComboBox();
        listPanel = widgets.createListPanel();

        widgets.getButton().addActionListener(e -> {
            statusMenuButton.items.clear();
            names.clear();
            comboBox.removeAll();
            listPanel.removeAll();
            statusMenuButton.init();
        });
        names.add("");
        names.add(STRINGS[0]);
        String[] repos = new String[names.size()];
        names.toArray(repos);
        comboBox.removeAllItems();
        for (String name : repos) {
            comboBox.addItem(name);
        }
        comboBox.setEditable(true);
        comboBox.setEditor(new BasicComboBoxEditor());
        comboBox.addActionListener(e -> {
            statusMenuButton.searchText = comboBox.getSelectedItem().toString();
            statusMenuButton.init();
        });
        refresh(statusMenuButton.searchText);
    }

    void refresh(String initialText) {
        listPanel.removeAll();
        names.clear();
        int x = owner.button.getWidth() - (int)StatusMenuButton.panelSize.getWidth();
        int y = (int) -StatusMenuButton.panelSize.getHeight();
        if (popup == null) {
            popup = new JPopupMenu();
        }
        popup.add(widgets.createPanel(StatusMenuButton.panelSize));
        popup.setPopupSize(StatusMenuButton.panelSize);
        popup.show(owner.button, x, y);
        int availableWidth = widgets.getScrollPane().getViewport().getWidth();
        Component createVerticalGlue = Box.createVerticalGlue();
        for (Map.Entry<Integer, DisplayItem> entry : owner.items.entrySet()) {
            DisplayItem item = entry.getValue();
            addNames(item);
            if (!"".equals(initialText) && !matchesFilter(item)) continue;
            if (listPanel.getComponentCount() > 0) {
                listPanel.add(Box.createVerticalStrut(2));
            }
            Component component = entry.getValue().createComponent(ViewMode2.LIST);
            component.setMaximumSize(new Dimension(availableWidth, (int)component.getPreferredSize().getHeight()));
            listPanel.add(component);
            widgets.validate();
            listPanel.add(createVerticalGlue);
            component.repaint();
        }
        names.add("");
        names.add(STRINGS[1]);
        String[] repos = new String[names.size()];
        names.toArray(repos);
        comboBox.setModel(new DefaultComboBoxModel<String>(repos));
        comboBox.setEditable(true);
        widgets.revalidate();
        widgets.repaint();
        comboBox.setSelectedItem(owner.searchText);
        widgets.revalidate();
        widgets.repaint();
    }

    private void addNames(DisplayItem item) {
        List<String> names = item.getNames();
        for (String name : names) {
            this.names.add(name);
        }
    }

    private boolean matchesFilter(DisplayItem item) {
        for (String name : item.getNames()) {
            if (name.equals(owner.searchText)) return true;
        }
        return false;
    }

}
