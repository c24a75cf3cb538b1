package unnamed;

import geometry2.Matrix4Buffer;

import java.util.function.Predicate;
import java.util.function.ToDoubleFunction;

public interface ShapeSelector extends ToDoubleFunction<OctreeNode>,
    Predicate<OctreeNode>
{

  public static final DoubleValue zoomHolder = new DoubleValue(0.D);

  public static final double MIN_SIZE = 0.1D;

  public static final double HALF_STEP = 0.05D;

  public static final double STEP = 0.05D;

  public static final double DAMPING = 0.7999999999999999D;

  public static final boolean INVERT = false;

  public static final boolean FLAT = false;

  public static final double MAX_SCALE = 1.1D;

  static ShapeSelector create(final At2 treeModel, final AppearanceProvider provider,
      final IntRange dim, final double maxzoom,
      final ProjectionType context)
  {
    if (provider.getProjection() == Projection.ORTHOGRAPHIC)
    {
      return new OrthographicSelector(treeModel, provider, context);
    }
    ProjectionSampler sampler = provider.createSampler(treeModel);
    if (sampler == null)
    {
      return null;
    }
    // maxzoom is scaled by the sampler's factor for the provider width; maxzoom 4 with a factor of
    // 0.5 passes 2 on.
    double factor = sampler.scaleFor(provider.getWidth());
    // The size function gives nodes that are not Cache instances a projected size of 0.
    return new PerspectiveSelector(sampler, treeModel, maxzoom * factor, dim, context,
        node -> node instanceof Cache cache ? cache.projectedSize(provider) : 0);
  }

  static double getZoom()
  {
    return zoomHolder.getValue();
  }

  static void setZoom(double zoom)
  {
    zoomHolder.setValue(zoom);
  }

  @Override
  default boolean test(final OctreeNode node)
  {
    return resolve(node) != null;
  }

  RankedNode resolve(final OctreeNode node);

  ShapeSelector withViewport(final IntRange view,
      ProjectionType pt);

  static ProjectionType defaultMode()
  {
    return ProjectionType.HYBRID;
  }

  ProjectionType getMode();

  ShapeSelector withView(final At2 am,
      final Matrix4Buffer matrix);

  boolean isActive();

  void setActive(boolean active);

  At2 getView();

}
