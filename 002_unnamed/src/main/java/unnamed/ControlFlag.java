package unnamed;

// an element of the control-flow guard arrays; only whether the array is there is ever looked at
public final class ControlFlag {
	/**
	 * A private constructor, so no instance is ever made by other code.
	 */
	private ControlFlag() {
	}
}
