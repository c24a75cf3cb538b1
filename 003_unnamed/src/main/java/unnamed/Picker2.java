package unnamed;

import java.util.function.Predicate;
import java.util.function.ToDoubleFunction;

import geom.Transform;

public interface Picker2 extends ToDoubleFunction<CloudNode>, Predicate<CloudNode>
{
    static BoundingMode defaultMode()
    {
        return(BoundingMode.HYBRID);
    }

    BoundingMode getCullMode();

    /**
     * Get global shared counter value.
     *
     * @return  counter value.
     */

    public static double getCounterValue()    {
        return counter.get();
    }

    /**
     * Set the global shared counter value to the given amount.
     *
     * @param value  new value.
     */

    public static void setCounterValue(double value)
    {
        counter.set(value);
    }

    /**
     * Globally shared counter.
     */

    public static final DoubleCounter counter = new DoubleCounter(0.0);

    public static final double stepSize = 0.1;

    public static final double minSpacing = 0.05;

    public static final double maxSpacing = 0.05;

    public static final double tolerance = 0.7999999999999999;
    public static final boolean flagA = false;
    public static final boolean flagB = false;

    public static final double scaleLimit = 1.1;

    /**
     * Pick the given node.
     *
     * @param node  the node to pick
     * @return  the picked item, or {@code null} if the node is not picked
     */

    WeightedItem2 getPickResult(CloudNode node);

    @Override
    default boolean test(CloudNode node)
    {
        return this.getPickResult(node) != null;
    }

    /**
     * Create a new picker for the given options.
     *
     * @param  config  the scene configuration
     * @param  options the view options
     * @param  range   the range passed to the picker
     * @param  scale   scale factor, multiplied by the projection's scale for the view width
     * @param  mode    the bounding mode
     * @return  a new picker, or {@code null} if the options give no projection
     */

    static Picker2 create(Config2 config, AppearanceProvider options, PageRange range, final double scale, BoundingMode mode)
    {
        if (options.getProjection() == Projection.ORTHOGRAPHIC)
        {
            Picker2 picker = new OrthographicPicker(config, options, mode);
            return picker;
        }

        Projection projection = options.getProjection();

        if (projection == null)
        {
            return null;
        }

        double sx = projection.scaleForWidth(options.getWidth());

        Picker2 result = new ViewDependentBranch(projection, config, scale * sx, range, mode, cached -> cached.appliesTo(options));
        return result;
    }

    void setActive(boolean state);
    Picker2 withTransform(Config2 config, Transform transform);
    Config2 getConfig();
    Picker2 derive(PageRange range, BoundingMode mode);
}
