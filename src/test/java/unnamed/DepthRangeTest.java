package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import geometry.DoublePoint3;
import geometry.DoubleVector3;

import org.junit.jupiter.api.Test;

class DepthRangeTest
{
    // a 2 x 4 x 4 box around (2, 0, 10): its bounding sphere has radius 3
    private static Body box()
    {
        Body box = new Body();
        box.include(1, -2, 8);
        box.include(3, 2, 12);
        return box;
    }

    @Test
    void nearAndFarEndsOfTheBoundingSphereSetTheSpread()
    {
        // The centre at z 10 lies 9 ahead of the eye, so the near end is 9 - 3 = 6 and the far end
        // 9 + 3 = 12.
        DepthRange range = new DepthRange(new DoublePoint3(2, 0, 1), new DoubleVector3(0, 0, 1), box(), 3);
        assertEquals(6.0, range.getNearDistance(), 1e-12);
        assertEquals(12.0, range.getFarDistance(), 1e-12);
        // half the minimum size over the nearer distance, doubled: 2 * 1.5 / 6
        assertEquals(0.5, range.getSpread(), 1e-12);
    }

    @Test
    void anEyeOnTheSphereKeepsTheNearDistanceAwayFromZero()
    {
        // the centre is 3 ahead and the radius 3, so the near end would be 0 and is raised to
        // EPSILON; the spread becomes 2 * 1.5 / EPSILON.
        DepthRange range = new DepthRange(new DoublePoint3(2, 0, 7), new DoubleVector3(0, 0, 1), box(), 3);
        assertEquals(Constants.EPSILON, range.getNearDistance(), 0.0);
        assertEquals(6.0, range.getFarDistance(), 1e-12);
        assertEquals(3.0 / Constants.EPSILON, range.getSpread(), 1e-3);
    }
}
