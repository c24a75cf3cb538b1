package unnamed;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

// shows the progress bar of the row's running task in the panel's button columns
class HighlightCellRenderer extends DefaultTableCellRenderer
{
	final TaskTablePanel owner;

	HighlightCellRenderer(TaskTablePanel owner)
	{
		super();
		this.owner = owner;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column)
	{
		// Column 0 of the model holds the task this row stands for.
		Object object = table.getModel().getValueAt(row, 0);
		if (object instanceof BackgroundTask task && owner.rowPanels != null && owner.buttonColumns.contains(column))
		{
			// Panels are keyed by task title followed by column number: the title "Scan" in column
			// 3 gives "Scan3".
			Object panel = owner.rowPanels.get(task.getTitle() + "" + column);
			int percent = task.getPercent();
			// The bar is shown only from 1 to 99 percent; at 0 or 100 the default cell is drawn.
			if (panel instanceof ProgressPanel progressPanel && percent > 0 && percent < 100)
			{
				progressPanel.getProgressBar().setValue(percent);
				return progressPanel.getProgressBar();
			}
		}
		return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
	}
}
