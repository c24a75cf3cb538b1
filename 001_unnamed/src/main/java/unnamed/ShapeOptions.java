package unnamed;

import geometry2.DoublePoint3;
import geometry2.DoubleVector3;

import java.nio.file.Path;

// options of one segment-shape build (SegmentGenerationTask); 001 ShapeGenerationTask's ExportOptions2 is the same role
public class ShapeOptions {
  public Object selection;
  public boolean smoothed;
  public boolean enabled;
  public boolean balanced;
  public boolean opposing;
  public boolean outlined;
  public boolean closed;
  public Path outputDir;
  public DoublePoint3 origin;
  public DoubleVector3 direction;
  private BundleBase scope;
  protected final PropertyMap defaults = new PropertyMap();

  /**
   * The constructor leaves outputDir, origin, direction, outlined and closed at null or false.
   */
  public ShapeOptions(final Object selection, final boolean smoothed,
      final boolean enabled, final boolean balanced, final boolean opposing) {
    this.selection = selection;
    this.smoothed = smoothed;
    this.enabled = enabled;
    this.balanced = balanced;
    this.opposing = opposing;
  }

  // the defaults the shapes are built with (ExportOptions2 hands them on as its config)
  public void applyDefaults(final PropertyMap defaults) {
    if (defaults != null) {
      // A null map leaves the defaults unchanged; otherwise its entries are added to those already
      // held.
      this.defaults.putAll(defaults);
    }
  }

  // the start point of the next shape and the bundle it lies in; that bundle is the scope of the collision test
  public void setOrigin(final DoublePoint3 origin, final BundleBase bundle) {
    this.origin = origin;
    // Origin and scope are set together, and getScope stays null until this is called.
    this.scope = bundle;
  }

  public BundleBase getScope() {
    return scope;
  }
}
