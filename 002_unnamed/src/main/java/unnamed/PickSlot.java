package unnamed;

import java.util.Observable;

// holds one pick of the selection manager and tells its observers when it changes
@SuppressWarnings("deprecation")
public class PickSlot extends Observable {

	private volatile PickResult2 pick;

	public PickSlot(SelectionManager owner) {
	}

	public void setPick(PickResult2 pick) {
		// Identity check: setting the same object again notifies nobody, but an equal, distinct
		// one does.
		if (this.pick == pick) {
			return;
		}
		this.pick = pick;
		setChanged();
		notifyObservers(pick);
	}

	public boolean hasPick() {
		return pick != null;
	}
}
