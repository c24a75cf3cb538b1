package unnamed;

/**
 * A single constant; code that switches on this type has only that case.
 */
public enum SequenceType {
	Sequenceur_Camera
}
