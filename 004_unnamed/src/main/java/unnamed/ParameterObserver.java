package unnamed;

import java.util.Observable;
import java.util.Observer;

// Revalidates the settings dialog when a registered parameter changes.
class ParameterObserver implements Observer {
	final SettingsDialog2 owner;

	ParameterObserver(SettingsDialog2 owner) {
		this.owner = owner;
	}

	@Override
	public void update(Observable o, Object arg) {
		// The source and argument are ignored; every change revalidates all inputs.
		owner.validateInputs();
	}
}
