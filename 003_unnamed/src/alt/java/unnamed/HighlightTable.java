/*
 * A JTable that draws a red line along the top and bottom of every cell in a selected row, so a
 * selected row shows as one outlined band.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

class HighlightTable extends JTable {
    private static final long serialVersionUID = 1L;
    private Border innerBorder;
    private Border paddingBorder;
    private Border cellBorder;
    final TableHost owner;
    
    HighlightTable(final TableHost owner, final TableModel model) {
        super(model);
        this.innerBorder = new MatteBorder(1, 0, 1, 0, Color.RED);
        this.paddingBorder = new EmptyBorder(0, 1, 0, 1);
        // The red matte layer is outside and the 1-pixel empty left and right insets sit inside
        // it, so the red lines span the full cell width and the content moves in by one pixel.
        this.cellBorder = new CompoundBorder(this.innerBorder, this.paddingBorder);
        this.owner = owner;
    }
    
    @Override
	public Component prepareRenderer(final TableCellRenderer tableCellRenderer, final int row, final int column) {
        final Component prepareRenderer = super.prepareRenderer(tableCellRenderer, row, column);
        // Every renderer used with this table must return a JComponent, or this cast throws
        // ClassCastException.
        final JComponent component = (JComponent)prepareRenderer;
        // Unselected rows get no border here and keep whatever border the renderer gave them.
        if (this.isRowSelected(row)) {
            component.setBorder(this.cellBorder);
        }
        return prepareRenderer;
    }
}
