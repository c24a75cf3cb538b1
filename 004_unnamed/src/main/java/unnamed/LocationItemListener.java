package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class LocationItemListener implements ActionListener {
	public LocationPropertyProvider locationPropertyProvider;
	public String text;
	public Binder binder;
	public LocationItemListener(LocationPropertyProvider locationPropertyProvider, String text, Binder binder) {
		this.locationPropertyProvider = locationPropertyProvider;
		this.text = text;
		this.binder = binder;
	}

	// the location's button shows the location (GUESS: its context, as the navigation bar's selection button shows one)
	@Override
	public void actionPerformed(ActionEvent e) {
		// Only a LocationTarget binder that has a context is shown. Any other binder makes the
		// press do nothing.
		if (binder instanceof LocationTarget target && target.getContext() != null)
			AppContext4.getInstance().showContext(target.getContext(), true, true);
	}
}
