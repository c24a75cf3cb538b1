/*
 * Renders list entries that are two-element String arrays. The text is a fixed decoded prefix
 * followed by the first element, and the icon is loaded at size 16 from the path in the second
 * element. One label instance serves every cell, so its text and icon carry over from call to
 * call.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

class EntryCellRenderer extends JLabel implements ListCellRenderer<Object> {
    private static final long serialVersionUID = 1L;
    // The prefix is stored XOR-encoded and decoded once at class load.
    private static final String prefix = decode("", 26);

    /**
     * Uses the same position-cycled XOR with its own seven masks. With key 26 at index 0, the char
     * is XORed with 26 ^ 48 = 42.
     */
    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 48;
                    break;
                case 1:
                    mask = 107;
                    break;
                case 2:
                    mask = 124;
                    break;
                case 3:
                    mask = 127;
                    break;
                case 4:
                    mask = 81;
                    break;
                case 5:
                    mask = 69;
                    break;
                default:
                    mask = 60;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    public EntryCellRenderer() {
        setHorizontalAlignment(SwingConstants.LEFT);
    }

    @Override
    public Component getListCellRendererComponent(
            JList<?> list, Object value, int index,
            boolean isSelected, boolean cellHasFocus) {
        // The cast throws ClassCastException for anything but a String array. A null value leaves
        // the previous cell's text and icon in place. Selection and focus do not change the cell's
        // look, and the 10-pixel left padding is applied on every call.
        String[] entry = (String[]) value;
        if (entry != null) {
            String num = entry[0];
            String path = entry[1];
            setText(prefix + num);
            setIcon(IconLoader.getIcon("", path, 16));
        }
        setBorder(new EmptyBorder(0, 10, 0, 0));
        return this;
    }
}
