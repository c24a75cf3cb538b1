package unnamed;

import geometry2.Matrix4Buffer;

// picks the octree nodes an orthographic view shows: a node counts by its projected size, all alike, since in an
// orthographic view the size does not change with the distance (GUESS: the twin of PerspectiveSelector without its
// ranking against the zoom limit); nodes under MIN_SIZE are left out
public class OrthographicSelector implements ShapeSelector
{
  private final At2 view;
  private final AppearanceProvider provider;
  private final ProjectionType mode;
  private boolean active = true;

  public OrthographicSelector(At2 view, AppearanceProvider provider, ProjectionType mode)
  {
    this.view = view;
    this.provider = provider;
    this.mode = mode;
  }

  @Override
  public double applyAsDouble(OctreeNode node)
  {
    // Only Cache nodes have a size; any other node scores 0.
    return node instanceof Cache cache ? cache.projectedSize(provider) : 0;
  }

  @Override
  public RankedNode resolve(OctreeNode node)
  {
    // An inactive selector, or a node that is not a Header, selects nothing.
    if (!active || !(node instanceof Header header))
    {
      return null;
    }
    if (applyAsDouble(node) < MIN_SIZE)
    {
      return null;
    }
    // Every node kept gets the same rank 1.0, so none is preferred.
    return new RankedNode(header, 1.0D);
  }

  @Override
  public ShapeSelector withViewport(IntRange view, ProjectionType pt)
  {
    // this.view is the field; the parameter of the same name, the viewport range, is not read. The
    // new selector starts active whatever this one's flag.
    return new OrthographicSelector(this.view, provider, pt);
  }

  @Override
  public ProjectionType getMode()
  {
    return mode;
  }

  @Override
  public ShapeSelector withView(At2 am, Matrix4Buffer matrix)
  {
    // The new selector starts active and does not copy this one's flag.
    return new OrthographicSelector(am, provider, mode);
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
