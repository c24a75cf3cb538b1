package unnamed;

/**
 * Wraps the static TablePanel.show() as a Runnable so it can be queued, e.g. with
 * SwingUtilities.invokeLater.
 */
class TableShowTask implements Runnable
{
	@Override
	public void run()
	{
		TablePanel.show();
	}
}
