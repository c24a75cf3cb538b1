package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

// a new value typed in the measure field is handed to the panel's listeners
class MeasureChangeListener implements ChangeListener
{
	final MeasureInputPanel owner;

	MeasureChangeListener(MeasureInputPanel owner)
	{
		this.owner = owner;
	}

	@Override
	public void stateChanged(ChangeEvent e)
	{
		// Every change event is passed on; nothing here filters or checks the new value.
		owner.notifyListeners();
	}
}
