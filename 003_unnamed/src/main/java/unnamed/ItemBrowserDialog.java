/*
 * Shows a dialog that lists the session's items in a MigLayout content pane, with a detail panel
 * for the selected item placed beside the list. refreshList fills the list from Session2 and
 * restores the selection. Selection changes reach onSelectionChanged, which rebuilds the detail
 * panel only when a different item is chosen. Opening or choosing an item, from the context menu
 * or openItem, ends in Session2.select and a repaint of the list. Layout constraints and menu
 * texts come from stringTable, which the static initializer fills before any instance exists.
 */
package unnamed;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

/**
 * Dialog listing the available items with a detail panel for the selected one.
 */
public class ItemBrowserDialog extends JDialog implements KeyHandler {

    private static final long serialVersionUID = 1L;

    /**
     * List component.
     */
    JList<ListItem> itemList;

    /**
     * Detail panel component.
     * <p>
     * The element in the panel needs up-to-date values. Therefor the panel will be completely recreated
     * every time it is shown.
     */
    private JComponent detailPanel;

    /**
     * Reference to the currently shown item.
     */
    private ActionSource currentItem;

    /**
     * Dialog constructor
     *
     * @param owner main window
     * @param title dialog title
     */
    public ItemBrowserDialog(Frame owner, String title, boolean modal) {
        super(owner, title, modal);

        Container contentPane = getContentPane();
        // The column and row constraints are read from stringTable, so the static initializer must
        // have run first, which class initialization ensures.
        contentPane.setLayout(new MigLayout("", stringTable[9], stringTable[7]));

        itemList = new JList<>();
        JScrollPane scrollPane = new JScrollPane(itemList);
        getContentPane().add(scrollPane, stringTable[5]);
        itemList.setCellRenderer(new ListItemRenderer());
        itemList.addListSelectionListener(new SelectionForwarder(this));
        itemList.addMouseListener(new TableMouseListener(this));

        setPreferredSize(new Dimension(600, 600));

        // Filling the list here also selects the current configuration, because no earlier
        // selection exists yet.
        refreshList();

        setLocationRelativeTo(owner);
    }

    /**
     * Each lambda captures the value selected when the menu opens, so a later change of selection
     * does not change what the entry acts on. The group entry is added only for a GroupedItem, and
     * the method returns true on every path.
     */
    protected final boolean showContextMenu(MouseEvent me) {
        ListItem selected = itemList.getSelectedValue();
        MessageKey openKey = new MessageKey(stringTable[4]);
        MenuItemEntry openEntry =
                new MenuItemEntry(openKey, false, stringTable[2], () -> openItem(selected));
        MessageKey selectKey = new MessageKey(stringTable[8]);
        MenuItemEntry selectEntry = new MenuItemEntry(selectKey, true, stringTable[1], () -> selectItem(selected));
        List<MenuItemEntry> entries = new ArrayList<>();
        entries.add(openEntry);
        entries.add(selectEntry);
        if (selected instanceof GroupedItem) {
            GroupedItem group = (GroupedItem) selected;
            MessageKey groupKey = new MessageKey(stringTable[3]);
            MenuItemEntry groupEntry =
                    new MenuItemEntry(groupKey, false, stringTable[0], () -> {
                        EventBus.getInstance().openGroup(group);
                    });
            entries.add(groupEntry);
        }

        MouseContext contextMenu = new MouseContext(itemList, MenuBuilder.build(entries), me.getPoint(), false);
        contextMenu.show();

        return true;
    }

    /**
     * Open the given item.
     */
    protected void openItem(ListItem value) {
        // The scene's binding is fetched before the type checks. It is passed to whichever open
        // call applies.
        Item4 scene = Session2.getScene();
        DocumentBinding binding = scene.getBinding();
        if (value instanceof GroupedItem) {
            GroupedItem group = (GroupedItem) value;
            // either open the grouped item with its settings
            NodeFactory.open(group, binding, group.getSettings());
            // Both branches, and a value that is neither type, finish in applySelected. That call
            // selects the list's current selection, not necessarily the value passed in.
            applySelected();
            return;
        }
        if (value instanceof Config) {
            // ... or open the configuration
            GroupedItem.openConfig((Config) value, binding);
        }
        applySelected();
    }

