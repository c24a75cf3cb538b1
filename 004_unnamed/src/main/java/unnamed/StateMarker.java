package unnamed;

public class StateMarker {

	/**
	 * Starts null. setMarkers keeps the array passed in, not a copy.
	 */
	private static StateMarker[] markers;

	public static void setMarkers(StateMarker[] value) {
		markers = value;
	}
}
