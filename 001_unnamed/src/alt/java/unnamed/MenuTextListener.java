/*
 * Keeps a menu item's text in step with whether the owner has a selected shape. Each time the menu
 * opens, menuSelected picks one of two labels and passes it through Messages2.get before setting
 * it on the item. The labels come from a static array that is filled once, when the class loads.
 */
package unnamed;

import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

class MenuTextListener implements MenuListener {
    final AppContext6 owner;
    private final JMenuItem menuItem;
    /**
     * Holds two entries and is set only by the static initializer. Index 0 is used when no shape
     * is selected, index 1 otherwise.
     */
    private static final String[] labels;

    MenuTextListener(AppContext6 owner, JMenuItem item) {
        this.owner = owner;
        this.menuItem = item;
    }

    @Override
    public void menuCanceled(MenuEvent e) {
    }

    @Override
    public void menuDeselected(MenuEvent e) {
    }

    @Override
    public void menuSelected(MenuEvent e) {
        int[] flags = AppContext6.getFlags();
        // With no selected shape and null flags, the index 0 text stays. With non-null flags,
        // execution continues and the item ends up with the index 1 text.
        if (this.owner.getSelectedShape() == null) {
            this.menuItem.setText(Messages2.get(labels[0]));
            if (flags == null) {
                return;
            }
        }
        this.menuItem.setText(Messages2.get(labels[1]));
    }

    static {
        // Builds the label array by XOR-ing each character with a key taken from its position
        // modulo 7 and a fixed value. Each result is interned.
        String[] decoded = new String[2];
        int count = 0;
        String source = "";
        int sourceLength = "".length();
        char partLength = '!';
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = source.substring(pos, pos + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 24;
                        break;
                    case 1:
                        mask = 117;
                        break;
                    case 2:
                        mask = 65;
                        break;
                    case 3:
                        mask = 55;
                        break;
                    case 4:
                        mask = 42;
                        break;
                    case 5:
                        mask = 12;
                        break;
                    default:
                        mask = 81;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (82 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += partLength) < sourceLength) {
                partLength = source.charAt(pos);
                continue;
            }
            labels = decoded;
            break;
        }
    }
}
