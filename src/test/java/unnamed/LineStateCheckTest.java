package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class LineStateCheckTest
{
    @Test
    void aStateIsReportedOnlyWhileItsTextIsBlank()
    {
        assertTrue(new LineStateCheck("state", 1, "done").isSuppressed());
        // a tab alone counts as blank and is reported.
        assertFalse(new LineStateCheck("state", 2, "\t").isSuppressed());
        // null text is reported as well.
        assertFalse(new LineStateCheckAlt("state", 3, null).isSuppressed());
        assertTrue(new LineStateCheckAlt("state", 4, "open").isSuppressed());
    }
}
