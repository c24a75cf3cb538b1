package unnamed;

import geometry2.FloatPoint3;

import java.util.Arrays;

/**
 * The parallelogram (a rectangle's area) given by three of its corners in order; the fourth is a + c - b.
 */
public class TriangleField extends ShapeCollector
{
    public TriangleField(final FloatPoint3 a, final FloatPoint3 b, final FloatPoint3 c)
    {
        // The fourth corner is a + c - b, so b must be the corner between a and c. For example a
        // (0,0,0), b (1,0,0) and c (1,1,0) give (0,1,0).
        super(Arrays.asList(a, b, c, new FloatPoint3(a.x + c.x - b.x, a.y + c.y - b.y, a.z + c.z - b.z)), false);
    }
}
