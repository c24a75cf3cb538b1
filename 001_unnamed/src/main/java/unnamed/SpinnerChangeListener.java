package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

// A new start number renumbers the output names.
class SpinnerChangeListener implements ChangeListener
{
	final MainWindow8 owner;

	SpinnerChangeListener(MainWindow8 owner)
	{
		this.owner = owner;
	}

	@Override
	public void stateChanged(ChangeEvent e)
	{
		// Runs on every spinner step, so the names follow each value at once.
		owner.updateOutputNames();
	}
}
