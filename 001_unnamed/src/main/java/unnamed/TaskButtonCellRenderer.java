package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

// shows the button a task table keeps for a column in place of the cell's text
public class TaskButtonCellRenderer extends DefaultTableCellRenderer
{
   final TaskTablePanel owner;

   public TaskButtonCellRenderer(TaskTablePanel owner)
   {
      super();
      this.owner = owner;
   }

   @Override
   public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                  boolean hasFocus, int row, int column)
   {
      Component component = super.getTableCellRendererComponent(table, value, isSelected,
       hasFocus, row, column);
      if (owner.columnButtons == null) {
         return component;
      }
      // A column without a button keeps the default text cell.
      JButton btn = (JButton) owner.columnButtons.get(column);
      if (btn == null) {
         return component;
      }
      // Each call builds a new panel around the column's shared button; BorderLayout stretches it
      // over the cell.
      JPanel panel = new JPanel(new BorderLayout());
      panel.setBackground(Color.BLUE);
      panel.add(btn);
      return panel;
   }
}
