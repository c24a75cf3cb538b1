package geometry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.jogamp.vecmath.Point3f;
import org.junit.jupiter.api.Test;

class FloatVector3Test
{
    @Test
    void normalizeFromTakesTheUnitVectorOfTheOther()
    {
        FloatVector3 v = new FloatVector3();
        // (0, 3, 4) has length 5, giving (0, 0.6, 0.8) and a length of 1 within 1e-6.
        v.normalizeFrom(new FloatVector3(0f, 3f, 4f));
        assertEquals(new FloatVector3(0f, 0.6f, 0.8f), v);
        assertEquals(1f, v.getLength(), 1e-6f);
    }

    @Test
    void equivalenceAllowsOnlyTheSmallestDifference()
    {
        FloatVector3 v = new FloatVector3(1f, 2f, 3f);
        // isEquivalentTo takes a supplier of a Point3f, and a difference of 0.001 in z already
        // counts as different.
        assertTrue(v.isEquivalentTo(() -> new Point3f(1f, 2f, 3f)));
        assertFalse(v.isEquivalentTo(() -> new Point3f(1f, 2f, 3.001f)));
        assertEquals(v, FloatVector3.copyOf(v));
        assertNull(FloatVector3.copyOf(null));
    }
}
