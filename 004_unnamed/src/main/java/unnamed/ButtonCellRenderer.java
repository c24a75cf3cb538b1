/*
 * Renders a table cell as the owner's button for that column, placed in a panel, or as plain text
 * when no button is registered.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class ButtonCellRenderer extends DefaultTableCellRenderer
{
   final ResultPanel owner;

   public ButtonCellRenderer(ResultPanel owner)
   {
      super();
      this.owner = owner;
   }

   public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                  boolean hasFocus, int row, int column)
   {
      // Called first so that the default label is configured on every path, including the early
      // returns.
      Component component = super.getTableCellRendererComponent(table, value, isSelected,
       hasFocus, row, column);
      if (owner.buttons == null) {
         return component;
      }
      // Indexed by the column number the JTable passes in; the stored object must be a JButton or
      // the cast throws.
      JButton btn = (JButton) owner.buttons.get(column);
      if (btn == null) {
         return component;
      }
      // BorderLayout with no constraint puts the button in the center, so it fills the cell.
      JPanel panel = new JPanel(new BorderLayout());
      panel.setBackground(Color.BLUE);
      panel.add(btn);
      return panel;
   }

}
