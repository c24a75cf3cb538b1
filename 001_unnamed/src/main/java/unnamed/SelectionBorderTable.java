/*
 * Table that marks selected rows with a red one-pixel line above and below each cell.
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

class SelectionBorderTable extends JTable {
  final Owner owner;

  SelectionBorderTable(Owner owner, TableModel model) {
	super(model);
	this.owner = owner;
  }

  private static final long serialVersionUID = 1L;
  private Border highlightBorder = new MatteBorder(1, 0, 1, 0, Color.RED);
  private Border paddingBorder = new EmptyBorder(0, 1, 0, 1);
  /**
   * The red matte is the outer border and the empty border the inner one, so each selected cell's
   * content also shifts one pixel in from its left and right sides.
   */
  private Border selectedBorder = new CompoundBorder(highlightBorder, paddingBorder);

  @Override
  public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
    Component comp = super.prepareRenderer(renderer, row, column);

    // The cast requires the renderer to return a JComponent.
    JComponent jcomp = (JComponent) comp;
    if (isRowSelected(row)) {
      jcomp.setBorder(selectedBorder);
    }

    return comp;
  }
}
