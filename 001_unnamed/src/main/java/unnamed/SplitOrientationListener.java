package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Every resize of the watched component updates the split panel's orientation.
 */
class SplitOrientationListener extends ComponentAdapter
{
  private final SplitEditorPanel owner;

  SplitOrientationListener(SplitEditorPanel owner)
  {
    this.owner = owner;
  }

  @Override
  public void componentResized(ComponentEvent e)
  {
    owner.updateOrientation();
  }
}
