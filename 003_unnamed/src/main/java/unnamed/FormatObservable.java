package unnamed;

import java.util.Observable;

// tells the observers of one value format that its setting changed; they get the format
class FormatObservable extends Observable {
	private final ValueFormat format;

	FormatObservable(ValueFormat format) {
		this.format = format;
	}

	void fireChanged() {
		// setChanged must come first, or notifyObservers tells nobody.
		setChanged();
		notifyObservers(format);
	}
}
