package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class StateCheckTest
{
	@Test
	void aLineIsFlaggedOnlyWhileItsValueIsBlank()
	{
		// A line is hidden once its value is filled; null, blank and empty values keep it shown.
		assertTrue(new StationNameCheck("station", 1, "North").isHidden());
		assertFalse(new StationNameCheck("station", 1, null).isHidden());
		assertFalse(new BlankStateCheck("state", 2, "   ").isHidden());
		assertTrue(new MissingStateCheck("state", 3, "done").isHidden());
		assertFalse(new EmptyStateCheck("state", 4, "").isHidden());
	}
}
