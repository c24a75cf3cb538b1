package geometry2;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class DoubleVector2Test
{
    @Test
    void setNormalizedTakesTheUnitVectorOfEitherPrecision()
    {
        DoubleVector2 v = new DoubleVector2();
        // (3, 4) has length 5, giving (0.6, 0.8), and float input allows only 1e-6.
        v.setNormalized(new FloatVector2(3f, 4f));
        assertEquals(0.6, v.getXValue(), 1e-6);
        assertEquals(0.8, v.getYValue(), 1e-6);

        // Double input is held to 1e-12.
        v.setNormalized(new DoubleVector2(0, -5));
        assertEquals(0.0, v.getXValue(), 1e-12);
        assertEquals(-1.0, v.getYValue(), 1e-12);
    }
}
