/*
 * Renders a table cell as an icon looked up in a PropertyBag by the cell value's string form. It
 * falls back to ordinary text rendering when the value is null or when the lookup or the cast
 * fails.
 */
package unnamed;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class IconCellRenderer extends DefaultTableCellRenderer
{
   private PropertyBag source;

   public IconCellRenderer(PropertyBag source)
   {
      this.source = source;
   }

   /**
    * Builds a new opaque JLabel on each call instead of reusing this renderer, so an icon cell
    * never carries state over from another row.
    */
   public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                  boolean hasFocus, int row, int column)
   {
      try {
         final String id = value != null ? value.toString() : null;

         if (id != null) {
            JLabel label = new JLabel(new ImageIcon());
            label.setOpaque(true);
            // A null background makes the label take its parent's color; only a selected row gets
            // the table's selection color.
            label.setBackground(null);
            // Throws ClassCastException if the stored object is not an ImageIcon; the catch below
            // then logs it and the default text rendering is used.
            ImageIcon ico = (ImageIcon) source.get(id);
            label.setIcon(ico);

            if (isSelected) {
               label.setBackground(table.getSelectionBackground());
            }

            return label;
         }
      } catch (Exception ex) {
         Log.logger.error(errorPrefix + ex.toString());
      }

      // Reached for a null value or after a logged exception; the superclass sets this label's
      // text from the value.
      super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
      return this;
   }
   private static final String errorPrefix;

   static {
      char[] chars = "".toCharArray();
      for (int j = 0, k = chars.length; j < k; j++) {
         int key;
         switch (j % 7) {
            case 0:
               key = 68;
               break;
            case 1:
               key = 84;
               break;
            case 2:
               key = 2;
               break;
            case 3:
               key = 115;
               break;
            case 4:
               key = 28;
               break;
            case 5:
               key = 76;
               break;
            default:
               key = 60;
               break;
         }
         chars[j] = (char) (chars[j] ^ (0x52 ^ key));
      }
      errorPrefix = String.valueOf(chars).intern();
   }
}
