package unnamed;

abstract class ResettableView {

	/**
	 * Package-visible and null until a subclass or caller sets it.
	 */
	Object state;

	abstract void reset();
}
