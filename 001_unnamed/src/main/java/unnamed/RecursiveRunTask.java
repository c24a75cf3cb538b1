/*
 * Runs a RecursiveRunner on a background worker with the recursion and silence flags given at
 * construction, passing itself so the runner can report progress.
 */
package unnamed;

class RecursiveRunTask extends BackgroundTask
{
	private final RecursiveRunner runner;
	private final boolean recursive;
	private final boolean silent;
	
	RecursiveRunTask(ProgressPanel progressPanel, RecursiveRunner tool, boolean recursionFlag, boolean silenceFlag)
	{
		super(progressPanel);
		
		runner = tool;
		recursive = recursionFlag;
		silent = silenceFlag;
	}
	
	@Override
    public Integer doInBackground()
	{
        super.doInBackground();

		runner.execute(recursive, silent, this);
		return null;
	}
}