    /**
     * Show the modal dialog.
     */
    public void display() {
        // The open and closed notifications bracket setVisible. For a modal dialog setVisible
        // blocks, so dialogClosed is sent only after the user closes it.
        EventBus.getInstance().dialogOpened(this);
        setVisible(true);
        EventBus.getInstance().dialogClosed(this);
    }

    void refreshList() {
        // The selection must be saved before setModel, because JList.setModel clears the
        // selection.
        ListItem selected = null;
        // update list model
        if (!itemList.isSelectionEmpty()) {
            selected = itemList.getSelectedValue();
        }
        Config current = Session2.getInstance().getCurrentConfig();
        ListItem[] items = Session2.listItems(true);
        DefaultListModel<ListItem> model = new DefaultListModel<>();
        for (ListItem item : items) {
            model.addElement(item);
        }
        itemList.setModel(model);
        // reselect object from previous selection
        if (selected == null) {
            // if first selection, select current configuration
            for (int i = 0; i < itemList.getModel().getSize(); i++) {
                // current is the receiver of equals, so the items are compared through the
                // configuration's equals method.
                if (current.equals(itemList.getModel().getElementAt(i))) {
                    itemList.setSelectedIndex(i);
                    break;
                }
            }
        } else {
            // otherwise select item from before
            itemList.setSelectedValue(selected, false);
        }
    }

    private void updateDetail() {
        ActionSource selected = itemList.getSelectedValue();
        // The identity check skips rebuilding when the same object is still selected. An empty
        // selection leaves the old panel in place.
        if (currentItem == selected || selected == null) {
            return;
        }
        Container cp = getContentPane();

        // replace the previous detail panel
        if (detailPanel != null) {
            cp.remove(detailPanel);
        }

        currentItem = selected;
        // A fresh panel is built on every change, so it shows the item's values as they are now.
        detailPanel = DetailPanelFactory.create(currentItem);
        cp.add(detailPanel, stringTable[6]);
        // pack resizes the dialog to fit the new panel. validate and repaint then lay out and
        // redraw the content pane.
        pack();

        cp.validate();
        cp.repaint();
    }

    /**
     * Apply the selected value.
     */
    final void applySelected() {
        selectItem(itemList.getSelectedValue());
    }

    private void selectItem(ListItem value) {
        Session2.getInstance().select(value);
        // updateUI reinstalls the list's UI delegate, so every cell is painted again after the
        // session selection changes.
        itemList.updateUI();
    }

    /**
     * If the user changes the selection of the list.
     */
    final void onSelectionChanged() {
        updateDetail();
    }

    private static final String[] stringTable;

    @Override
    public boolean handleKey(KeyEvent event) {
        // Reports every key as not handled.
        return false;
    }

    public void reload() {
        refreshList();
        // The list is refreshed first, so that updateDetail reads the selection restored from the
        // new model.
        onSelectionChanged();
    }

    // decodes the string table: two packed strings made of length-prefixed segments
    static {
        // Ten slots, matching the indexes 0 to 9 used in this class.
        String[] strings = new String[10];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char segmentLength = '\u001b';
        int key = 59;
        boolean lastPart = false;
        // Starting at -1 means the first offset++ lands on 0. Later passes step past the length
        // char that ends each segment.
        int offset = -1;
        while (true) {
            offset++;
            // Each pass takes segmentLength chars as one string.
            char[] chars = packed.substring(offset, offset + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 27;
                        break;
                    case 1:
                        mask = 63;
                        break;
                    case 2:
                        mask = 115;
                        break;
                    case 3:
                        mask = 57;
                        break;
                    case 4:
                        mask = 87;
                        break;
                    case 5:
                        mask = 97;
                        break;
                    default:
                        mask = 64;
                        break;
                }
                // Each char is XORed with key ^ mask, where the mask repeats every seven chars.
                // For example, at index 9, 9 % 7 is 2, so mask is 115 and the char is XORed with
                // 59 ^ 115 = 72.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            offset += segmentLength;
            // A char after the segment gives the next segment's length. Once the packed string is
            // used up, the second one is processed once with its own key and first length, and
            // then the loop stops.
            if (offset < packedLength) {
                segmentLength = packed.charAt(offset);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            segmentLength = '(';
            key = 48;
            lastPart = true;
            offset = -1;
        }

        // The field is assigned only after every segment is decoded.
        stringTable = strings;
    }
}
