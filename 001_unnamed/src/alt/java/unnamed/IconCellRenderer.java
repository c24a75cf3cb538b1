/*
 * Renders a table cell as an icon label. The cell value's string form is the key into a
 * PropertyMap, and the ImageIcon found there is placed on a new opaque JLabel, which takes the
 * table's selection colour when the row is selected. A null value, or any exception while the
 * label is built, falls back to the plain text rendering of DefaultTableCellRenderer.
 */
package unnamed;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class IconCellRenderer extends DefaultTableCellRenderer {

    public IconCellRenderer(PropertyMap iconSource) {
        this.iconSource = iconSource;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, final boolean isSelected,
                                                   boolean hasFocus, int row, int column) {
        try {
            String name = null;
            if (value != null) {
                name = value.toString();
            }


            if (name != null) {
                // A new label is built on each call rather than reusing this renderer, so the icon
                // and background set here do not carry over to other cells.
                JLabel label = new JLabel(new ImageIcon());
                label.setOpaque(true);
                // Unselected cells keep a null background, which a Swing component resolves from
                // its parent.
                label.setBackground(null);
                // The cast assumes the map holds ImageIcon values; any other type throws
                // ClassCastException, which is caught below, and the cell falls back to text.
                ImageIcon icon = (ImageIcon) iconSource.getValue((Object) name);
                label.setIcon(icon);
                if (isSelected) {
                    label.setBackground(table.getSelectionBackground());
                }

                return label;
            }
        } catch (
                final Exception e) {
            // The failure is logged and not rethrown, so one bad cell does not stop the table from
            // painting.
            Log.logger.error(errorPrefix + e.toString());
        }

        // Reached for a null value or after an exception; the inherited renderer sets itself up as
        // a plain text cell.
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        return this;
    }

    private static final String errorPrefix;

    // Decodes the obfuscated string constant
    static {
        char[] chars = "".toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 112;
                    break;
                case 1:
                    mask = 88;
                    break;
                case 2:
                    mask = 51;
                    break;
                case 3:
                    mask = 32;
                    break;
                case 4:
                    mask = 9;
                    break;
                case 5:
                    mask = 5;
                    break;
                default:
                    mask = 13;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (71 ^ mask));
            i++;
        } while (i < chars.length);
        errorPrefix = new String(chars).intern();
    }

    /**
     * Map from cell text to icon, set by the constructor.
     */
    private PropertyMap iconSource;
}
