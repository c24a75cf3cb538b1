package unnamed;

import java.awt.event.MouseEvent;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JTable;

public class RowTable extends JTable
{
	private static final long serialVersionUID = 1L;

	/**
	 * -1 while no row is hovered
	 */
	final AtomicInteger hoveredRow = new AtomicInteger(-1);

	public RowTable(Object[][] data, Object[] columnNames)
	{
		setModel(new TypedColumnTableModel(this, data, columnNames));
		addMouseMotionListener(new RowHoverListener(this));
	}

	public int getHoveredRow()
	{
		return hoveredRow.get();
	}

	// repaints for the new hover row and tells the listeners of the "hoveredRow" property
	void fireRowHover(int row, MouseEvent e)
	{
		repaint();
		// the old value is always -1, so every row but -1 reaches the listeners
		firePropertyChange("hoveredRow", -1, row);
	}
}
