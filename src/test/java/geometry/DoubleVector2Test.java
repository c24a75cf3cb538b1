package geometry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class DoubleVector2Test
{
    @Test
    void normalizeFromTakesTheUnitVectorAndCopiesKeepDoublePrecision()
    {
        DoubleVector2 v = new DoubleVector2();
        // (0, -5) has length 5, so the unit vector is (0, -1).
        v.normalizeFrom(new DoubleVector2(0, -5));
        assertEquals(0.0, v.getXAsDouble());
        assertEquals(-1.0, v.getYAsDouble());

        DoubleVector2 copy = DoubleVector2.copyOf(new DoubleVector2(0.1, 0.2));
        assertEquals(0.2, copy.getYAsDouble());
        // 0.1² + 0.2² = 0.01 + 0.04 = 0.05, checked to 1e-15, which a float copy would miss.
        assertEquals(0.05, copy.squaredNorm(), 1e-15);
        assertNull(DoubleVector2.copyOf(null));
    }
}
