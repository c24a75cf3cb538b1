package unnamed;

import java.nio.file.Path;

// the options of one shape build given with its scale (ShapeGenerationTask, BatchBuildTask): ShapeOptions' role
public class ExportOptions2 extends ShapeOptions {
  public double scaleX;
  public double scaleY;
  public Path debugDirectory;
  // the build's debug log, written into the debug folder once one is set
  public final BuildLog logger = new BuildLog(() -> debugDirectory);
  /**
   * volatile lets a cancel from another thread be seen by a build polling isCancelled.
   */
  private volatile boolean cancelled;
  // the settings a path's refinement runs with (SegmentRouter): the defaults the options were given
  public final PropertyMap config = defaults;
  // the job the build's progress reports are filed under; none unless the task that starts the build sets one
  public Job source;
  // GUESS: the flag a path's check against the model is made with (BatchBuildTask); off unless set
  public boolean flag;

  public ExportOptions2(final Object selection, final boolean smoothed, final double scaleX, final double scaleY) {
    // The parent's three later flags are always off for these builds.
    super(selection, smoothed, false, false, false);
    this.scaleX = scaleX;
    this.scaleY = scaleY;
  }

  // the bundle a path's refinement is tested in: the scope of the collision test (a value under two names)
  public BundleBase getContext() {
    return getScope();
  }

  public void cancel() {
    cancelled = true;
  }

  public boolean isCancelled() {
    return cancelled;
  }
}
