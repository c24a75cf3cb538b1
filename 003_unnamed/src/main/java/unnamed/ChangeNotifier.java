package unnamed;

import java.util.Observable;

final class ChangeNotifier extends Observable {

	// the session's notifier (the session makes the one there is)
	private static ChangeNotifier instance;

	ChangeNotifier(Session2 owner) {
		this.owner = owner;
		instance = this;
	}

	static ChangeNotifier getInstance() {
		Session2.getInstance();
		return instance;
	}

	// a change without a pick result, as the session reports a cleared selection
	void fireChanged() {
		notifyChange(null);
	}

	final Session2 owner;

	void notifyChange(PickResult2 change) {
		setChanged();
		notifyObservers(change);
	}

	public boolean hasObservers() {

		if (super.countObservers() > 0) {
			return true;
		}

		return false;
	}
}
