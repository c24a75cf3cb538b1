package unnamed;

import java.awt.Component;

/**
 * Sets the features when the licence dialog closes without an edition: with no licensed edition, the
 * unlicensed feature set applies.
 */
public final class EditionSelector {
	private EditionSelector() {
	}

	/**
	 * The owner is not used, and the level is always set to UNDEFINED.
	 */
	public static void select(Component owner) {
		LicenceFeatures2.applyLevel(LicenseState.UNDEFINED);
	}
}
