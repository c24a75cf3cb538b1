package geometry2;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class FloatVector2Test
{
    @Test
    void setNormalizedAltTakesTheUnitVectorOfEitherPrecision()
    {
        FloatVector2 v = new FloatVector2();
        // Double (3, 4) gives (0.6, 0.8) stored as float.
        v.setNormalizedAlt(new DoubleVector2(3, 4));
        assertEquals(0.6f, v.getXFloat(), 1e-6f);
        assertEquals(0.8f, v.getYFloat(), 1e-6f);

        v.setNormalizedAlt(new FloatVector2(0f, -5f));
        assertEquals(0f, v.getXFloat(), 1e-6f);
        assertEquals(-1f, v.getYFloat(), 1e-6f);
    }

    @Test
    void scaleByADoubleScalesInFloat()
    {
        FloatVector2 v = new FloatVector2(1.5f, -2f);
        // Doubling is exact in float, so the results compare without tolerance.
        v.scale(2.0);
        assertEquals(3f, v.getXFloat());
        assertEquals(-4f, v.getYFloat());
    }
}
