/*
 * Runs the given tool on a background worker with true, the current context's option flag and a
 * scale of 1.0.
 */
package unnamed;

class DefaultRunTask extends BackgroundTask
{
	private final ActiveTool runner;
	
	DefaultRunTask(ProgressPanel progressPanel, ActiveTool tool)
	{
		super(progressPanel);
		
		runner = tool;
	}

	@Override
    public Integer doInBackground()
	{
        super.doInBackground();
		runner.executeScaled(true, AppContext3.current().getOptionFlag(), 1.0);
		return null;
	}
}
