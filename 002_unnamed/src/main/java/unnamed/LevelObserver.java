package unnamed;

import java.util.Observable;
import java.util.Observer;

// Revalidates the settings dialog when a registered level changes.
class LevelObserver implements Observer {
	final SettingsDialog owner;

	LevelObserver(SettingsDialog owner) {
		this.owner = owner;
	}

	@Override
	public void update(Observable o, Object arg) {
		// The observable and argument are ignored; any update revalidates.
		owner.validateFields();
	}
}
