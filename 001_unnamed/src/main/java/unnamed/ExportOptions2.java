package unnamed;

import java.nio.file.Path;

// the options of one shape build given with its scale (ShapeGenerationTask, BatchBuildTask): ShapeOptions' role
public class ExportOptions2 extends ShapeOptions {
  public double scaleX;
  public double scaleY;
  public Path debugDirectory;
  // the build's debug log, written into the debug folder once one is set
  public final BuildLog logger = new BuildLog(() -> debugDirectory);
  private volatile boolean cancelled;

  public ExportOptions2(final Object selection, final boolean smoothed, final double scaleX, final double scaleY) {
    super(selection, smoothed, false, false, false);
    this.scaleX = scaleX;
    this.scaleY = scaleY;
  }

  public void cancel() {
    cancelled = true;
  }

  public boolean isCancelled() {
    return cancelled;
  }
}
