package unnamed;

import java.util.Observable;

final class ChangeNotifier extends Observable {

	ChangeNotifier(Session2 owner) {
		this.owner = owner;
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
