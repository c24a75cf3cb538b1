package unnamed;

// the state a tile set's info file records for its image; UNDEFINED where the exporter knows none
public enum ImageState {
	/**
	 * The only constant, so every recorded state is UNDEFINED.
	 */
	UNDEFINED
}
