package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class LineCheckTest
{
    @Test
    void aLineIsFlaggedOnlyWhileItsEquipmentIsBlank()
    {
        // equipment text hides the line; blank text shows it.
        assertTrue(new LineCheckMissing("line", 1, "Pump 3").isHidden());
        // a lone space counts as blank.
        assertFalse(new LineCheckMissing("line", 2, " ").isHidden());
        // null counts as blank too.
        assertFalse(new LineCheckStationName("line", 3, null).isHidden());
        assertTrue(new LineCheckStationName("line", 4, "North").isHidden());
        assertFalse(new LineCheckMissingAlt("line", 5, "").isHidden());
    }
}
