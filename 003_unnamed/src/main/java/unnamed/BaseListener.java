/*
 * Gives Listener2 an empty onChange, so subclasses override only the events they handle.
 */
package unnamed;

public abstract class BaseListener implements Listener2 {

	public BaseListener() {
	}

	
	@Override
	public void onChange(ChangeEvent2 event) {


	}
	
}
