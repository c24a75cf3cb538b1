package unnamed;

public class TransformModes {

	/* No move or turn is chosen: the tool acts by itself (GUESS: DEFAULT or none is the simple mode) */
	public static boolean isSimple(TransformMode mode) {
		// A null mode counts as simple, so callers need no null check first.
		return mode == null || mode == TransformMode.DEFAULT;
	}
}
