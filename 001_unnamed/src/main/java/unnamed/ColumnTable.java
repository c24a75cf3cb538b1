/*
 * Wraps a Swing JTable whose FileTableModel2 holds a back-reference to this wrapper, and puts
 * custom renderers on the file-type and status columns. Row operations pass through to the model.
 * Lookups scan the rows in order, compare cell text without regard to case, and can skip one
 * ExportSource.
 */
package unnamed;

import java.util.Collection;
import java.util.List;

import javax.swing.JTable;

public class ColumnTable 
{

   public static final Column[] columnTypes = Column.values();
   private JTable table;
   private FileTableModel2 model;
   
   /**
	 * @return the table
	 */
	public JTable getTable() {
		return table;
	}


	/**
	 * @param table the table to set
	 */
	public void setTable(JTable table) {
		this.table = table;
	}


	/**
	 * @return the model
	 */
	public FileTableModel2 getModel2() {
		return model;
	}


	/**
	 * @param model the model to set
	 */
	public void setModel(FileTableModel2 model) {
		this.model = model;
	}


	public ColumnTable()
   {
      setTable(new JTable(new FileTableModel2(this)));
      // The model is read back from the table, so the field holds the same instance the table
      // shows.
      setModel((FileTableModel2) getTable().getModel());
      getTable().getColumnModel().getColumn(Column.FILETYPE.index()).setCellRenderer(new FileTypeRenderer(this));
      StatusRenderer sr = new StatusRenderer(this);
      getTable().getColumnModel().getColumn(Column.STATUS.index()).setCellRenderer(sr);
   }
   
   public void hideColumn(int col)
   {
      // Zero preferred, minimum and maximum widths shrink the column out of view but keep it in
      // the column model, so column indexes stay unchanged.
      getTable().getColumnModel().getColumn(col).setPreferredWidth(0);
      getTable().getColumnModel().getColumn(col).setMinWidth(0);
      getTable().getColumnModel().getColumn(col).setMaxWidth(0);
   }

   public void refresh()
   {
     getModel2().fireDataChanged();
   }

   public void updateRows(int first, int last)
   {
	   getModel2().fireTableRowsUpdated(first, last);
   }

   public void removeRow(int rowNum)
   {
      getModel2().removeRow(rowNum);
   }

   public void refreshRow(ExportSource c)
   {
	  // The index returned by addRow is stored on the source so it knows its row.
	  int rowNum = ((FileTableModel2) getTable().getModel()).addRow(c);
      c.setRow(rowNum);
   }

   public int indexOfValue(String value, int columnNum, ExportSource except)
   {
      int rowNum = -1;
      for (int row=0; row< getModel2().getRowCount(); row++)
      {
    	// The skip test compares references, not values. The first match wins and -1 means none,
    	// so "PDF" matches a cell showing "pdf".
    	if(except != null)
    	   if(except == getModel2().getRow(row))
    			continue;
        if(getModel2().getValueAt(row, columnNum).toString().equalsIgnoreCase(value))
        {
          rowNum = row;
          return rowNum;
        }
      }
      return rowNum;
   }

   public ExportSource findRow(String value, int columnNum, ExportSource except)
   {
      ExportSource row = null;
      for(int i=0; i<getModel2().getRowCount(); i++)
      {
      	    if(except != null)
    	     if(except == getModel2().getRow(i))
    			continue;
             if(getModel2().getValueAt(i, columnNum).toString().equalsIgnoreCase(value))
            {
               row = getModel2().getRow(i);
               break;
            }
         }
         return row;
   }

   public ExportSource getRow(int i)
   {
      // An index at or past the row count gives null.
      return (i < getRowCount2()) ? getModel2().getRow(i) : null;
   }

   public int getRowCount2()
   {
      return getModel2().getRowCount();
   }

   public void clearRows()
   {
      // Deleting from the last row down keeps the indexes still to visit valid.
      for (int row = getModel2().getRowCount() - 1; row >= 0; --row)
         getModel2().removeRow(row);
   }
   
   public int countMatching(Collection<FileType2> collect)
   {
      // With no model set, the count is 0.
      if(getModel2() == null)
    	  return 0;
      return (int) getModel2().getRows().stream().filter(t->collect.contains(t.getType())).count();
   }
   
}
