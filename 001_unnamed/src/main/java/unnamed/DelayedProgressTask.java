package unnamed;

// a task that advances by rate percent after each pause of time milliseconds; the task table's demo fills its rows with these
class DelayedProgressTask extends BackgroundTask
{
	private final int rate;
	private final int time;
	// the step that follows the one this task belongs to
	private String target;

	DelayedProgressTask(ProgressPanel panel, int rate, int time, RecursiveRunner runner, int startValue)
	{
		super(panel, runner, false, false);
		this.rate = rate;
		this.time = time;
		this.startValue = startValue;
	}

	public void setLabel(String label)
	{
		title = label;
	}

	public void setSource(String source)
	{
		stepName = source;
	}

	public void setTarget(String target)
	{
		this.target = target;
	}

	@Override
	public Integer doInBackground()
	{
		super.doInBackground();
		int value = startValue;
		publish(value);
		// Ends at 100 or on cancellation; a rate of zero or less never reaches 100.
		while (value < 100 && !isCancelled())
		{
			try
			{
				Thread.sleep(time);
			}
			catch (InterruptedException e)
			{
				// Restores the interrupt flag and returns the value reached so far.
				Thread.currentThread().interrupt();
				break;
			}
			// Capped at 100: from 90 at rate 25 the next value published is 100.
			value = Math.min(100, value + rate);
			publish(value);
		}
		return value;
	}
}
