/*
 * Table model whose cells all refuse editing, so a JTable using it never opens a cell editor; it
 * also keeps its owning frame.
 */
package unnamed;

import javax.swing.table.DefaultTableModel;

class ReadOnlyTableModel extends DefaultTableModel
{

   ReadOnlyTableModel(BookingFrame owner, Object[][] data, Object[] columnNames)
   {
      super(data, columnNames);
      this.owner = owner;

   }

   public boolean isCellEditable(int row, int column)
   {
      return false;
   }

   final BookingFrame owner;
}
