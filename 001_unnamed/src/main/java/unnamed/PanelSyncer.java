package unnamed;

// keeps MainFrame2's detail view in step with the context it is registered with: each change the context reports
// redraws the view (GUESS: only its constructor and its registration show the role)
public class PanelSyncer implements CommandListener2 {
	private final FlyWalkView panel;

	public PanelSyncer(FlyWalkView panel) {
		this.panel = panel;
	}

	@Override
	public void onStateChanged(ChangeEvent3 event) {
		// Repaints on every change; the event itself is not looked at.
		panel.repaint();
	}
}
