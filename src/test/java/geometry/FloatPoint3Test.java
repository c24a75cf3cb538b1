package geometry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class FloatPoint3Test
{
    @Test
    void distancesToADoublePointAreTakenInFloat()
    {
        FloatPoint3 point = new FloatPoint3(1f, 1f, 1f);
        DoublePoint3 other = new DoublePoint3(4, 5, 1);
        // The offsets are (3, 4, 0): Euclidean distance 5, squared 25, L1 3 + 4 = 7, and
        // L-infinity the largest, 4.
        assertEquals(5f, point.floatDistanceTo(other));
        assertEquals(25f, point.floatDistanceSquaredTo(other));
        assertEquals(7f, point.distanceL1Check(other));
        assertEquals(4f, point.floatDistanceLinfTo(other));
    }

    @Test
    void aCopyOfADoublePointMatchesOnlyWithinFloatSpacing()
    {
        // The doubles become their nearest floats and match the float literals, while 0.30001f
        // lies many float steps from 0.3f.
        FloatPoint3 copy = FloatPoint3.copyOf(new DoublePoint3(0.1, 0.2, 0.3));
        assertTrue(copy.matches(new FloatPoint3(0.1f, 0.2f, 0.3f)));
        assertFalse(copy.matches(new FloatPoint3(0.1f, 0.2f, 0.30001f)));
        assertNull(FloatPoint3.copyOf(null));
    }
}
