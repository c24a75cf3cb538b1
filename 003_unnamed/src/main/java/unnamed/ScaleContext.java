/*
 * Holds a projection, a page range and a scale derived from the given right value, and reads the
 * projection's anchor once at construction.
 */
package unnamed;

import geom.Vector3;

/** Context for scaling operation. */

public class ScaleContext
{
    public ScaleContext(Projection source, double right, PageRange context)
    {
        this.source = source;
        // For example, right = 10 gives a scale of 4.0.
        scale = right / DIVISOR;
        this.context = context;
        anchor = this.source.getAnchor();
    }

    public final Projection source;
    public final PageRange context;
    public final double scale;

    private Vector3 anchor;

    // Division factor for the scale.
    private final static double DIVISOR = 2.5;

    private final static boolean FLAG_A = true;

    private final static boolean FLAG_B = false;
}
