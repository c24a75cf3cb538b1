package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.jogamp.vecmath.Point2i;
import org.jogamp.vecmath.Tuple2i;
import org.junit.jupiter.api.Test;

class CoordinateCheckTest
{
    @Test
    void aLineIsFlaggedOnceOneOfItsCoordinatesIsMissing()
    {
        // With every coordinate present the check is suppressed, while Integer.MIN_VALUE marks a
        // missing coordinate and lets the line be flagged.
        Tuple2i[] complete = {new Point2i(0, 0), new Point2i(10, 20)};
        assertTrue(new CoordinateCheck("survey", 1, complete).isSuppressed());

        Tuple2i[] missing = {new Point2i(0, 0), new Point2i(10, Integer.MIN_VALUE)};
        assertFalse(new CoordinateCheck("survey", 2, missing).isSuppressed());
    }
}
