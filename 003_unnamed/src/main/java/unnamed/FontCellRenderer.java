package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

class FontCellRenderer extends DefaultListCellRenderer {

    private static final long serialVersionUID = 1L;
    final FileMover owner;

    FontCellRenderer(FileMover fm_) {
        this.owner = fm_;
    }//<init>

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index,
            boolean isSelected, boolean cellHasFocus) {
        JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected,
                cellHasFocus);
        label.setBorder(BorderFactory.createEmptyBorder(1, 10, 2, 2));
        label.setFont(new Font(
                FONT_NAMES[1], 
                Font.BOLD, 11));

        if ((value instanceof FileFilterBase) && (!((FileFilterBase) value).isEnabled())) {
            label.setFont(new Font(
                    FONT_NAMES[0], 
                    Font.ITALIC, 11));
            label.setForeground(Color.LIGHT_GRAY);
        }//fi
        return label;
    }//getListCellRendererComponent

    private static final String[] FONT_NAMES;

    // decodes the packed font names
    static {
        final String[] table = new String[2];
        int count = 0;
        final String packed = "";
        final int packedLength = packed.length();
        char chunkLength = '\u0006';
        int offset = -1;
        for (;;) {
            offset++;
            final char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int k = 0;
            do {
                int mask;
                switch (k % 7) {
                    case 0:
                        mask = 57;
                        break;
                    case 1:
                        mask = 22;
                        break;
                    case 2:
                        mask = 3;
                        break;
                    case 3:
                        mask = 22;
                        break;
                    case 4:
                        mask = 27;
                        break;
                    case 5:
                        mask = 118;
                        break;
                    default:
                        mask = 102;
                        break;
                }
                chars[k] = (char) (chars[k] ^ (65 ^ mask));
                k++;
            } while (k < chars.length);
            table[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            FONT_NAMES = table;
            break;
        }//rof
    }

}
