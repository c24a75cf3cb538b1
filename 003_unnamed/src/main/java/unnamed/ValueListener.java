package unnamed;

import java.util.EventListener;

/**
 *  Receives value events; each callback does nothing unless it is overridden.
 */
public interface ValueListener extends EventListener {

	/**
	 *  Called when a value is set.
	 *
	 *  @param event the event
	 */
	public default void onValueSet ( ValueEvent event ) {
	}


	/**
	 *  Called when a value is cleared.
	 *
	 *  @param event the event
	 */
	public default void onValueCleared ( ValueEvent event ) {
	}
}
