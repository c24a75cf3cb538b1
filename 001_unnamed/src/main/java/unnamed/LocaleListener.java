package unnamed;

import java.util.Observable;
import java.util.Observer;

// Revalidates the settings task when a registered value or the locale changes.
class LocaleListener implements Observer {
	final Task owner;

	LocaleListener(Task owner) {
		this.owner = owner;
	}

	@Override
	public void update(Observable o, Object arg) {
		// The observable and its argument are ignored, so every notification revalidates all
		// fields.
		owner.validateFields();
	}
}
