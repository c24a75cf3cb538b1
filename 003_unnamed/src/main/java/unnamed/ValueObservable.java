/*
 * Observable tied to a PropertyKey; notifyValue marks it changed and sends observers an
 * EditorState pairing this object with the value.
 */
package unnamed;

import java.util.Observable;

public class ValueObservable extends Observable {

	// Ctor
	public ValueObservable(PropertyKey parent) {
		owner = parent;
	}

	/* Outer Object */

	final PropertyKey owner;

	public void notifyValue(Object value) {
		setChanged();
		notifyObservers(new EditorState(this, value));
	}


}
