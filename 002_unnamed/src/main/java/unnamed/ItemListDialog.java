/*
 * Builds a modal, non-resizable dialog that lists one ListItemPanel row per item, each followed by
 * a separator, in a pane that always scrolls vertically, plus a button that disposes it. Each
 * row's data comes from LicenseInfo.getMeterInfo for that item string. The value of Counter2 at
 * build time decides whether the sizes follow the parent or fixed defaults, and how the item loop
 * starts. Afterwards the constructor raises the counter by one when Settings4.getCurrent() is
 * non-null. Titles and constraints come from the static strings table.
 */
package unnamed;

import java.awt.Dialog;
import java.awt.Dimension;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;

import net.miginfocom.swing.MigLayout;

/**
 * Modal dialog that lists the given items, one row
 * per item, with a button to close it.
 *          
 */
public class ItemListDialog extends JDialog{

    private static final long serialVersionUID = 1L;
    /**
     * Held by reference; the varargs constructor passes a fixed-size Arrays.asList view of its
     * array.
     */
    private List<String> items;

    public ItemListDialog(JFrame frame, LicenseInfo x, String ... items) {
        this(frame, x, Arrays.asList(items));
    }
    
    public ItemListDialog(JFrame frame, LicenseInfo x, List<String> items){
        super(frame, Dialog.ModalityType.APPLICATION_MODAL);
        this.items = items;
        // The counter is read before the layout is built, so the increment below is based on the
        // value seen before building.
        int counter = Counter2.getValue();
        buildLayout(x);
        if (Settings4.getCurrent() != null) 
            Counter2.setValue(counter+1);
    }
    
    /**
     * A parent combined with a zero counter places the dialog at the parent's origin, with a
     * maximum of half the parent's size: for an 800x600 parent that is 400x300. With no parent or
     * a non-zero counter, it sits at 100,100 with a 512x512 maximum. The closing pack() resizes
     * the dialog to its preferred size, keeping the location.
     */
    private void buildLayout(LicenseInfo x){
        int counter = Counter2.getValue();
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setTitle(strings[2]);
        getContentPane().setLayout(new MigLayout("", strings[10], strings[5]));
        setResizable(false);
        boolean useDefaultBounds = true;
        if (getParent() != null){
            setBounds(getParent().getX(), getParent().getY(), 356, 356);
            setMaximumSize(new Dimension(getParent().getWidth()/2, getParent().getHeight()/2));           
            useDefaultBounds = counter != 0;
        }
        if (useDefaultBounds) {
            setBounds(100, 100, 356, 356);
            setMaximumSize(new Dimension(512, 512));
        }
        JScrollPane scrollPane = createItemScrollPane(x);
        getContentPane().add(scrollPane, strings[9]);
        JButton btnOk = new JButton(strings[4]);
        btnOk.addActionListener((e) -> dispose());
        getContentPane().add(btnOk, strings[7]);
        pack();
    }
   
    private JScrollPane createItemScrollPane(LicenseInfo x){
        JPanel itemPanel = new JPanel();
        int counter = Counter2.getValue();
        // For example, three items with a zero counter append strings[0] three times, while a
        // non-zero counter with an empty list still appends it once.
        StringBuilder layConstraints = new StringBuilder(strings[3]);

        // One row constraint per item; a non-zero counter always adds at least one
        int i = 0;
        if (counter != 0) {
            layConstraints.append(strings[0]);
            i++;
        }
        for (; i < items.size(); i++) {
            layConstraints.append(strings[0]);
        }

        itemPanel.setLayout(new MigLayout("", strings[1], layConstraints.toString()));
        // Each item adds two components, so item k gets index 2k for its row and 2k+1 for its
        // separator in the formatted constraints.
        int itemPanelComp = 0;
        Iterator<String> iterator = items.iterator();
        // With a non-zero counter the first item is taken without checking hasNext
        boolean checkNext = counter == 0;
        while (!checkNext || iterator.hasNext()) {
            String item = iterator.next();
        	ListItemPanel itemRow = new ListItemPanel(x.getMeterInfo(item));
        	itemPanel.add(itemRow, String.format(strings[6], itemPanelComp++));
            itemPanel.add(new JSeparator(),  String.format(strings[8], itemPanelComp++));
            checkNext = true;
        }
        JScrollPane scrollPane = new JScrollPane(itemPanel);
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        // Same rule as buildLayout: a parent combined with a zero counter caps the pane at the
        // parent's width and half its height; otherwise it is capped at 356x356.
        boolean useDefaultSize = true;
        if (getParent() != null){          
            scrollPane.setMaximumSize(new Dimension(getParent().getWidth(), getParent().getHeight()/2));
            useDefaultSize = counter != 0;
        }
        if (useDefaultSize) { 
            scrollPane.setMaximumSize(new Dimension(356, 356));
        }
        return scrollPane;
    }

    private static final String[] strings;

    static {
        // Filled the same way as described in PasswordDialog: the first source uses chunk length 4
        // and key 115, the second uses length 12 and key 16. For example, pos 3 gives mask 96, and
        // with key 115 the XOR value is 115 ^ 96 = 19.
        String[] ss = new String[11];
        int scnt = 0;
        String s = "";
        int value = s.length();
        char chunkLength = 4;
        int key = 115;
        boolean secondPart = false;
        int i = -1;
        while (true) {
            i++;
            char[] chars = s.substring(i, i + chunkLength).toCharArray();
            int pos = 0;
            // XOR each character with the part key and a position-dependent mask
            do {
                int mask;
                switch (pos % 7) {
                case 0:
                    mask = 111;
                    break;
                case 1:
                    mask = 122;
                    break;
                case 2:
                    mask = 63;
                    break;
                case 3:
                    mask = 96;
                    break;
                case 4:
                    mask = 46;
                    break;
                case 5:
                    mask = 119;
                    break;
                default:
                    mask = 58;
                    break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            ss[scnt++] = new String(chars).intern();
            i += chunkLength;
            if (i < value) {
                chunkLength = s.charAt(i);
                continue;
            }
            if (secondPart) {
                break;
            }
            s = "";
            value = s.length();
            chunkLength = 12;
            key = 16;
            secondPart = true;
            i = -1;
        }
        strings = ss;
    }
}
