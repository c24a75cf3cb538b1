package unnamed;

// the build options a node file keeps as its value (NodeWriter's value type)
public interface BuildFlags {
	// a guard value callers test for null, as the other classes' flags (never set)
	Flag[] GUARD = null;

	/**
	 * Always returns null, since GUARD is a null constant.
	 */
	static Flag[] get() {
		return GUARD;
	}
}
