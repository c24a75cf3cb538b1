package unnamed;

import java.awt.Composite;

/**
 * Shorter names for the shared AppearanceFactory composites; they are the same objects, not
 * copies.
 */
final class Composites {
	static final Composite fifthAlphaComposite = AppearanceFactory.fifthAlphaComposite;
	static final Composite halfAlphaComposite = AppearanceFactory.halfAlphaComposite;

	private Composites() {
	}
}
