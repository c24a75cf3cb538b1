/*
 * A Swing panel that lists background tasks in a table and keeps the rows current as the tasks
 * report control events. The constructor turns column definitions into display names, lookup keys,
 * highlight flags and button columns, then installs cell renderers. loadRows fills the model from
 * a TaskSequence, with one row per task: the task itself sits in hidden column 0 and every other
 * cell comes from a Lookup on that column's key. The control callbacks find a task's row by
 * identity in column 0 and then either refresh the row or write into its button columns; the other
 * callbacks only log. main builds a seeded random demo sequence and opens a window on the event
 * queue.
 */
package unnamed;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.Random;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.table.DefaultTableModel;

@SuppressWarnings("serial")
public class TaskTablePanel extends JPanel
		implements ControlListener, ProgressEventListener
{
	public DefaultTableModel getTableModel() { return tableModel; }
	public ResultTable3 getTable() { return table; }

	public TaskTablePanel(
			AppContext3 source, 
			String[] columnDefs, PropertyMap buttons
		)
	{
		super();
		
		rowPanels = new PropertyMap();
		this.source = source;
		
		// Column 0 is an extra leading column that holds the row's task, so definition i maps to
		// column i + 1; three definitions give arrays of length 4.
		columnNames = new String[columnDefs.length + 1];
		columnNames[0] = strings[7];
		buttonColumns = new ArrayList<Integer>();
		
		columnKeys = new String[columnDefs.length + 1];
		columnKeys[0] = "";
		for (int i = 1; i < columnKeys.length; ++i)
			columnKeys[i] = "";
		
		highlightColumns = new boolean[columnDefs.length + 1];
		highlightColumns[0] = false;
		for (int i = 1; i < highlightColumns.length; ++i)
			highlightColumns[i] = false;
		
		// Each definition is split into settings and each setting into a key and a value. A
		// setting that doesn't split into exactly two parts is ignored, as is an unknown key, so a
		// column with no name setting keeps a null name.
		for (int i = 0; i < columnDefs.length; ++i)
		{
			String[] settings = columnDefs[i].trim().split("");

			for (int j = 0; j < settings.length; ++j)
			{
				String[] namevalue = settings[j].trim().split("");

				if (namevalue.length != 2)
					continue;

				String key = namevalue[0].trim();
				String value = namevalue[1].trim();

				if (key.equals(strings[12]))
				{
					if (value.equalsIgnoreCase(strings[19]))
						highlightColumns[i + 1] = true;
				}
				else if (key.equals(strings[14]))
				{
					columnNames[i + 1] = value;
				}
				else if (key.equals(strings[15]))
				{
					columnKeys[i + 1] = value;
					// A column whose key equals strings[5] becomes a button column: it gets a
					// HighlightCellRenderer here and one ProgressPanel per shown row in loadRows.
					if (columnKeys[i + 1].equals(strings[5]))
						buttonColumns.add(i + 1);
				}
			}
		}
		
		table.setColumnNames(columnNames);
		tableModel = table.getTableModel();
		table.setModel(tableModel);
		// Hiding column 0 keeps the task reference in the model, where the event handlers search
		// for it, without showing it.
		table.hideColumns(new int[] { 0 });

		for (Integer buttonColumn: buttonColumns)
		{
			HighlightCellRenderer renderer =
					new HighlightCellRenderer(this);
			table.getColumnModel().getColumn(buttonColumn)
					.setCellRenderer(renderer);
		}

		columnButtons = new PropertyMap();
		
		// Buttons are matched to columns by display name, and only the first column with that name
		// gets the button. Null buttons and names with no matching column are skipped.
		if (buttons != null)
		{
			for (int i = 0; i < buttons.size(); ++i)
			{
				String column = (String)buttons.keyAt(i);
				JButton button = (JButton)buttons.get(column);
				
				if (button == null)
					continue;
				
				for (int j = 0; j < columnNames.length - 1; ++j)
				{
					if (columnNames[j + 1].equals(column))
					{
						TaskButtonCellRenderer renderer =
								new TaskButtonCellRenderer(this);
						table.getColumnModel().getColumn(j + 1)
								.setCellRenderer(renderer);
						columnButtons.put(j + 1, button);
						break;
					}
				}
			}
		}
		
		table.setVisible(true);
		add(table);
		setVisible(true);
	}
	
	public void loadRows(TaskSequence presenter)
	{
		this.presenter = presenter;
		presenter.addProgressListener(this);
		
		// Rows are removed from the last index down, so each removal leaves the indices still to
		// be removed unchanged.
		for (int i = tableModel.getRowCount() - 1; i >= 0; --i)
			tableModel.removeRow(i);
		
		rowPanels = new PropertyMap();
		
		for (BackgroundTask task: this.presenter.getTasks())
		{
			// A task is added only if no lookup throws and every highlight column yields a
			// non-null, non-empty value.
			boolean populated = true;
			
			Object[] row = new Object[columnKeys.length];
			row[0] = task;
			
			for (int i = 1; i < columnKeys.length; ++i)
			{
				Lookup lookup = new Lookup(columnKeys[i], task);
				try
				{
					row[i] = lookup.evaluate();
					
					if (highlightColumns[i])
					{
						if (  row[i] == null
								 ||
							  row[i].toString().equals("")
						   )
							populated = false;
					}
				}
				catch (Exception e)
				{
					populated = false;
					Log.logger.error(
							columnKeys[i] + strings[18] + task.getTitle()
						 );
				}
			}
			
			if (populated)
			{
				tableModel.addRow(row);
				
				for (Integer buttonColumn: buttonColumns)
				{
					ProgressPanel panel = new ProgressPanel();
					panel.setOpaque(true);
					panel.setBorder(
							BorderFactory.createEmptyBorder(1, 1, 1, 1)
						 );
					// Panels are keyed by task title followed by column index; a title "A" and
					// column 3 give "A3". Two tasks with the same title therefore share a key, and
					// the later panel replaces the earlier one.
					rowPanels.put(
							task.getTitle() + "" + buttonColumn,
							panel
						 );
				}
			}

			// attachTo runs for every task, including those left out of the table.
			task.attachTo(this);
		}
	}
	
	// the rows of a task group, as loadRows makes them from a sequence: each row the worker and the values its
	// column keys name
	public void bindModel(TaskGroup group)
	{
		// Unlike loadRows, no row is filtered out: a failed lookup leaves that cell null, the row
		// is still added, and rowPanels is left as it was.
		for (int i = tableModel.getRowCount() - 1; i >= 0; --i)
			tableModel.removeRow(i);
		
		for (ReportingWorker task: group.getTasks())
		{
			Object[] row = new Object[columnKeys.length];
			row[0] = task;
			
			for (int i = 1; i < columnKeys.length; ++i)
			{
				try
				{
					row[i] = new Lookup(columnKeys[i], task).evaluate();
				}
				catch (Exception e)
				{
					Log.logger.error(
							columnKeys[i] + strings[18] + task.getName()
						 );
				}
			}
			tableModel.addRow(row);
		}
	}
	
	/**
	 * Re-evaluates every lookup column of one row in place; a lookup that throws is logged and
	 * leaves that cell's previous value.
	 */
	private void refreshRow(int index)
	{
		BackgroundTask task =
				(BackgroundTask)tableModel.getValueAt(index, 0);
		
		for (int i = 1; i < columnKeys.length; ++i)
		{
			Lookup lookup = new Lookup(columnKeys[i], task);
			try
			{
				tableModel.setValueAt(
						lookup.evaluate(), index, i
					 );
			}
			catch (Exception e)
			{
				Log.logger.error(
						columnKeys[i] + strings[10] + task.getTitle()
					 );
			}
		}
	}
	
	public static void main(String[] args)
	{
		// The fixed seed makes the demo data the same on every run.
		long seed = 553819060L;
		
		ArrayList<String> list1 = new ArrayList<String>();
		
		for (int i = 1; i <= groupCount; ++i)
			list1.add(strings[22] + i);
		
		ArrayList<BackgroundTask> list2 = new ArrayList<BackgroundTask>();
		
		Random rand = new Random(seed);

		for (int i = 0; i < list1.size(); ++i)
		{
			String stem = list1.get(i);
			
			String path = null;
			
			// The last stem gets no path. For the others, the guard keeps the nextInt bound at
			// least 1, and the labelled loop takes a single pass, so the path is the stem max(1,
			// r) places ahead. With three stems, the first stem draws r from nextInt(2), and both
			// outcomes give offset 1, the second stem.
			if (i < list1.size() - 1)
			{
				j: for (int l = Math.max(1, rand.nextInt(list1.size() - i - 1)); l > 0; --l)
				{
					path = list1.get(i + l);
					break j;
				}
			}
			
			// Both bounds are half-open, so with the defaults each stem gets 0 to 2 tasks, time is
			// always 10 and rate falls in 1 to 100.
			for (int k = 0, count = minItems + rand.nextInt(maxItems - minItems); k < count; ++k)
			{
				int rate = rand.nextInt(100) + 1;
				int time = 10*(minValue + rand.nextInt(maxValue - minValue));
				
				DelayedProgressTask task =
						new DelayedProgressTask(null, rate, time, null, 0);
				
				String label = strings[17] + (k + 1) + strings[4] + stem + strings[21];
				if (path == null)
				{
					label += strings[13];
				}
				else
				{
					label += path + "";
				}
				task.setLabel(label);
				
				task.setSource(stem);
				task.setTarget(path);
				
				list2.add(task);
			}
		}
		
		TaskSequence presenter =
				new TaskSequence(list2, list1, 4);
		
		EventQueue.invokeLater(new MainWindow11(presenter));
	}
	
	@Override
	public void onOpen(ControlEvent e)
	{
		// Rows are matched by reference (==) against column 0, not by equals. Nothing is done when
		// there are no button columns or when the task has no row.
		BackgroundTask task =
				(BackgroundTask)
				e.getGroup().get(strings[20]);
		
		if (task == null)
			return;
		
		if (buttonColumns.size() == 0)
			return;

		int rowCount = tableModel.getRowCount();
		int found = -1;

		for (int k = 0; k < rowCount; ++k)
		{
			if (tableModel.getValueAt(k, 0) == task)
			{
				found = k;
				break;
			}
		}

		if (found == -1)
			return;
		
		for (Integer buttonColumn: buttonColumns)
		{
			tableModel.setValueAt(
					task.getRowValue(), found, buttonColumn
				 );
		}
	}
	
	@Override
	public void onClose(ControlEvent e)
	{
		// A task with no row in the table, such as one filtered out by loadRows, is ignored;
		// otherwise its whole row is re-read.
		BackgroundTask task =
				(BackgroundTask)
				e.getGroup().get(strings[20]);
		
		if (task == null)
			return;

		int rowCount = tableModel.getRowCount();
		int found = -1;

		for (int k = 0; k < rowCount; ++k)
		{
			if (tableModel.getValueAt(k, 0) == task)
			{
				found = k;
				break;
			}
		}

		if (found == -1)
			return;
		
		refreshRow(found);
	}
	
	@Override
	public void onSave(ControlEvent e)
	{
		BackgroundTask task =
				(BackgroundTask)
				e.getGroup().get(strings[20]);
		
		if (task == null)
			return;
		
		int rowCount = tableModel.getRowCount();
		int found = -1;

		for (int k = 0; k < rowCount; ++k)
		{
			if (tableModel.getValueAt(k, 0) == task)
			{
				found = k;
				break;
			}
		}

		if (found == -1)
			return;
		
		refreshRow(found);
	}
	
	@Override
	public void onReset(ControlEvent e)
	{
		BackgroundTask task =
				(BackgroundTask)
				e.getGroup().get(strings[20]);
		
		if (task == null)
			return;
		
		// Only a reset of a task that isn't cancelled is logged.
		if (! task.isCancelled())
			Log.logger.debug(task.getTitle() + strings[16]);
	}
	
	@Override
	public void onStart(ControlEvent e)
	{
		BackgroundTask task =
				(BackgroundTask)
				e.getGroup().get(strings[20]);
		
		if (task == null)
			return;
		
		Log.logger.debug(task.getTitle() + strings[3]);
	}
	
	@Override
	public void onStop(ControlEvent e)
	{
		BackgroundTask task =
				(BackgroundTask)
				e.getGroup().get(strings[20]);
		
		if (task == null)
			return;
		
		Log.logger.debug(task.getTitle() + strings[6]);
	}
	
	@Override
	public void onFinish(ControlEvent e)
	{
		// This handler reads the task from the group under strings[9], while the other control
		// handlers use strings[20].
		BackgroundTask task =
				(BackgroundTask)
				e.getGroup().get(strings[9]);
		
		if (task == null)
			return;
		
		Log.logger.debug(task.getTitle() + strings[2]);
	}

	@Override
	public void onProgress(ProgressEvent e)
	{
		Log.logger.debug(
				strings[1]
				+ e.getMessage()
				+ strings[0]
				+ TaskSequence.describeEvent(e));

		// An error event adds a second log line after the message line.
		if (e.isError())
			Log.logger.debug(strings[8]);
	}

	private AppContext3 source = null;
	
	private DefaultTableModel tableModel = new DefaultTableModel();
	private ResultTable3 table = new ResultTable3();

	private String[] columnNames = null;
	private String[] columnKeys = null;
	private boolean[] highlightColumns = null;

	private TaskSequence presenter = null;
	
	ArrayList<Integer> buttonColumns = new ArrayList<Integer>();
	PropertyMap columnButtons = new PropertyMap();
	private PropertyMap buttonCache = new PropertyMap();
	
	/**
	 * Replaced on each loadRows call; it holds one panel per shown task and button column.
	 */
	PropertyMap rowPanels;
	
	/**
	 * Bounds for the demo data in main; each max is exclusive because it is used as a
	 * Random.nextInt range above the matching min.
	 */
	private static int groupCount = 3;
	private static int minItems = 0;
	private static int maxItems = 3;
	private static int minValue = 1;
	private static int maxValue = 2;

	private static final String label;
	private static final ImageIcon icon = new ImageIcon();

	private static final String[] strings;

	static {
		String[] tempStrings = new String[23];
		int tempCount = 0;

		// each block holds length-prefixed chunks; the first chunk's length is given here
		String[] tempBlocks = { "", "" };
		int[] tempMasks = { 43, 33 };
		int[] tempFirstLengths = { 28, 4 };
		int[] tempKeys = { 60, 66, 92, 5, 91, 39, 91 };

		// Each block is read as a run of chunks. The first chunk's length comes from
		// tempFirstLengths, and each later chunk's length is the character just after the previous
		// chunk. The increment at the loop head skips that length character; starting from -1 it
		// lands on 0.
		for (int block = 0; block < tempBlocks.length; ++block)
		{
			String tempString = tempBlocks[block];
			int tempLength = tempString.length();
			int tempMask = tempMasks[block];
			char tempLastChar = (char) tempFirstLengths[block];
			int tempIndex = -1;

			while (true)
			{
				tempIndex++;
				char[] tempCipherChars =
						tempString.substring(tempIndex, tempIndex + tempLastChar).toCharArray();

				int tempCipherCharIndex = 0;
				do
				{
					// Every character is XORed with the block's mask combined with
					// tempKeys[position % 7]. The position restarts at 0 for each chunk, so equal
					// text in different chunks comes out the same.
					tempCipherChars[tempCipherCharIndex] = (char) (
							tempCipherChars[tempCipherCharIndex]
							^ (tempMask ^ tempKeys[tempCipherCharIndex % 7])
						);
					tempCipherCharIndex++;
				}
				while (tempCipherCharIndex < tempCipherChars.length);

				// Chunks fill the 23 slots in order across both blocks; a block ends when the
				// index reaches or passes its length.
				tempStrings[tempCount++] = new String(tempCipherChars).intern();

				if ((tempIndex += tempLastChar) >= tempLength)
					break;

				tempLastChar = tempString.charAt(tempIndex);
			}
		}

		strings = tempStrings;
		label = strings[11];
	}
}
