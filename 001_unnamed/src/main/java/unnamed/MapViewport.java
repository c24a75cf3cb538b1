/*
 * Holds a projection sampler, a reduced scale and an integer viewport for one map view. The
 * sampler's view vector is read once, at construction.
 */
package unnamed;

import geometry2.DoubleVector3;

public class MapViewport
{
    public final ProjectionSampler model;
    public final double scale;
    public final IntRange viewport;
    private static final boolean FLAG_OFF = false;
    private static final boolean ENABLE_CACHE = true;
    private static final double SCALE_DIVISOR = 2.5;
    private DoubleVector3 context;
    
    public MapViewport(final ProjectionSampler model, final double scale, final IntRange viewport) {
        this.model = model;
        // The given scale is divided by 2.5, so 5.0 is stored as 2.0.
        this.scale = scale / SCALE_DIVISOR;
        this.viewport = viewport;
        this.context = this.model.getViewVector();
    }
}
