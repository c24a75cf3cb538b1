package geometry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class DoublePoint3Test
{
    @Test
    void pointsMeetThroughPoint2WithoutLosingDoublePrecision()
    {
        DoublePoint3 point = new DoublePoint3(0.1, 0.2, 0.3);
        assertTrue(point.matches(new DoublePoint3(0.1, 0.2, 0.3)));
        // copyOf keeps the exact double 0.3.
        assertEquals(0.3, DoublePoint3.copyOf(point).z);
        // This is a 3-4-5 triangle, so the distance to a float point is 5 within 1e-12.
        assertEquals(5.0, new DoublePoint3(0, 0, 0).distanceTo(new FloatPoint3(3f, 4f, 0f)), 1e-12);
    }
}
