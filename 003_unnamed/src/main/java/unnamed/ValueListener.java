package unnamed;

import java.util.EventListener;

/**
 *  Receives value events.
 */
public interface ValueListener extends EventListener {

	/**
	 *  Called when a value is set.
	 *
	 *  @param event the event
	 */
	public void onValueSet ( ValueEvent event );


	/**
	 *  Called when a value is cleared.
	 *
	 *  @param event the event
	 */
	public void onValueCleared ( ValueEvent event );
}
