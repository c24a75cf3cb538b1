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

	/**
	 *  Called when a value is attached.
	 *
	 *  @param event the event
	 */
	public default void onAttached ( ValueEvent event ) {
	}

	/**
	 *  Called when a value is detached.
	 *
	 *  @param event the event
	 */
	public default void onDetached ( ValueEvent event ) {
	}

	/**
	 *  Called when a value is changed.
	 *
	 *  @param event the event
	 */
	public default void onChanged ( ValueEvent event ) {
	}

	/**
	 *  Called when a value is removed.
	 *
	 *  @param event the event
	 */
	public default void onRemoved ( ValueEvent event ) {
	}

	/**
	 *  Called when a value is selected.
	 *
	 *  @param event the event
	 */
	public default void onSelected ( ValueEvent event ) {
	}

	/**
	 *  Called when a value is deselected.
	 *
	 *  @param event the event
	 */
	public default void onDeselected ( ValueEvent event ) {
	}
}
