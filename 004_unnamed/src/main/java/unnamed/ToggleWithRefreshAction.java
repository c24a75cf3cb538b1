package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ToggleWithRefreshAction implements ActionListener {
	public MainToolBar2 mainToolBar2;
	public ToggleWithRefreshAction(MainToolBar2 mainToolBar2, String text) {
		this.mainToolBar2 = mainToolBar2;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The tool bar's controller must be set before the first action, or the call throws.
		SceneEditorPanel panel = mainToolBar2.controller;
		// Flips snapping, then redraws so the view shows the new state at once.
		panel.setSnapEnabled(!panel.isSnapEnabled());
		panel.refreshView(true, false);
	}
}
