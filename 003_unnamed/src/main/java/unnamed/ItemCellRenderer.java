/*
 * Draws a list cell for a DocumentInfo value as a left-aligned white label holding a fixed prefix
 * plus the file name. The label sits inside a light gray panel, and a 1-pixel inset lets the gray
 * show as an outline. The prefix is built once in the static initializer by XORing each character
 * with 122 and a seven-step key.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
 * One instance is reused for every cell, so each call overwrites the label text and border.
 */
class ItemCellRenderer extends JPanel implements ListCellRenderer<Object> {
    private static final long serialVersionUID = 1L;
    private JLabel label = new JLabel();
    private static final String prefix;

    public ItemCellRenderer() {
        setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1.0;
        gbc.insets = new Insets(1, 1, 1, 1);
        label.setOpaque(true);
        label.setHorizontalAlignment(SwingConstants.LEFT);
        add(label, gbc);
        setBackground(Color.LIGHT_GRAY);
    }

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // Values that are not DocumentInfo yield null instead of a component. The selection and
        // focus flags are ignored, so every cell looks the same.
        if (!(value instanceof DocumentInfo))
            return null;
        DocumentInfo document = (DocumentInfo)value;
        if (document != null) {
            String nodeName = document.getFileName();
            label.setText(prefix + nodeName);
        }
        // A 10-pixel left padding inside the label indents the text from the gray outline.
        EmptyBorder emptyBorder = new EmptyBorder(0, 10, 0, 0);
        label.setBorder(emptyBorder);
        label.setBackground(Color.WHITE);
        return this;
    }
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        // each character is XORed with 122 and a key that repeats every seven characters
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 46;
                    break;
                case 1:
                    key = 108;
                    break;
                case 2:
                    key = 1;
                    break;
                case 3:
                    key = 127;
                    break;
                case 4:
                    key = 84;
                    break;
                case 5:
                    key = 31;
                    break;
                default:
                    key = 74;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (122 ^ key));
            index++;
        } while (index < chars.length);
        prefix = new String(chars).intern();
    }
}
