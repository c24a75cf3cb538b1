package unnamed;

/**
 * A single switch, false until a caller sets it.
 */
class DebugConfig {
	boolean enabled;
}
