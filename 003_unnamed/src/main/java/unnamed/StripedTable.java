/*
 * Table that stripes unselected rows, with even rows on the table background and odd rows light
 * gray.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

class StripedTable extends JTable
{
	private static final long serialVersionUID = 1L;

	final TableHost owner;

	StripedTable(TableHost owner, TableModel tableModel)
	{
		super(tableModel);
		this.owner = owner;
	}

	@Override
	public Component prepareRenderer(TableCellRenderer renderer, int Index_row, int Index_col)
	{
		// Selected rows keep whatever colour the default renderer gives them.
		Component comp = super.prepareRenderer(renderer, Index_row, Index_col);
		//the color will be applied only if the row is not selected
		if (!isRowSelected(Index_row))
		{
			// Rows 0 and 2 use the table background and rows 1 and 3 light gray. The colour is set
			// on every call because a renderer component is reused across cells.
			comp.setBackground((Index_row % 2 == 0 ? getBackground() : Color.LIGHT_GRAY));
		}
		return comp;
	}
}
