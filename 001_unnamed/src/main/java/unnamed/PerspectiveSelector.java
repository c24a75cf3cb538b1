package unnamed;

import geometry2.Matrix4Buffer;

import java.util.function.ToDoubleFunction;

// picks the octree nodes a perspective view shows: a node counts by its projected size, ranked against the largest size
// the view allows (the zoom limit times the sampler's scale at the view's width); GUESS: nodes under MIN_SIZE are left out
public class PerspectiveSelector implements ShapeSelector
{
  private final ProjectionSampler sampler;
  private final At2 view;
  private final double maxSize;
  private final IntRange viewport;
  private final ProjectionType mode;
  private final ToDoubleFunction<OctreeNode> sizeOf;
  /**
   * Every new selector starts active, including the copies from withViewport and withView,
   * whatever this one's state is.
   */
  private boolean active = true;

  public PerspectiveSelector(ProjectionSampler sampler, At2 view, double maxSize, IntRange viewport,
      ProjectionType mode, ToDoubleFunction<OctreeNode> sizeOf)
  {
    this.sampler = sampler;
    this.view = view;
    this.maxSize = maxSize;
    this.viewport = viewport;
    this.mode = mode;
    this.sizeOf = sizeOf;
  }

  @Override
  public double applyAsDouble(OctreeNode node)
  {
    return sizeOf.applyAsDouble(node);
  }

  @Override
  public RankedNode resolve(OctreeNode node)
  {
    // An inactive selector, or a node that is not a Header, ranks nothing.
    if (!active || !(node instanceof Header header))
    {
      return null;
    }
    double size = applyAsDouble(node);
    // Nodes smaller than MIN_SIZE give no ranked node.
    if (size < MIN_SIZE)
    {
      return null;
    }
    // Rank is size over maxSize, e.g. size 30 with maxSize 120 gives 0.25; with no positive
    // maxSize every node ranks 1.
    return new RankedNode(header, maxSize > 0 ? size / maxSize : 1.0D);
  }

  @Override
  public ShapeSelector withViewport(IntRange view, ProjectionType pt)
  {
    // The parameter named view is the new viewport; this.view keeps the current At2 view.
    return new PerspectiveSelector(sampler, this.view, maxSize, view, pt, sizeOf);
  }

  @Override
  public ProjectionType getMode()
  {
    return mode;
  }

  // the size function measures against the provider's current view, so the matrix is not kept (GUESS)
  @Override
  public ShapeSelector withView(At2 am, Matrix4Buffer matrix)
  {
    return new PerspectiveSelector(sampler, am, maxSize, viewport, mode, sizeOf);
  }

  @Override
  public boolean isActive()
  {
    return active;
  }

  @Override
  public void setActive(boolean active)
  {
    this.active = active;
  }

  @Override
  public At2 getView()
  {
    return view;
  }
}
