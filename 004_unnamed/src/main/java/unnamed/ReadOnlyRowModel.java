package unnamed;

import javax.swing.table.DefaultTableModel;

class ReadOnlyRowModel extends DefaultTableModel
{

   ReadOnlyRowModel(MeasureWindow owner, Object[][] data, Object[] columnNames)
   {
      super(data, columnNames);
      this.owner = owner;

   }

   public boolean isCellEditable(int row, int column)
   {
      return false;
   }

   final MeasureWindow owner;
}
