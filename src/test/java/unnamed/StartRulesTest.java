package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class StartRulesTest {

	@Test
	void theLauncherTakesItsNormalBranches() {
		// Expects a non-zero level and mode 0.
		assertNotEquals(0, ModeFlags.level());
		assertEquals(0, ModeFlags.mode());
	}

	@Test
	void theDevelopmentSwitchIsOffUnlessAsked() {
		// Needs app.development to be unset when the test starts.
		assertFalse(Checks.isDevMode());
		System.setProperty("app.development", "true");
		try {
			// The new property takes effect only after reset; the finally clears it and resets
			// again, so later tests see the switch off.
			FeatureFlags2.reset();
			assertTrue(Checks.isDevMode());
		} finally {
			System.clearProperty("app.development");
			FeatureFlags2.reset();
		}
	}

	@Test
	void aStoredLicenceFilesTextGivesNoLevel() {
		// The one-argument form gives UNDEFINED for "EXPERT"; the form with true maps "expert" to
		// EXPERT.
		assertEquals(ActivationStatus2.UNDEFINED, ActivationStatus2.fromString("EXPERT"));
		assertEquals(ActivationStatus2.EXPERT, ActivationStatus2.fromString("expert", true));
	}

	@Test
	void areEnabledNeedsAll() {
		Feature[] features = { Feature.ObjectConstruction, Feature.DebugMode, Feature.AutoDetection };
		try {
			Feature.ObjectConstruction.setEnabled(true);
			Feature.DebugMode.setEnabled(true);
			Feature.AutoDetection.setEnabled(false);
			assertFalse(Feature.areEnabled(features));
			Feature.AutoDetection.setEnabled(true);
			assertTrue(Feature.areEnabled(features));
		} finally {
			// The flags are global, so all three are switched off again for the tests that follow.
			for (Feature feature : features)
				feature.setEnabled(false);
		}
	}
}
