package unnamed;

public class CleanupTask extends BackgroundTask
{
	private ColumnTable items;
	private ExportOptions3 filter;

	public CleanupTask(ExportOptions3 filterOptions, ColumnTable table, ProgressPanel progressPanel)
	{
		super(progressPanel);
		
		filter = filterOptions;
		items = table;
	}


	@Override
	public Integer doInBackground()
	{
		setProgress(0);
		
		String[] arguments = getArguments();
		// without arguments the first row, where there is one, is taken before the row count is checked
		boolean checkCount = (arguments != null) || items.getRowCount2() == 0;
		int i = 0;
		
		while (!checkCount || i < items.getRowCount2())
		{
			checkCount = true;
			ExportSource item = items.getRow(i);

			if ((item.getState() == DuplicateState.UNDEFINED.code()) && item.matches(filter))
			{
				items.refresh();
			}

			i++;
		}
		
		setProgress(Math.min(100, 100));
		items.refresh();
		
		return null;
	}
}
