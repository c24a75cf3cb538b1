/*
 * Immutable pair holding a vector value and an enabled flag.
 */
package unnamed;

import geometry2.DoubleVector3;

class FlaggedRef {
	final DoubleVector3 mode;
	final boolean enabled;

	FlaggedRef(DoubleVector3 mode, boolean enabled) {
		this.mode = mode;
		this.enabled = enabled;
	}
}
