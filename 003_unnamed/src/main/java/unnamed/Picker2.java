package unnamed;

import java.util.function.Predicate;
import java.util.function.ToDoubleFunction;

import geom.Transform;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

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

        if (options.getProjection() == null)
        {
            return null;
        }

        // the view's frustum: the eye, looking along the view ray, opening by the field of view across and the height's
        // share of it up; near and far planes as the render pipeline's projector (0.1, 600: guess)
        Vector3d direction = new Vector3d();
        Point3d eye = new Point3d();
        Vector3d up = new Vector3d();
        options.computeRay(direction, eye, up, null);
        double halfX = options.getFieldOfView() / 2.0;
        double halfY = Math.atan(Math.tan(halfX) * options.getHeight() / Math.max(1, options.getWidth()));
        FrustumShape projection = new FrustumShape(new geom.Point32(eye), new geom.Vector3(up), new geom.Vector3(direction),
                halfX, halfY, 0.1, 600.0);

        // the projection's scale for the view width: pixels per unit at distance one
        double sx = options.getWidth() / (2.0 * Math.tan(halfX));

        Picker2 result = new ViewDependentBranch(projection, config, scale * sx, range, mode, cached -> cached.appliesTo(options));
        return result;
    }

    void setActive(boolean state);
    Picker2 withTransform(Config2 config, Transform transform);
    Config2 getConfig();
    Picker2 derive(PageRange range, BoundingMode mode);
}
