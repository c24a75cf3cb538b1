package unnamed;

import javax.swing.Box;

final class ActionBox extends Box
{
	private static final long  serialVersionUID = 1L;
	private final Runnable     runnable;
	final UnitSettingsDialog   owner;

	ActionBox(final UnitSettingsDialog owner, final int axis, final Runnable runnable)
	{
		super(axis);
		this.owner = owner;
		this.runnable = runnable;
	}

	public void execute()
	{
		runnable.run();
	}
}
