package unnamed;

import java.util.Arrays;

import org.jogamp.vecmath.Point3f;

// the outline of a triangle given by its three corners
public class TriangleSource extends ShapeCollector
{
    public TriangleSource(Point3f first, Point3f second, Point3f third)
    {
        super(Arrays.asList(first, second, third), false);
    }
}
