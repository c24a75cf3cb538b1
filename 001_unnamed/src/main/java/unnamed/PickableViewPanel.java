/*
 * A FlyWalkView that keeps the dialog passed to its constructor, refuses every component host
 * offered and supplies no branch group of its own.
 */
package unnamed;

import org.jogamp.java3d.BranchGroup;

class PickableViewPanel extends FlyWalkView
{
  final SceneViewDialog pickSource;

  PickableViewPanel(SceneViewDialog index, AppContext3 appContext3, ViewMode rotationCompleted, boolean y, String benchmarkFs)
  {
    super(appContext3, rotationCompleted, y, benchmarkFs);
    pickSource = index;
  }

  @Override
  public boolean accepts(ComponentHost mouseMoved)
  {
    // Answers false for any host, null included, so no host is ever accepted.
    return false;
  }

  @Override
  public BranchGroup buildBranchGroup(ComponentHost juliaSet, BranchGroup f)
  {
    return null;
  }

}
