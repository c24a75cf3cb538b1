package unnamed;

// MainFrame2's detail view: a 3D view of the frame's context in the frame's split pane (as MainWindow3's
// ManualModeViewPanel), kept with the frame it belongs to
class DetailPanelImpl extends FlyWalkView
{
  final MainFrame2 owner;

  /**
   * Context, mode, separate and label pass unchanged to FlyWalkView.
   */
  DetailPanelImpl(MainFrame2 owner, AppContext3 context, ViewMode mode, boolean separate, String label)
  {
    super(context, mode, separate, label);
    this.owner = owner;
  }
}
