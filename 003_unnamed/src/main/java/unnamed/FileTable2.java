/*
 * Wraps a JTable and the ImageFileTableModel behind it so callers can add, find, count and remove
 * ImageFileEntry rows. The constructor creates the model, gives it to a new table, reads it back
 * from the table and installs renderers on the file-type and status columns. The other methods
 * then work through getModel2. Lookups scan rows linearly and compare cell text
 * case-insensitively.
 */
package unnamed;

import java.util.List;

import javax.swing.JTable;

public
class
    FileTable2
{
    public static final
        FileColumn[]
            columns = FileColumn.values();
    private
        JTable
            table;
    private
        ImageFileTableModel
            model;
    
    
    
    public JTable
        getTable()
    {
        return table;
    }
    
    
    
    public void
        setTable
        (
            JTable
                _table
        )
    {
        table=_table;
    }
    
    
    
    public ImageFileTableModel
        getModel2()
    {
        return model;
    }
    
    
    
    /**
     * Sets only the field; the JTable keeps its own model, so the two can then differ.
     */
    public void
        setModel
        (
            ImageFileTableModel
                _model
        )
    {
        model=_model;
    }
    
    
    
    public
        FileTable2()
    {
        ImageFileTableModel
            model = new ImageFileTableModel( this );
        
        setTable(new JTable(model));
        // The field is taken from the table rather than from the shadowing local, though both
        // refer to the same new model.
        setModel((ImageFileTableModel)getTable().getModel());
        getTable().getColumnModel()
            .getColumn(FileColumn.FILETYPE.getIndex())
            .setCellRenderer(new FileTypeRenderer( this ));
        StatusRenderer
            statusRenderer = new StatusRenderer( this );
        getTable().getColumnModel()
            .getColumn(FileColumn.STATUS.getIndex())
            .setCellRenderer( statusRenderer );
    }

    
    
    public void
        hideColumn
        (
            int
                column
        )
    {
        // The column stays in the column model at zero width, so its data remains readable by
        // index.
        getTable().getColumnModel()
            .getColumn( column ).setPreferredWidth( 0 );
        getTable().getColumnModel()
            .getColumn( column ).setMinWidth( 0 );
        getTable().getColumnModel()
            .getColumn( column ).setMaxWidth( 0 );
    }
    
    
    
    public void
        clear()
    {
        getModel2().clear();
    }
    
    
    
    public void
        fireRowsUpdated
        (
            int
                start,
            int
                end
        )
    {
        getModel2().fireTableRowsUpdated( start, end );
    }
    
    
    
    public void
        removeRow
        (
            int
                idx
        )
    {
        getModel2().removeRow( idx );
    }
    
    
    
    public void
        applyEntry
        (
            ImageFileEntry
                entry
        )
    {
        // The row index returned by addEntry is stored in the entry; the model is read from the
        // table here, not from the field.
        entry.setRowIndex( ( (ImageFileTableModel) getTable().getModel() ).addEntry( entry ) );
    }
    
    
    
    public int
        indexOfValue
        (
            String
                str,
            int
                column,
            ImageFileEntry
                exclude
        )
    {
        // The first matching row wins, and the row holding exclude itself (compared with ==) is
        // skipped. Returns -1 if nothing matches, including on an empty table.
        for( int i=0; i<getModel2().getRowCount(); ++i )
        {
            if( ( exclude != null )
                && ( exclude == getModel2().getEntry( i ) ) )
            {
                continue;
            }
            
            if( getModel2()
                .getValueAt( i, column )
                .toString()
                .equalsIgnoreCase( str ) )
            {
                return i;
            }
        }
        
        return -1;
    }
    
    
    
    public ImageFileEntry
        findEntry
        (
            String
                str,
            int
                column,
            ImageFileEntry
                exclude
        )
    {
        // Same scan as indexOfValue, returning the entry instead of its row, or null.
        for( int i=0; i<getModel2().getRowCount(); ++i )
        {
            if( ( exclude != null )
                && ( exclude == getModel2().getEntry( i ) ) )
            {
                continue;
            }
            
            if( getModel2()
                .getValueAt( i, column )
                .toString()
                .equalsIgnoreCase( str ) )
            {
                return getModel2().getEntry( i );
            }
        }
        
        return null;
    }
    
    
    
    public ImageFileEntry
        getEntry
        (
            int
                idx
        )
    {
        // Only the upper bound is checked; any index at or past size() yields null.
        if( idx<size() )
        {
            return getModel2().getEntry( idx );
        }
        
        return null;
    }
    
    
    
    public int
        size()
    {
        return getModel2().getRowCount();
    }
    
    
    
    public void
        removeAll()
    {
        // Removing from the last row down keeps the indexes still to be visited valid.
        for
        (
            int
                i=getModel2().getRowCount()-1;
                i>=0;
                --i
        )
        {
            getModel2().removeRow( i );
        }
    }
    
    
    
    public int
        countByType
        (
            List<ImageType>
                types
        )
    {
        // A null model counts as zero. Otherwise entries whose type is in types (by List.contains)
        // are counted, and the long result is narrowed to int.
        if( getModel2() == null )
        {
            return 0;
        }
        else
        {
            return (int)getModel2().getEntries().stream()
                .filter((ImageFileEntry f)->types.contains(f.getImageType())).count();
        }
    }
}
