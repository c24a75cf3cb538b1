/*
 * Table model whose cells all refuse editing, so a JTable using it never opens a cell editor; it
 * also keeps its owning JFrame.
 */
package unnamed;

import javax.swing.JFrame;
import javax.swing.table.DefaultTableModel;

class ReadOnlyGridModel extends DefaultTableModel
{

   ReadOnlyGridModel(JFrame owner, Object[][] data, Object[] columnNames)
   {
      super(data, columnNames);
      this.owner = owner;

   }

   public boolean isCellEditable(int row, int column)
   {
      return false;
   }

   final JFrame owner;
}
