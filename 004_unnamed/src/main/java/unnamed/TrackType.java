package unnamed;

// what a track moves: the keyframe dialog's mode buttons pick it by name
public enum TrackType {
	/**
	 * Renaming the constant changes its name() and so what the buttons must match.
	 */
	Sequenceur_Camera
}
