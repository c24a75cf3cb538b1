/*
 * Cell renderer that returns the default label for every value. With a non-null PropertyBag it
 * also reads column 0 of the row and checks whether that is a BackgroundTask2, but the returned
 * component is the same default label.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public final class LabelCellRenderer2 extends DefaultTableCellRenderer
{
   private PropertyBag source = null;

   public LabelCellRenderer2(PropertyBag source)
   {
      this.source = source;
   }

   public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                  boolean hasFocus, int row, int column)
   {
      Component component = super.getTableCellRendererComponent(table, value, isSelected,
       hasFocus, row, column);
      if (source == null) {
         return component;
      }
      JLabel panel = (JLabel) component;
      Object object = table.getModel().getValueAt(row, 0);
      if (object instanceof BackgroundTask2) {
         BackgroundTask2 task = (BackgroundTask2) object;
      }
      return component;
   }
}
