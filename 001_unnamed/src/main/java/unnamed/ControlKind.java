package unnamed;

/**
 * BUTTON is the only kind, and ControlSpec carries it as its kind.
 */
public enum ControlKind {
	BUTTON
}
