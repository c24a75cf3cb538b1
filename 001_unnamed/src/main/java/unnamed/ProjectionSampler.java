package unnamed;

import geometry2.DoubleVector3;

/**
 * Supplies a view direction and a scale that depends on width.
 */
public interface ProjectionSampler
{
    DoubleVector3 getViewVector();

    double scaleFor(double width);
}
